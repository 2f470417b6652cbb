/*
 * Hands each event to the listeners registered for its type, in the order they were registered.
 */
package net.ralletro.pulse.dispatcher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.ralletro.pulse.library.guice.Singleton;

@Singleton
public class EventDispatcher {

    /**
     * Listeners are keyed by exact class, and dispatch looks up event.getClass(), so a listener
     * registered for a supertype or interface gets no subclass events.
     */
    private final Map<Class<?>, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();

    public <E> void register(Class<E> type, Consumer<? super E> listener) {
        // The wrapper casts back to E; CopyOnWriteArrayList lets a dispatch keep iterating while
        // another thread registers a listener.
        listeners.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>())
                .add(event -> listener.accept(type.cast(event)));
    }

    public void dispatch(Object event) {
        // An event type with no listeners falls back to the empty List.of(); a null event throws
        // NullPointerException at getClass().
        listeners.getOrDefault(event.getClass(), List.of()).forEach(listener -> listener.accept(event));
    }
}
