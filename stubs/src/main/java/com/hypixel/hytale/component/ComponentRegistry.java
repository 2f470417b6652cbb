/*
 * Hytale server stand-in: hands out detached holders for entities that are yet to be added.
 */
package com.hypixel.hytale.component;

public final class ComponentRegistry<ECS_TYPE> {

    public Holder<ECS_TYPE> newHolder() {
        return new Holder<>();
    }
}
