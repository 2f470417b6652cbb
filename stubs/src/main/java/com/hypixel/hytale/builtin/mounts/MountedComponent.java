/*
 * Hytale server stand-in: mounts an entity on another at an offset.
 */
package com.hypixel.hytale.builtin.mounts;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.protocol.MountController;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.joml.Vector3f;

public record MountedComponent(Ref<EntityStore> mountedTo, Vector3f offset, MountController controllerType) {

    private static final ComponentType<EntityStore, MountedComponent> TYPE = new ComponentType<>();

    public static ComponentType<EntityStore, MountedComponent> getComponentType() {
        return TYPE;
    }

    public MountController getControllerType() {
        return controllerType;
    }
}
