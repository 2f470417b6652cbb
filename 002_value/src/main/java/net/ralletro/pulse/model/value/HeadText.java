package net.ralletro.pulse.model.value;

import lombok.Builder;
import lombok.With;

@With
@Builder(toBuilder = true)
public record HeadText(
        boolean visibleToSelf,
        boolean hideWhenSneaking,
        boolean filterIgnores,
        boolean movable,
        int row,
        int maxCount,
        double distance,
        long lifeTime,
        Modern modern
) {

    public static final long AUTO = 0;
    public static final long PERMANENT = -1;

    public boolean isPermanent() {
        return lifeTime == PERMANENT;
    }

    public boolean isAuto() {
        return lifeTime == AUTO;
    }

    // lifeTime is counted in ticks, 50 ms each
    public long calculateEndTime() {
        // PERMANENT returns -1 as a no-expiry marker instead of a timestamp. Otherwise 100 ticks
        // gives now + 5000 ms, and AUTO (0) gives the current time.
        return isPermanent() ? -1L : System.currentTimeMillis() + (lifeTime * 50);
    }

    @With
    @Builder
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
            float space,
            Billboard billboard
    ) {

        public byte flags() {
            return flags(seeThrough);
        }

        /**
         * The argument overrides the seeThrough field, leaving the shadow bit as it is. Shadow
         * plus see-through gives 0x3.
         */
        public byte flags(boolean seeThrough) {
            byte flags = 0;
            if (hasShadow) {
                flags |= 0x1;
            }

            if (seeThrough) {
                flags |= 0x2;
            }

            return flags;
        }

        public enum Billboard {
            /**
             * Each constant carries an explicit id, so reordering them doesn't change the byte
             * returned.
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
