/*
 * Hytale server stand-in: the host's own rotation vector (pitch, yaw, roll), which clones itself.
 */
package com.hypixel.hytale.math.vector;

public final class Vector3f {

    public final float x;
    public final float y;
    public final float z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Vector3f clone() {
        return new Vector3f(x, y, z);
    }
}
