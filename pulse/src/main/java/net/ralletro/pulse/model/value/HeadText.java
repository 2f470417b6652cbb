/*
 * Immutable settings for text shown above a player's head, with Lombok supplying builders and
 * copy-with methods. Lifetime sentinels and the end-time calculation sit on the outer record. The
 * nested Modern record holds display options and packs them into a flag byte and a billboard id.
 */
package net.ralletro.pulse.model.value;

import lombok.Builder;
import lombok.With;

import net.ralletro.pulse.scheduler.TaskScheduler;

@Builder(toBuilder = true)
@With
public record HeadText(boolean visibleToSelf,
                       boolean hideWhenSneaking,
                       boolean filterIgnores,
                       boolean movable,
                       int row,
                       int maxCount,
                       double distance,
                       long lifeTime,
                       Modern modern) {

    /**
     * A lifeTime of zero means automatic, while -1 means the text never expires.
     */
    public static final long AUTO = 0;
    public static final long PERMANENT = -1;

    public boolean isPermanent() {
        return lifeTime == PERMANENT;
    }

    public boolean isAuto() {
        return lifeTime == AUTO;
    }

    // lifeTime is in ticks, 50 ms each
    public long calculateEndTime() {
        // Permanent text returns -1 rather than a timestamp; otherwise, for example, lifeTime 100
        // gives now plus 5000 ms, and AUTO gives the current time.
        return isPermanent() ? -1 : System.currentTimeMillis() + (lifeTime * TaskScheduler.TICK_MILLIS);
    }

    @With
    public record Modern(
            boolean enable,
            boolean hasShadow,
            boolean seeThrough,
            boolean disableSeeThroughWhenSneaking,
            String background,
            int animationTime,
            float offsetX,
            float offsetY,
            float offsetZ,
            float scale,
            boolean scaleWithPlayer,
            float space,
            Billboard billboard
    ) {

        public byte flags() {
            return flags(seeThrough);
        }

        /**
         * The parameter replaces the stored seeThrough, so shadow on with false passed yields 1,
         * and with true passed yields 3.
         */
        public byte flags(boolean seeThrough) {
            byte flags = 0;
            if (hasShadow) flags |= 0x01;
            if (seeThrough) flags |= 0x02;

            return flags;
        }

        @Builder
        public Modern {}

        public enum Billboard {
            /**
             * Each constant carries a fixed byte id, read through id().
             */
            FIXED((byte) 0),
            VERTICAL((byte) 1),
            HORIZONTAL((byte) 2),
            CENTER((byte) 3);

            private final byte id;

            Billboard(byte id) {
                this.id = id;
            }

            public byte id() {
                return id;
            }
        }

    }

}
