/*
 * Hytale server stand-in: why an entity leaves a store.
 */
package com.hypixel.hytale.component;

public enum RemoveReason {
    REMOVE
}
