/*
 * Hytale server stand-in: the text shown above an entity.
 */
package com.hypixel.hytale.server.core.entity.nameplate;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public record Nameplate(String text) {

    private static final ComponentType<EntityStore, Nameplate> TYPE = new ComponentType<>();

    public static ComponentType<EntityStore, Nameplate> getComponentType() {
        return TYPE;
    }
}
