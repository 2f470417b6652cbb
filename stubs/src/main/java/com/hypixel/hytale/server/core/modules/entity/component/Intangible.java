/*
 * Hytale server stand-in: marks an entity that nothing collides with.
 */
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class Intangible {

    private static final Intangible INSTANCE = new Intangible();
    private static final ComponentType<EntityStore, Intangible> TYPE = new ComponentType<>(() -> INSTANCE);

    public static ComponentType<EntityStore, Intangible> getComponentType() {
        return TYPE;
    }
}
