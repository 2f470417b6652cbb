/*
 * Hytale server stand-in: a world, which runs the tasks handed to execute on its own thread.
 */
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class World {

    private final ExecutorService thread;
    private final EntityStore entityStore = new EntityStore(this);

    public World(String name) {
        this.thread = Executors.newSingleThreadExecutor(task -> new Thread(task, "WorldThread - " + name));
    }

    public void execute(Runnable task) {
        thread.execute(task);
    }

    public EntityStore getEntityStore() {
        return entityStore;
    }

    /** Runs the tasks already handed in, then ends the world's thread. */
    public void stop() throws InterruptedException {
        thread.shutdown();
        thread.awaitTermination(10, TimeUnit.SECONDS);
    }
}
