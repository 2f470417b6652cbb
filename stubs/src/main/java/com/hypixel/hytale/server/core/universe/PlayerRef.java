/*
 * Hytale server stand-in: a player in the universe, with its entity and its transform.
 */
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class PlayerRef {

    private final Ref<EntityStore> reference;
    private final Transform transform;

    PlayerRef(Ref<EntityStore> reference, Transform transform) {
        this.reference = reference;
        this.transform = transform;
    }

    public Ref<EntityStore> getReference() {
        return reference.isValid() ? reference : null;
    }

    public Transform getTransform() {
        return transform;
    }
}
