/*
 * Hytale server stand-in: an entity's uuid, random when ensured.
 */
package com.hypixel.hytale.server.core.entity;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

public record UUIDComponent(UUID uuid) {

    private static final ComponentType<EntityStore, UUIDComponent> TYPE =
            new ComponentType<>(() -> new UUIDComponent(UUID.randomUUID()));

    public static ComponentType<EntityStore, UUIDComponent> getComponentType() {
        return TYPE;
    }
}
