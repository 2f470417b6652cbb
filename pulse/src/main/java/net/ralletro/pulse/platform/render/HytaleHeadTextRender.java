/*
 * Shows floating text bubbles above players' heads. Each bubble is an intangible projectile entity
 * that carries its text in a Nameplate and is mounted on the player. `render` builds the text and
 * its lifetime, then adds or updates the holder's bubble list in `activeBubbles` on the world
 * thread. A timer started by `reload` checks every holder on each run: it despawns expired
 * bubbles, renumbers rows and resyncs positions. Each holder's list is replaced as a whole through
 * `compute`-style calls and never edited in place, and every entity change runs inside
 * `world.execute`.
 */
package net.ralletro.pulse.platform.render;

import com.hypixel.hytale.builtin.mounts.MountedComponent;
import com.hypixel.hytale.component.AddReason;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.RemoveReason;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.protocol.MountController;
import com.hypixel.hytale.server.core.entity.UUIDComponent;
import com.hypixel.hytale.server.core.entity.entities.ProjectileComponent;
import com.hypixel.hytale.server.core.entity.nameplate.Nameplate;
import com.hypixel.hytale.server.core.modules.entity.DespawnComponent;
import com.hypixel.hytale.server.core.modules.entity.component.Intangible;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.tracker.NetworkId;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import lombok.Builder;
import lombok.With;

import net.ralletro.pulse.RalletroPulseAPI;
import net.ralletro.pulse.constant.ModuleName;
import net.ralletro.pulse.library.adventure.text.Component;
import net.ralletro.pulse.library.guice.Inject;
import net.ralletro.pulse.library.guice.Singleton;
import net.ralletro.pulse.model.entity.FPlayer;
import net.ralletro.pulse.model.value.HeadText;
import net.ralletro.pulse.platform.adapter.PlatformPlayerAdapter;
import net.ralletro.pulse.scheduler.TaskScheduler;
import net.ralletro.pulse.serializer.ComponentSerializer;

import org.joml.Vector3d;
import org.joml.Vector3f;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Hytale implementation of HeadTextRender.
 *
 * Uses ProjectileComponent with MountedComponent to display floating text
 * attached to player heads. The Nameplate component sets the display text.
 * Each bubble occupies a row; rows are stacked above the holder by the configured space.
 */
@Singleton
public class HytaleHeadTextRender implements HeadTextRender {

    /**
     * Holder UUID mapped to that holder's bubbles; values are unmodifiable `List.copyOf` lists,
     * and a holder with no bubbles has no key because compute lambdas that return null drop the
     * entry.
     */
    private final Map<UUID, List<HolderEntity>> activeBubbles = new ConcurrentHashMap<>();
    private final PlatformPlayerAdapter platformPlayerAdapter;
    private final ComponentSerializer componentSerializer;
    private final TaskScheduler taskScheduler;

    @Inject
    public HytaleHeadTextRender(PlatformPlayerAdapter platformPlayerAdapter,
                                ComponentSerializer componentSerializer,
                                TaskScheduler taskScheduler) {
        this.platformPlayerAdapter = platformPlayerAdapter;
        this.componentSerializer = componentSerializer;
        this.taskScheduler = taskScheduler;
    }

    @Override
    public void reload() {
        // Despawns every bubble tracked so far before the periodic check is scheduled.
        removeAll();

        // Runs off the world thread, so this pass only reads state and decides; all entity and map
        // changes are handed to `world.execute` below.
        taskScheduler.runAsyncTimer(() -> {
            if (activeBubbles.isEmpty()) return;

            long time = System.currentTimeMillis();

            // Any failed check below drops the holder completely, so all of its bubbles are
            // despawned rather than left orphaned.
            activeBubbles.forEach((holder, current) -> {
                PlatformPlayerAdapter.Coordinates coordinates = platformPlayerAdapter.getCoordinates(holder);
                if (coordinates == null) {
                    remove(holder);
                    return;
                }

                Object platformPlayer = platformPlayerAdapter.convertToPlatformPlayer(holder);
                if (!(platformPlayer instanceof PlayerRef playerRef)) {
                    remove(holder);
                    return;
                }

                Ref<EntityStore> holderRef = playerRef.getReference();
                if (holderRef == null) {
                    remove(holder);
                    return;
                }

                // holder must still be a player without passengers
                if (!isCorrectHolder(holder)) {
                    remove(holder);
                    return;
                }

                boolean isSneak = platformPlayerAdapter.isSneaking(holder);

                // A cheap pre-check: world work is queued only when some bubble is expired or the
                // holder is more than 32 units from the coordinates stored with a bubble.
                boolean needUpdate = current.stream().anyMatch(holderEntity ->
                        isExpired(holderEntity, isSneak, time)
                                || needsPositionSync(holderEntity, coordinates)
                );

                if (!needUpdate) return;

                Store<EntityStore> store = holderRef.getStore();
                World world = store.getExternalData().getWorld();
                // `isSneak`, `time` and `coordinates` are captured from this pass, so the world
                // task decides with the same snapshot the pre-check used.
                world.execute(() -> {
                    List<HolderEntity> expired = new ArrayList<>();
                    // `computeIfPresent` does nothing if the holder was removed in the meantime;
                    // expired entries are collected here and despawned only after the map update
                    // finishes.
                    activeBubbles.computeIfPresent(holder, (uuid, list) -> {
                        List<HolderEntity> updated = new ArrayList<>(list.size());
                        boolean changed = false;
                        for (HolderEntity entity : list) {
                            if (isExpired(entity, isSneak, time)) {
                                expired.add(entity);
                                continue;
                            }
                            if (needsPositionSync(entity, coordinates)) {
                                entity = entity.withCoordinates(coordinates);
                                syncPosition(entity, playerRef);
                                changed = true;
                            }
                            updated.add(entity);
                        }

                        if (expired.isEmpty()) {
                            // With nothing expired, every row stays as it was, so the mount
                            // offsets still match; the list is stored again only if some entity
                            // was position-synced, to keep its new coordinates.
                            return changed ? List.copyOf(updated) : list;
                        }

                        if (updated.isEmpty()) {
                            // Returning null from `computeIfPresent` removes the holder's key once
                            // every bubble has expired.
                            return null;
                        }

                        // Survivors are renumbered 0..n-1 in list order, e.g. rows 0,1,2 with
                        // row 1 expired become rows 0 and 1; this also compacts non-movable
                        // rows.
                        for (int i = 0; i < updated.size(); i++) {
                            updated.set(i, updated.get(i).withRow(i));
                        }

                        // reposition remaining entities
                        updated.forEach(holderEntity -> updateEntityPosition(holderEntity, playerRef));
                        // Offsets are reapplied because renumbering may have moved rows down after
                        // an expiry.
                        return List.copyOf(updated);
                    });

                    // despawn expired entities
                    expired.forEach(holderEntity -> removeEntityNow(holderEntity.entityRef()));
                });
            });
        }, 1L, 1L);
    }

    public void removeAll() {
        // Calling `remove` while iterating is allowed because `ConcurrentHashMap` key iterators
        // are weakly consistent and throw no `ConcurrentModificationException`.
        activeBubbles.keySet().forEach(this::remove);
    }

    /**
     * `receivers` is not used; a bubble is a world entity that everyone sees, so one bubble is
     * spawned per holder whatever the receiver set.
     */
    public void render(
            @NonNull ModuleName moduleName,
            @NonNull FPlayer holder,
            @NonNull Set<FPlayer> receivers,
            @NonNull Function<FPlayer, Component> component,
            @NonNull HeadText headText
    ) {
        PlatformPlayerAdapter.Coordinates coordinates = platformPlayerAdapter.getCoordinates(holder);
        if (coordinates == null) return;

        render(moduleName, holder, component, headText, coordinates);
    }

    /**
     * `viewer` is ignored for the same reason; this renders exactly like the receiver-set
     * overload.
     */
    @Override
    public void render(
            @NonNull ModuleName moduleName,
            @NonNull FPlayer holder,
            @NonNull FPlayer viewer,
            @NonNull Function<FPlayer, Component> component,
            @NonNull HeadText headText
    ) {
        PlatformPlayerAdapter.Coordinates coordinates = platformPlayerAdapter.getCoordinates(holder);
        if (coordinates == null) return;

        render(moduleName, holder, component, headText, coordinates);
    }

    /**
     * Uses the caller's coordinates instead of looking them up; `viewer` and `holderWorld` are not
     * used.
     */
    public void render(
            @NonNull ModuleName moduleName,
            @NonNull FPlayer holder,
            @NonNull FPlayer viewer,
            @NonNull Function<FPlayer, Component> component,
            @NonNull HeadText headText,
            PlatformPlayerAdapter.@NonNull Coordinates holderCoordinates,
            @NonNull String holderWorld
    ) {
        render(moduleName, holder, component, headText, holderCoordinates);
    }

    private void render(
            @NonNull ModuleName moduleName,
            @NonNull FPlayer holder,
            @NonNull Function<FPlayer, Component> component,
            @NonNull HeadText headText,
            PlatformPlayerAdapter.@NonNull Coordinates holderCoordinates
    ) {
        // Stops new entities from being spawned while the plugin is shutting down.
        if (RalletroPulseAPI.isDisabling()) return;

        if (!isCorrectHolder(holder.uuid())) return;
        // Both checks read the holder's live state before any world work is queued.
        if (headText.hideWhenSneaking() && platformPlayerAdapter.isSneaking(holder.uuid())) return;

        Object platformPlayer = platformPlayerAdapter.convertToPlatformPlayer(holder);
        if (!(platformPlayer instanceof PlayerRef playerRef)) return;

        Ref<EntityStore> storeRef = playerRef.getReference();
        if (storeRef == null) return;

        Store<EntityStore> store = storeRef.getStore();
        World world = store.getExternalData().getWorld();

        // The component is built with the holder as its argument; its plain text becomes the
        // Nameplate, and its hash lets a non-movable row skip updates when the text is unchanged.
        Component messageComponent = component.apply(holder);
        String messageText = componentSerializer.toPlain(messageComponent);
        int messageHash = messageComponent.hashCode();
        HeadText calculatedHeadText = headText;
        if (headText.isAuto()) {
            // Words are counted by splitting on single spaces, so an empty message still counts as
            // 1 word.
            int countWords = messageText.split(" ").length;
            double headTextLifeTime = ((countWords + 10D) / 90D) * 60D;
            // The lifetime in seconds is truncated by the `(long)` cast before multiplying by 20.
            // Examples: 8 words gives 18/90*60 = 12.0, so 240; 1 word gives 7.33, so 7 and then
            // 140.
            calculatedHeadText = headText.withLifeTime((long) headTextLifeTime * 20L);
        }
        HeadText finalHeadText = calculatedHeadText;

        // The transform is read at call time, outside the world task, so the spawn position is
        // where the holder stood when `render` was called.
        Transform holderTransform = playerRef.getTransform();
        world.execute(() -> {
            // The existing list is copied into a mutable list; returning `existing` leaves the map
            // unchanged, and keeps it absent when it was null.
            activeBubbles.compute(holder.uuid(), (uuid, existing) -> {
                List<HolderEntity> holderEntities = existing == null
                        ? new ArrayList<>()
                        : new ArrayList<>(existing);

                int targetRow = finalHeadText.row();
                long endTime;

                // non-movable: update existing entity at the same row
                if (!finalHeadText.movable()) {
                    for (int i = 0; i < holderEntities.size(); i++) {
                        HolderEntity entity = holderEntities.get(i);
                        if (entity.moduleName() != moduleName || entity.row() != targetRow || !entity.entityRef().isValid()) {
                            continue;
                        }

                        if (entity.componentHash() == messageHash) {
                            // Same component hash: the bubble keeps its text and its original end
                            // time, so repeating a message does not extend it.
                            return existing;
                        }

                        endTime = finalHeadText.calculateEndTime();
                        entity = entity.toBuilder()
                                .headText(finalHeadText)
                                .endTime(endTime)
                                .componentHash(messageHash)
                                .build();
                        holderEntities.set(i, entity);
                        updateEntityComponent(entity, messageText);
                        return List.copyOf(holderEntities);
                    }
                }

                long countsForModule = holderEntities.stream()
                        .filter(entity -> entity.moduleName() == moduleName)
                        .count();

                // Caps bubbles per module per holder; entries whose entity is no longer valid
                // still count until the timer removes them.
                if (countsForModule >= finalHeadText.maxCount()) return existing;

                // shift movable entities at or below the target row
                targetRow = shiftEntitiesAndGetRow(targetRow, holderEntities);

                endTime = finalHeadText.calculateEndTime();
                Ref<EntityStore> entityStoreRef = spawn(
                        world, playerRef, holderTransform, finalHeadText, messageText, endTime
                );

                // `spawn` returns null when the projectile cannot be initialized; then nothing is
                // recorded and the map stays as it was.
                if (entityStoreRef == null) return existing;

                HolderEntity holderEntity = HolderEntity.builder()
                        .moduleName(moduleName)
                        .entityRef(entityStoreRef)
                        .world(world)
                        .headText(finalHeadText)
                        .coordinates(holderCoordinates)
                        .componentHash(messageHash)
                        .row(targetRow)
                        .endTime(endTime)
                        .build();

                holderEntities.add(holderEntity);
                // The list is kept sorted by row, which `shiftEntitiesAndGetRow` relies on.
                // Offsets are reapplied to every bubble because shifting may have changed several
                // rows.
                holderEntities.sort(Comparator.comparingInt(HolderEntity::row));
                holderEntities.forEach(entity -> updateEntityPosition(entity, playerRef));

                return List.copyOf(holderEntities);
            });
        });
    }

    public void remove(@NonNull UUID holder) {
        // The map entry is removed first, so the timer stops touching these bubbles before their
        // despawn tasks run.
        List<HolderEntity> holderEntities = activeBubbles.remove(holder);
        if (holderEntities == null) return;

        removeEntities(holderEntities);
    }

    /**
     * Intentionally empty: a bubble cannot be hidden from a single viewer.
     */
    public void remove(@NonNull UUID holder, @NonNull UUID viewer) {
        // Hytale nameplates are global, not per-viewer
    }

    @Override
    public void dispose(@NonNull UUID holder) {
        remove(holder);
    }

    public void setPassengers(@NonNull UUID holder, int[] entitiesIds) {
        // passengers are managed by MountedComponent, not needed
    }

    public void updatePassengers(@NonNull UUID holder) {
        // passengers are managed by MountedComponent, not needed
    }

    public void setScale(@NonNull UUID holder, float scale) {
        // scale is not used on Hytale
    }

    @Override
    public boolean isCorrectHolder(@NonNull UUID holder) {
        Object platformPlayer = platformPlayerAdapter.convertToPlatformPlayer(holder);
        if (!(platformPlayer instanceof PlayerRef)) return false;

        List<Integer> passengers = platformPlayerAdapter.getPassengers(holder);
        if (!passengers.isEmpty()) return false;

        return true;
    }

    private boolean isExpired(@NonNull HolderEntity entity, boolean isSneak, long time) {
        // A bubble is expired when its entity is gone, its non-permanent end time has passed, or
        // the holder sneaks and the bubble hides while sneaking.
        return !entity.entityRef().isValid() || entity.isEnd(time) || (isSneak && entity.headText().hideWhenSneaking());
    }

    private boolean needsPositionSync(
            @NonNull HolderEntity entity,
            PlatformPlayerAdapter.@NonNull Coordinates holderCoordinates
    ) {
        // Compares against the coordinates recorded with the bubble, not the entity's current
        // position; distance squared over 1024 means more than 32 units.
        return entity.coordinates().distanceSquared(holderCoordinates) > SQUARED_UPDATE_RADIUS;
    }

    private @Nullable Ref<EntityStore> spawn(
            @NonNull World world,
            @NonNull PlayerRef playerRef,
            @NonNull Transform holderTransform,
            @NonNull HeadText headText,
            @NonNull String text,
            long endTime
    ) {
        // Assembles every component on a detached holder, then adds the entity to the store in a
        // single step at the end.
        Holder<EntityStore> entityStoreHolder = EntityStore.REGISTRY.newHolder();
        ProjectileComponent projectileComponent = new ProjectileComponent("Projectile");
        entityStoreHolder.putComponent(ProjectileComponent.getComponentType(), projectileComponent);

        Vector3d position = holderTransform.getPosition();
        double x = position.x();
        // Only the vertical offset is applied at spawn time; the row-based mount offset is set
        // afterwards by `updateEntityPosition`.
        double y = position.y() + headText.modern().offsetY();
        double z = position.z();
        entityStoreHolder.putComponent(TransformComponent.getComponentType(),
                new TransformComponent(new Vector3d(x, y, z), holderTransform.getRotation().clone()));
        entityStoreHolder.ensureComponent(UUIDComponent.getComponentType());
        entityStoreHolder.ensureComponent(Intangible.getComponentType());

        // the projectile must be initialized before the entity can be spawned
        if (projectileComponent.getProjectile() == null) {
            projectileComponent.initialize();
            // If initialization still leaves no projectile, nothing is spawned and the caller
            // keeps the previous list.
            if (projectileComponent.getProjectile() == null) return null;
        }

        if (!headText.isPermanent()) {
            // fallback despawn a few seconds after the end time
            entityStoreHolder.putComponent(DespawnComponent.getComponentType(),
                    new DespawnComponent(Instant.ofEpochMilli(endTime).plus(5, ChronoUnit.SECONDS)));
        }

        entityStoreHolder.putComponent(NetworkId.getComponentType(),
                new NetworkId(world.getEntityStore().getStore().getExternalData().takeNextNetworkId()));
        entityStoreHolder.putComponent(Nameplate.getComponentType(), new Nameplate(text));
        // Mounted to the holder with a zero offset; `render` sets the real row offset right after
        // the entity is added.
        entityStoreHolder.putComponent(MountedComponent.getComponentType(),
                new MountedComponent(playerRef.getReference(), new Vector3f(0, 0, 0), MountController.Minecart));

        Store<EntityStore> entityStore = world.getEntityStore().getStore();
        return entityStore.addEntity(entityStoreHolder, AddReason.SPAWN);
    }

    /**
     * When a new fp module appears at a specific row:
     * shift movable entities down, skip over non-movable rows
     */
    private int shiftEntitiesAndGetRow(int targetRow, @NonNull List<HolderEntity> entities) {
        // With no bubbles, the requested row is used as is.
        if (entities.isEmpty()) return targetRow;

        boolean isShiftingActive = false;
        // Walks the row-sorted list. Bubbles below the target row are skipped. A non-movable
        // bubble at or above the target pushes the target just past it. The first movable bubble
        // at or above the target gives up its row, and it plus every later bubble, movable or not,
        // moves up one. Example: rows 0 movable, 1 non-movable, 2 movable with target 1 returns
        // row 2, and the row-2 bubble becomes row 3.
        for (int i = 0; i < entities.size(); i++) {
            HolderEntity entity = entities.get(i);
            if (!isShiftingActive) {
                if (entity.row() < targetRow) {
                    continue;
                }

                if (!entity.headText().movable()) {
                    targetRow = entity.row() + 1;
                    continue;
                }

                targetRow = entity.row();
                isShiftingActive = true;
            }

            // Reached only once shifting is active, so the bubble that gave up its row is moved
            // too.
            entities.set(i, entity.withRow(entity.row() + 1));
        }

        return targetRow;
    }

    /**
     * Update the entity's nameplate text
     */
    private void updateEntityComponent(@NonNull HolderEntity holderEntity, @NonNull String messageText) {
        Ref<EntityStore> ref = holderEntity.entityRef();
        if (!ref.isValid()) return;

        Store<EntityStore> store = ref.getStore();
        // Replaces the Nameplate component instead of editing it, so the new text is stored as a
        // fresh component.
        store.putComponent(ref, Nameplate.getComponentType(), new Nameplate(messageText));
    }

    /**
     * Update MountedComponent offset based on row.
     */
    private void updateEntityPosition(@NonNull HolderEntity holderEntity, @NonNull PlayerRef playerRef) {
        Ref<EntityStore> ref = holderEntity.entityRef();
        if (!ref.isValid()) return;

        Store<EntityStore> store = ref.getStore();
        // A bubble whose mount component is gone keeps its current offset.
        MountedComponent mountedComponent = store.getComponent(ref, MountedComponent.getComponentType());
        if (mountedComponent == null) return;

        HeadText.Modern modern = holderEntity.headText().modern();
        float x = modern.offsetX();
        // Rows stack upward by `space`: with offsetY 0.5, space 0.3 and row 2, y is 0.5 + 0.6 =
        // 1.1.
        float y = modern.offsetY() + (modern.space() * holderEntity.row());
        float z = modern.offsetZ();

        store.putComponent(ref, MountedComponent.getComponentType(),
                new MountedComponent(playerRef.getReference(), new Vector3f(x, y, z), mountedComponent.getControllerType()));
    }

    /**
     * Sync entity position without changing row
     */
    private void syncPosition(@NonNull HolderEntity holderEntity, @NonNull PlayerRef playerRef) {
        Ref<EntityStore> ref = holderEntity.entityRef();
        if (!ref.isValid()) return;

        Store<EntityStore> store = ref.getStore();
        TransformComponent transformComponent = store.getComponent(ref, TransformComponent.getComponentType());
        if (transformComponent == null) return;

        // Uses the holder's current transform rather than the coordinates stored in the record;
        // the stored coordinates only decide when the next sync is due.
        Vector3d position = playerRef.getTransform().getPosition();
        double x = position.x();
        double y = position.y() + holderEntity.headText().modern().offsetY();
        double z = position.z();
        transformComponent.setPosition(new Vector3d(x, y, z));
    }

    private void removeEntities(@NonNull List<HolderEntity> holderEntities) {
        for (HolderEntity holderEntity : holderEntities) {
            Ref<EntityStore> ref = holderEntity.entityRef();
            // Each removal is queued on the bubble's own world, so this can be called from any
            // thread.
            holderEntity.world().execute(() -> removeEntityNow(ref));
        }
    }

    private void removeEntityNow(@NonNull Ref<EntityStore> ref) {
        if (!ref.isValid()) return;

        try {
            Store<EntityStore> store = ref.getStore();
            // An `IllegalStateException` while removing is swallowed so that cleanup carries on
            // for the remaining bubbles.
            store.removeEntity(ref, RemoveReason.REMOVE);
        } catch (IllegalStateException ignored) {
            // store is already shutting down or invalid
        }
    }

    /**
     * A 32-unit movement threshold, kept squared to avoid a square root.
     */
    private static final double SQUARED_UPDATE_RADIUS = 32 * 32;

    /**
     * A spawned bubble entity together with its row and lifetime data.
     */
    @Builder(toBuilder = true)
    @With
    private record HolderEntity(@NonNull ModuleName moduleName,
                                @NonNull Ref<EntityStore> entityRef,
                                @NonNull World world,
                                @NonNull HeadText headText,
                                PlatformPlayerAdapter.@NonNull Coordinates coordinates,
                                int componentHash,
                                int row,
                                long endTime) {

        private boolean isEnd(long time) {
            // Permanent bubbles never end; the strict `>` means a bubble is still live at exactly
            // `endTime`.
            return !headText.isPermanent() && time > endTime;
        }

    }

}
