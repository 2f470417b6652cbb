/*
 * Answers PlatformPlayerAdapter from the Hytale universe: the player is its PlayerRef, its
 * coordinates come from its transform and sneaking from its movement state.
 */
package net.ralletro.pulse.platform.adapter;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.entity.movement.MovementStatesComponent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.UUID;

import net.ralletro.pulse.library.guice.Singleton;

import org.joml.Vector3d;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

@Singleton
public class HytalePlayerAdapter implements PlatformPlayerAdapter {

    @Override
    public @Nullable Coordinates getCoordinates(@NonNull UUID uuid) {
        PlayerRef playerRef = Universe.get().getPlayer(uuid);
        if (playerRef == null) return null;

        Vector3d position = playerRef.getTransform().getPosition();
        return new Coordinates(position.x(), position.y(), position.z());
    }

    @Override
    public @Nullable Object convertToPlatformPlayer(@NonNull UUID uuid) {
        return Universe.get().getPlayer(uuid);
    }

    @Override
    public boolean isSneaking(@NonNull UUID uuid) {
        PlayerRef playerRef = Universe.get().getPlayer(uuid);
        Ref<EntityStore> ref = playerRef == null ? null : playerRef.getReference();
        if (ref == null) return false;

        MovementStatesComponent movementStates = ref.getStore().getComponent(ref, MovementStatesComponent.getComponentType());
        return movementStates != null && movementStates.crouching();
    }

    /**
     * Hytale has no riders on players other than the MountedComponent entities that the head text
     * render manages itself.
     */
    @Override
    public @NonNull List<Integer> getPassengers(@NonNull UUID uuid) {
        return List.of();
    }
}
