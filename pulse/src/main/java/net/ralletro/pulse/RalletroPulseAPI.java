/*
 * The plugin's state as other parts see it.
 */
package net.ralletro.pulse;

public final class RalletroPulseAPI {

    private static volatile boolean disabling;

    private RalletroPulseAPI() {
    }

    /** True once the plugin has begun to shut down. */
    public static boolean isDisabling() {
        return disabling;
    }

    static void setDisabling(boolean value) {
        disabling = value;
    }
}
