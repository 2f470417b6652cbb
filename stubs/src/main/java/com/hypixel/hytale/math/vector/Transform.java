/*
 * Hytale server stand-in: a position and a rotation.
 */
package com.hypixel.hytale.math.vector;

import org.joml.Vector3d;

public final class Transform {

    private final Vector3d position;
    private final Vector3f rotation;

    public Transform(Vector3d position, Vector3f rotation) {
        this.position = position;
        this.rotation = rotation;
    }

    public Vector3d getPosition() {
        return position;
    }

    public Vector3f getRotation() {
        return rotation;
    }
}
