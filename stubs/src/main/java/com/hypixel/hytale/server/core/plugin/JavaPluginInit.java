/*
 * Hytale server stand-in: what the server hands a plugin's constructor.
 */
package com.hypixel.hytale.server.core.plugin;

public final class JavaPluginInit {
}
