/*
 * Parses MiniMessage text with FastParser and returns null on any failure. FastParser needs an
 * Adventure Context, which is captured once in the constructor: MiniMessage runs on a marker tag
 * and keeps the context passed to that tag's resolver. Each deserialize call installs the caller's
 * resolver in a ThreadLocal and restores the previous one afterwards. Both the argument
 * pre-processor and the delegating resolver built during capture read that ThreadLocal, so tags
 * inside arguments resolve against the current call's resolver. Argument strings without tags are
 * cached.
 */
package net.ralletro.pulse.pipeline.fast;

import net.ralletro.pulse.library.adventure.text.Component;
import net.ralletro.pulse.library.adventure.text.TextComponent;
import net.ralletro.pulse.library.adventure.text.minimessage.Context;
import net.ralletro.pulse.library.adventure.text.minimessage.MiniMessage;
import net.ralletro.pulse.library.adventure.text.minimessage.internal.parser.TokenParser;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.Tag;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.resolver.ArgumentQueue;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.resolver.TagResolver;
import net.ralletro.pulse.library.caffeine.cache.Cache;
import net.ralletro.pulse.library.guice.Inject;
import net.ralletro.pulse.library.guice.Singleton;
import net.ralletro.pulse.library.guice.name.Named;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

@Singleton
public class FastMessageParser {

    // служебный тег-маркер, через который захватывается `Context` MiniMessage
    private static final String CONTEXT_TAG = "__flectonepulse_context__";

    private final MiniMessage miniMessage;

    // `Context` MiniMessage захватывается один раз и переиспользуется в каждом fast deserialize
    private final Context context;

    // активный `TagResolver` текущего вызова `deserialize` в этом потоке
    private final ThreadLocal<TagResolver> currentResolver = new ThreadLocal<>();

    // кэш аргументов тегов без вложенной разметки, ключ — исходная строка
    private final Cache<String, Tag.Argument> argumentCache;

    // pre-processor аргументов: разрешает теги через активный резолвер
    private final TokenParser.TagProvider preProcess;

    @Inject
    public FastMessageParser(@NonNull MiniMessage miniMessage,
                             @Named("argument") @NonNull Cache<String, Tag.Argument> argumentCache) {
        this.miniMessage = miniMessage;
        this.argumentCache = argumentCache;
        this.context = captureContext();
        // With no resolver installed on this thread it returns null. Otherwise it resolves the tag
        // with its argument values wrapped in a FastArgumentQueue, and any exception from the
        // resolver becomes null instead of propagating.
        this.preProcess = (name, arguments, token) -> {
            TagResolver resolver = currentResolver.get();
            if (resolver == null) {
                return null;
            }

            try {
                return resolver.resolve(
                        name,
                        new FastArgumentQueue(arguments.stream().map(Tag.Argument::value).toList(), this::argument),
                        context
                );
            } catch (Exception ex) {
                return null;
            }
        };
    }

    /** Парсит {@code message} с данным резолвером; при ошибке возвращает {@code null}. */
    public @Nullable Component deserialize(@NonNull String message, @NonNull TagResolver resolver, boolean customClick) {
        // The previous resolver is saved so that a nested deserialize on the same thread, such as
        // one made from inside a resolver, hands the outer resolver back when it finishes.
        TagResolver previous = currentResolver.get();
        currentResolver.set(resolver);
        try {
            Component component = new FastParser(message, resolver, miniMessage, context, this::argument, customClick).parse();
            if (component == null) return null;

            return compact(component);
        } catch (Exception ignored) {
            return null;
        } finally {
            if (previous == null) {
                // Nothing was installed before this call, so the entry is removed rather than left
                // holding a resolver on the thread.
                currentResolver.remove();
            } else {
                currentResolver.set(previous);
            }
        }
    }

    public @Nullable Component deserialize(@NonNull String message, @NonNull TagResolver resolver) {
        return deserialize(message, resolver, false);
    }

    /**
     * A string containing '<' may hold tags that depend on the current resolver, so its argument
     * is built fresh each time. Any other string is cached by its text. For example, "red" is
     * computed once, while "<player>" is rebuilt on every call.
     */
    private Tag.@NonNull Argument argument(@NonNull String value) {
        return value.indexOf('<') >= 0
                ? FastArgumentQueue.createArgument(value, preProcess)
                : argumentCache.get(value, argument -> FastArgumentQueue.createArgument(argument, preProcess));
    }

    /**
     * Plain text without children cannot be compacted further, so it skips compact().
     */
    static @NonNull Component compact(@NonNull Component component) {
        return component instanceof TextComponent text && text.children().isEmpty()
                ? component
                : component.compact();
    }

    /**
     * Deserializes the marker tag with a resolver that combines the capture resolver and a
     * delegating one. The capture resolver stores the Context it receives and inserts an empty
     * component. The delegating resolver forwards resolve and has to whichever resolver is
     * installed for the thread at call time, and to nothing when none is installed, as during this
     * capture. If the marker never resolves, construction fails with IllegalStateException.
     */
    private @NonNull Context captureContext() {
        final Context[] captured = new Context[1];
        final TagResolver delegated = new TagResolver() {
            @Override
            public @Nullable Tag resolve(@NonNull String name, @NonNull ArgumentQueue arguments, @NonNull Context ctx) {
                TagResolver current = currentResolver.get();
                return current == null ? null : current.resolve(name, arguments, ctx);
            }

            @Override
            public boolean has(@NonNull String name) {
                TagResolver current = currentResolver.get();
                return current != null && current.has(name);
            }
        };

        TagResolver capture = TagResolver.resolver(CONTEXT_TAG, (queue, ctx) -> {
            captured[0] = ctx;
            return Tag.selfClosingInserting(Component.empty());
        });

        miniMessage.deserialize("<" + CONTEXT_TAG + ">", TagResolver.resolver(delegated, capture));
        if (captured[0] == null) {
            throw new IllegalStateException("Failed to capture an Adventure Context");
        }

        return captured[0];
    }
}
