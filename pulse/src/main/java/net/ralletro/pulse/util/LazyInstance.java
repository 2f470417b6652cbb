/*
 * Resolves T through the injector when first asked rather than at construction, so that classes
 * which need each other can be created in any order.
 */
package net.ralletro.pulse.util;

import net.ralletro.pulse.library.guice.Inject;
import net.ralletro.pulse.library.guice.Injector;
import net.ralletro.pulse.library.guice.Key;
import net.ralletro.pulse.library.guice.TypeLiteral;

public class LazyInstance<T> {

    private final Injector injector;
    private final TypeLiteral<T> type;
    private volatile T instance;

    @Inject
    public LazyInstance(Injector injector, TypeLiteral<T> type) {
        this.injector = injector;
        this.type = type;
    }

    public T get() {
        T result = instance;
        if (result == null) {
            result = injector.getInstance(Key.get(type));
            instance = result;
        }

        return result;
    }
}
