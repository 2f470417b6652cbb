/*
 * Hytale server stand-in: a plugin's main class, which the server sets up, starts and shuts down.
 */
package com.hypixel.hytale.server.core.plugin;

public abstract class JavaPlugin {

    protected JavaPlugin(JavaPluginInit init) {
    }

    protected void setup() {
    }

    protected void start() {
    }

    protected void shutdown() {
    }
}
