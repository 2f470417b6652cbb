/*
 * Hytale server stand-in: why an entity joins a store.
 */
package com.hypixel.hytale.component;

public enum AddReason {
    SPAWN
}
