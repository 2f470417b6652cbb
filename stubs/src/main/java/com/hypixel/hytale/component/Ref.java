/*
 * Hytale server stand-in: a reference to an entity in a store, valid until the entity is removed.
 */
package com.hypixel.hytale.component;

public final class Ref<ECS_TYPE> {

    private final Store<ECS_TYPE> store;
    private volatile boolean valid = true;

    Ref(Store<ECS_TYPE> store) {
        this.store = store;
    }

    public Store<ECS_TYPE> getStore() {
        return store;
    }

    public boolean isValid() {
        return valid;
    }

    void invalidate() {
        valid = false;
    }
}
