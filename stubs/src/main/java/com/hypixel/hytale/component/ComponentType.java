/*
 * Hytale server stand-in: the key of one kind of component, and how ensureComponent makes a
 * default one where that kind has a default.
 */
package com.hypixel.hytale.component;

import java.util.function.Supplier;

public final class ComponentType<ECS_TYPE, T> {

    private final Supplier<T> defaultComponent;

    public ComponentType() {
        this(null);
    }

    public ComponentType(Supplier<T> defaultComponent) {
        this.defaultComponent = defaultComponent;
    }

    T createDefault() {
        if (defaultComponent == null) {
            throw new IllegalStateException("This component type has no default");
        }

        return defaultComponent.get();
    }
}
