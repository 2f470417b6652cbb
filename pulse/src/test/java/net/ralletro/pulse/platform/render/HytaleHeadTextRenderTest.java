/*
 * Tests the Hytale HeadTextRender, which shows text bubbles as entities mounted on a player in a
 * world. Before each test a player is added at (10, 64, 10) and the render is reloaded. Tests then
 * call render, mostly through show(), and read the spawned entities back from the world's entity
 * store with bubbles(). They check each bubble's Nameplate text, mount offset, transform position
 * and despawn time. The world and store are static and shared by all tests. The injector, render
 * and TaskScheduler belong to one test instance, and the scheduler is shut down after each test.
 */
package net.ralletro.pulse.platform.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hypixel.hytale.builtin.mounts.MountedComponent;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.entity.movement.MovementStatesComponent;
import com.hypixel.hytale.server.core.entity.nameplate.Nameplate;
import com.hypixel.hytale.server.core.modules.entity.DespawnComponent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import net.ralletro.pulse.PulseModule;
import net.ralletro.pulse.constant.ModuleName;
import net.ralletro.pulse.library.adventure.text.Component;
import net.ralletro.pulse.library.adventure.text.format.NamedTextColor;
import net.ralletro.pulse.library.guice.Guice;
import net.ralletro.pulse.library.guice.Injector;
import net.ralletro.pulse.model.entity.FPlayer;
import net.ralletro.pulse.model.value.HeadText;
import net.ralletro.pulse.scheduler.TaskScheduler;

import org.joml.Vector3d;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HytaleHeadTextRenderTest {

    /**
     * Shared by every test. bubbles() keeps only entities mounted on the current test's player, so
     * bubbles left by earlier tests don't count.
     */
    private static final World WORLD = Universe.get().addWorld("render");
    private static final Store<EntityStore> STORE = WORLD.getEntityStore().getStore();

    private final Injector injector = Guice.createInjector(new PulseModule());
    private final HeadTextRender render = injector.getInstance(HeadTextRender.class);
    /**
     * The same uuid names both the FPlayer passed to render and the PlayerRef added to the world,
     * linking the two.
     */
    private final UUID uuid = UUID.randomUUID();
    private final FPlayer holder = new FPlayer(uuid, Map.of());
    private PlayerRef player;

    @BeforeEach
    void start() {
        // Puts the player in the world before reload runs, at y 64, the base for the height
        // checks.
        player = Universe.get().addPlayer(uuid, WORLD, new Vector3d(10, 64, 10));
        render.reload();
    }

    @AfterEach
    void stop() {
        // Shuts down this injector's scheduler so timers started by one test stop after it.
        injector.getInstance(TaskScheduler.class).shutdown();
    }

    /**
     * The modern offsets (0.1, 0.5, 0.2) are where row 0 sits; space 0.3 is the height of one row,
     * as newMovableBubbleTakesRowAndShiftsOthersUp shows. hideWhenSneaking is true in every test.
     */
    private static HeadText headText(boolean movable, int maxCount, long lifeTime) {
        return HeadText.builder().movable(movable).maxCount(maxCount).lifeTime(lifeTime).hideWhenSneaking(true)
                .modern(HeadText.Modern.builder().offsetX(0.1f).offsetY(0.5f).offsetZ(0.2f).space(0.3f).build())
                .build();
    }

    private void show(String text, HeadText headText) {
        // The holder is passed twice, and the text function ignores the receiver, so every
        // receiver gets the same text.
        render.render(ModuleName.BUBBLE, holder, holder, receiver -> Component.text(text), headText);
    }

    /** The holder's bubbles in the order they were spawned, once the world has run what it was given. */
    private List<Ref<EntityStore>> bubbles() {
        // join blocks the test thread until a no-op task has run on the world's executor, which is
        // how the doc comment's "once the world has run what it was given" is achieved.
        CompletableFuture.runAsync(() -> {}, WORLD::execute).join();
        return STORE.getRefs().stream().filter(ref -> {
            MountedComponent mounted = STORE.getComponent(ref, MountedComponent.getComponentType());
            // Compares by reference with the player's entity reference, which selects bubbles
            // mounted on this player.
            return mounted != null && mounted.mountedTo() == player.getReference();
        }).toList();
    }

    private static String text(Ref<EntityStore> bubble) {
        return STORE.getComponent(bubble, Nameplate.getComponentType()).text();
    }

    private static Vector3f offset(Ref<EntityStore> bubble) {
        return STORE.getComponent(bubble, MountedComponent.getComponentType()).offset();
    }

    /**
     * Polls up to 100 times at 50 ms (about 5 s), then asserts, so a condition that never holds
     * fails instead of hanging.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void bubbleShowsPlainTextMountedOnPlayerAtOffsets() {
        render.render(ModuleName.BUBBLE, holder, holder,
                receiver -> Component.text("hello ").append(Component.text("world", NamedTextColor.RED)),
                headText(true, 3, HeadText.PERMANENT));

        List<Ref<EntityStore>> bubbles = bubbles();
        assertEquals(1, bubbles.size());
        assertEquals("hello world", text(bubbles.get(0)));
        // The mount offset is exactly the modern offsets for row 0.
        assertEquals(new Vector3f(0.1f, 0.5f, 0.2f), offset(bubbles.get(0)));
        // 64.5 is the player's y of 64 plus offsetY 0.5.
        assertEquals(64.5, STORE.getComponent(bubbles.get(0), TransformComponent.getComponentType()).getPosition().y());
    }

    @Test
    void newMovableBubbleTakesRowAndShiftsOthersUp() {
        show("first", headText(true, 3, HeadText.PERMANENT));
        show("second", headText(true, 3, HeadText.PERMANENT));

        List<Ref<EntityStore>> bubbles = bubbles();
        // The older bubble moves up one row: 0.5 + 0.3 = 0.8. The new one takes row 0 at 0.5.
        assertEquals(0.5f + 0.3f, offset(bubbles.get(0)).y(), 1e-6);
        assertEquals(0.5f, offset(bubbles.get(1)).y(), 1e-6);
    }

    @Test
    void nonMovableBubbleChangesTextInPlace() {
        show("first", headText(false, 3, HeadText.PERMANENT));
        show("second", headText(false, 3, HeadText.PERMANENT));
        List<Ref<EntityStore>> bubbles = bubbles();
        // A non-movable bubble is reused, so a second show leaves one entity with the new text.
        assertEquals(1, bubbles.size());
        assertEquals("second", text(bubbles.get(0)));

        Nameplate nameplate = STORE.getComponent(bubbles.get(0), Nameplate.getComponentType());
        show("second", headText(false, 3, HeadText.PERMANENT));
        // Showing the same text again keeps the same Nameplate instance; the component is not
        // replaced.
        assertSame(nameplate, STORE.getComponent(bubbles().get(0), Nameplate.getComponentType()));
    }

    @Test
    void maxCountCapsBubblesOfModule() {
        for (int i = 0; i < 3; i++) {
            show("bubble " + i, headText(true, 2, HeadText.PERMANENT));
        }

        // With maxCount 2, the third show still leaves only two bubbles.
        assertEquals(2, bubbles().size());
    }

    @Test
    void autoLifetimeFollowsWordCount() {
        long before = System.currentTimeMillis();
        show("one two three four five six seven eight", headText(true, 3, HeadText.AUTO));
        show("one", headText(true, 3, HeadText.AUTO));
        List<Ref<EntityStore>> bubbles = bubbles();
        long after = System.currentTimeMillis();

        // 8 words: (8 + 10) / 90 * 60 = 12 s; 1 word: 7.33 s, cut to 7 s; despawn comes 5 s later
        long eight = STORE.getComponent(bubbles.get(0), DespawnComponent.getComponentType()).despawnAt().toEpochMilli();
        long one = STORE.getComponent(bubbles.get(1), DespawnComponent.getComponentType()).despawnAt().toEpochMilli();
        // The window runs from before to after the shows, plus 17 s (12 + 5) for eight words and
        // 12 s (7 + 5) for one word.
        assertTrue(eight >= before + 17_000 && eight <= after + 17_000);
        assertTrue(one >= before + 12_000 && one <= after + 12_000);
    }

    @Test
    void timerDespawnsExpiredBubbleAndRenumbersTheRest() throws InterruptedException {
        show("stays", headText(true, 3, HeadText.PERMANENT));
        // A lifetime of 1 makes this bubble expire almost at once, while the first never does.
        show("expires", headText(true, 3, 1));
        List<Ref<EntityStore>> bubbles = bubbles();
        Ref<EntityStore> stays = bubbles.get(0);

        // First the expired bubble's reference becomes invalid, then the remaining one drops back
        // from row 1 (0.8) to row 0 (0.5).
        await(() -> !bubbles.get(1).isValid());
        await(() -> Math.abs(offset(stays).y() - 0.5f) < 1e-6);
        assertEquals(List.of(stays), bubbles());
    }

    @Test
    void movingHolderOverThirtyTwoUnitsResyncsBubble() throws InterruptedException {
        show("follows", headText(true, 3, HeadText.PERMANENT));
        Ref<EntityStore> bubble = bubbles().get(0);

        // 20 units is within the 32-unit threshold, so after 300 ms the bubble still stays at x
        // 10.
        player.getTransform().getPosition().add(20, 0, 0);
        Thread.sleep(300);
        assertEquals(10, STORE.getComponent(bubble, TransformComponent.getComponentType()).getPosition().x());

        // A total of 40 units exceeds 32, so the bubble is resynced to the player's x of 50.
        player.getTransform().getPosition().add(20, 0, 0);
        await(() -> STORE.getComponent(bubble, TransformComponent.getComponentType()).getPosition().x() == 50);
    }

    @Test
    void resyncKeepsRowOfNonMovableBubble() throws InterruptedException {
        // withRow(1) pins the bubble to row 1 rather than row 0.
        show("first", headText(false, 3, HeadText.PERMANENT).withRow(1));
        Ref<EntityStore> bubble = bubbles().get(0);

        player.getTransform().getPosition().add(40, 0, 0);
        await(() -> STORE.getComponent(bubble, TransformComponent.getComponentType()).getPosition().x() == 50);

        show("second", headText(false, 3, HeadText.PERMANENT).withRow(1));
        assertEquals(List.of(bubble), bubbles());
        assertEquals("second", text(bubble));
        // After the resync the same bubble takes the new text and is still on row 1 at 0.5 + 0.3.
        assertEquals(0.5f + 0.3f, offset(bubble).y(), 1e-6);
    }

    @Test
    void sneakingHidesBubblesThatHideWhenSneaking() throws InterruptedException {
        show("hidden", headText(true, 3, HeadText.PERMANENT));
        Ref<EntityStore> bubble = bubbles().get(0);

        // Marks the player as sneaking; the bubble, whose hideWhenSneaking is true, is then
        // despawned.
        STORE.putComponent(player.getReference(), MovementStatesComponent.getComponentType(), new MovementStatesComponent(true));
        await(() -> !bubble.isValid());

        show("while sneaking", headText(true, 3, HeadText.PERMANENT));
        // While the player sneaks, a new show spawns nothing.
        assertEquals(List.of(), bubbles());
    }

    @Test
    void disposeAndRemoveAllDespawnBubbles() {
        show("one", headText(true, 3, HeadText.PERMANENT));
        show("two", headText(true, 3, HeadText.PERMANENT));
        assertEquals(2, bubbles().size());

        // dispose takes the player's uuid and removes all of that player's bubbles; the render
        // still works for later shows.
        render.dispose(uuid);
        assertEquals(List.of(), bubbles());

        show("three", headText(true, 3, HeadText.PERMANENT));
        assertEquals(1, bubbles().size());
        ((HytaleHeadTextRender) render).removeAll();
        assertEquals(List.of(), bubbles());
    }
}
