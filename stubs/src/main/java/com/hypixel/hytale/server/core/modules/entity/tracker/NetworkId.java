/*
 * Hytale server stand-in: the id by which clients know an entity.
 */
package com.hypixel.hytale.server.core.modules.entity.tracker;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public record NetworkId(int id) {

    private static final ComponentType<EntityStore, NetworkId> TYPE = new ComponentType<>();

    public static ComponentType<EntityStore, NetworkId> getComponentType() {
        return TYPE;
    }
}
