/*
 * Hytale server stand-in: a player's movement state, of which the plugin reads crouching.
 */
package com.hypixel.hytale.server.core.entity.movement;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public record MovementStatesComponent(boolean crouching) {

    private static final ComponentType<EntityStore, MovementStatesComponent> TYPE = new ComponentType<>();

    public static ComponentType<EntityStore, MovementStatesComponent> getComponentType() {
        return TYPE;
    }
}
