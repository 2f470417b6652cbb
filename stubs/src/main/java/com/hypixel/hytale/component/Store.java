/*
 * Hytale server stand-in: the entities of one world and their components, in the order they were
 * added.
 */
package com.hypixel.hytale.component;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store<ECS_TYPE> {

    private final ECS_TYPE externalData;
    private final Map<Ref<ECS_TYPE>, Holder<ECS_TYPE>> entities = new LinkedHashMap<>();

    public Store(ECS_TYPE externalData) {
        this.externalData = externalData;
    }

    public ECS_TYPE getExternalData() {
        return externalData;
    }

    public synchronized Ref<ECS_TYPE> addEntity(Holder<ECS_TYPE> holder, AddReason reason) {
        Ref<ECS_TYPE> ref = new Ref<>(this);
        entities.put(ref, holder);
        return ref;
    }

    public synchronized void removeEntity(Ref<ECS_TYPE> ref, RemoveReason reason) {
        if (entities.remove(ref) == null) {
            throw new IllegalStateException("The entity is not in this store");
        }

        ref.invalidate();
    }

    public synchronized List<Ref<ECS_TYPE>> getRefs() {
        return List.copyOf(entities.keySet());
    }

    public synchronized <T> void putComponent(Ref<ECS_TYPE> ref, ComponentType<ECS_TYPE, T> type, T component) {
        holder(ref).putComponent(type, component);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getComponent(Ref<ECS_TYPE> ref, ComponentType<ECS_TYPE, T> type) {
        return (T) holder(ref).components.get(type);
    }

    private Holder<ECS_TYPE> holder(Ref<ECS_TYPE> ref) {
        Holder<ECS_TYPE> holder = entities.get(ref);
        if (holder == null) {
            throw new IllegalStateException("The entity is not in this store");
        }

        return holder;
    }
}
