/*
 * Runs the plugin's lifecycle against a world with one player: it starts the plugin, renders head
 * text, then shuts down and renders again. It then checks that the head text is gone, that the
 * late render adds nothing, and that the scheduler thread ends. The world, player and entity store
 * live in the shared Universe.
 */
package net.ralletro.pulse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.ralletro.pulse.constant.ModuleName;
import net.ralletro.pulse.library.adventure.text.Component;
import net.ralletro.pulse.model.entity.FPlayer;
import net.ralletro.pulse.model.value.HeadText;
import net.ralletro.pulse.platform.render.HeadTextRender;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class RalletroPulseTest {

    @Test
    void shutdownRemovesHeadTextStopsSchedulerAndSpawnsNothingMore() throws InterruptedException {
        World world = Universe.get().addWorld("lifecycle");
        Store<EntityStore> store = world.getEntityStore().getStore();
        FPlayer holder = new FPlayer(UUID.randomUUID(), Map.of());
        Universe.get().addPlayer(holder.uuid(), world, new Vector3d(0, 64, 0));
        HeadText headText = HeadText.builder().movable(true).maxCount(5).lifeTime(HeadText.PERMANENT)
                .modern(HeadText.Modern.builder().build()).build();

        RalletroPulse plugin = new RalletroPulse(new JavaPluginInit());
        plugin.setup();
        plugin.start();
        HeadTextRender render = plugin.injector.getInstance(HeadTextRender.class);
        render.render(ModuleName.BUBBLE, holder, holder, receiver -> Component.text("hi"), headText);
        // An empty task is joined through world.execute so the store is counted after the world
        // has run it.
        CompletableFuture.runAsync(() -> {}, world::execute).join();
        // The count falls from two to one after shutdown. One entity belongs to the render; the
        // other remains through shutdown.
        assertEquals(2, store.getRefs().size());
        assertTrue(schedulerRunning());

        plugin.shutdown();
        // A render after shutdown must spawn nothing. The later count of one checks both the
        // removal and this.
        render.render(ModuleName.BUBBLE, holder, holder, receiver -> Component.text("late"), headText);
        CompletableFuture.runAsync(() -> {}, world::execute).join();

        assertTrue(RalletroPulseAPI.isDisabling());
        assertEquals(1, store.getRefs().size());
        // shutdownNow does not wait for the thread to exit, so this polls up to 100 times at 20
        // ms, about two seconds, before asserting.
        for (int i = 0; i < 100 && schedulerRunning(); i++) {
            Thread.sleep(20);
        }
        assertFalse(schedulerRunning());
    }

    private static boolean schedulerRunning() {
        // Matches by the name TaskScheduler gives its thread, so any live thread with that name in
        // the JVM counts.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals("RalletroPulse scheduler"));
    }
}
