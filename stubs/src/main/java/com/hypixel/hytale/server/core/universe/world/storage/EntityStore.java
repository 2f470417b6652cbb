/*
 * Hytale server stand-in: a world's entity store, with the network ids it hands out in turn.
 */
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.universe.world.World;

import java.util.concurrent.atomic.AtomicInteger;

public final class EntityStore {

    public static final ComponentRegistry<EntityStore> REGISTRY = new ComponentRegistry<>();

    private final World world;
    private final Store<EntityStore> store = new Store<>(this);
    private final AtomicInteger networkIds = new AtomicInteger();

    public EntityStore(World world) {
        this.world = world;
    }

    public Store<EntityStore> getStore() {
        return store;
    }

    public World getWorld() {
        return world;
    }

    public int takeNextNetworkId() {
        return networkIds.incrementAndGet();
    }
}
