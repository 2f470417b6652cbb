/*
 * Hytale server stand-in: the components of one entity, detached before it is added to a store and
 * kept by the store after.
 */
package com.hypixel.hytale.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Holder<ECS_TYPE> {

    final Map<ComponentType<ECS_TYPE, ?>, Object> components = new ConcurrentHashMap<>();

    public <T> void putComponent(ComponentType<ECS_TYPE, T> type, T component) {
        components.put(type, component);
    }

    public <T> void ensureComponent(ComponentType<ECS_TYPE, T> type) {
        components.computeIfAbsent(type, key -> type.createDefault());
    }
}
