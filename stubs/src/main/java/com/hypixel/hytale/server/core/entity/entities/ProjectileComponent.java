/*
 * Hytale server stand-in: a projectile entity, which has its projectile only once initialized from
 * its asset name.
 */
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class ProjectileComponent {

    private static final ComponentType<EntityStore, ProjectileComponent> TYPE = new ComponentType<>();

    private final String projectileAssetName;
    private String projectile;

    public ProjectileComponent(String projectileAssetName) {
        this.projectileAssetName = projectileAssetName;
    }

    public static ComponentType<EntityStore, ProjectileComponent> getComponentType() {
        return TYPE;
    }

    public String getProjectile() {
        return projectile;
    }

    public void initialize() {
        projectile = projectileAssetName.isBlank() ? null : projectileAssetName;
    }
}
