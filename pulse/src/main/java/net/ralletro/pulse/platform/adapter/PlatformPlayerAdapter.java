/*
 * What the plugin asks of the platform about a player, by uuid or by FPlayer.
 */
package net.ralletro.pulse.platform.adapter;

import java.util.List;
import java.util.UUID;

import net.ralletro.pulse.model.entity.FPlayer;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public interface PlatformPlayerAdapter {

    /** Where the player stands, or null when the player is not online. */
    @Nullable Coordinates getCoordinates(@NonNull UUID uuid);

    default @Nullable Coordinates getCoordinates(@NonNull FPlayer fPlayer) {
        return getCoordinates(fPlayer.uuid());
    }

    /** The platform's own player object, or null when the player is not online. */
    @Nullable Object convertToPlatformPlayer(@NonNull UUID uuid);

    default @Nullable Object convertToPlatformPlayer(@NonNull FPlayer fPlayer) {
        return convertToPlatformPlayer(fPlayer.uuid());
    }

    boolean isSneaking(@NonNull UUID uuid);

    /** The ids of the entities riding the player. */
    @NonNull List<Integer> getPassengers(@NonNull UUID uuid);

    record Coordinates(double x, double y, double z) {

        public double distanceSquared(@NonNull Coordinates other) {
            double dx = x - other.x;
            double dy = y - other.y;
            double dz = z - other.z;
            return dx * dx + dy * dy + dz * dz;
        }
    }
}
