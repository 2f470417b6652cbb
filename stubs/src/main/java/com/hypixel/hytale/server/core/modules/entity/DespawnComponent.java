/*
 * Hytale server stand-in: when an entity is to be despawned.
 */
package com.hypixel.hytale.server.core.modules.entity;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.time.Instant;

public record DespawnComponent(Instant despawnAt) {

    private static final ComponentType<EntityStore, DespawnComponent> TYPE = new ComponentType<>();

    public static ComponentType<EntityStore, DespawnComponent> getComponentType() {
        return TYPE;
    }
}
