/*
 * Wraps a MessageContext and layers extra TagResolvers on top of it without changing the base.
 * Added resolvers collect in a list. tagResolver() merges the base resolver with them into one
 * LazyTagResolver and caches the result in resolved until the next add or rebase clears it. hasTag
 * scans the base context's current message with TagPresence and reuses the found tag set while
 * that message stays equal. Every mutator returns this, so chained calls all act on the same
 * instance.
 */
package net.ralletro.pulse.pipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.ralletro.pulse.library.adventure.text.minimessage.tag.resolver.TagResolver;
import net.ralletro.pulse.model.event.message.context.MessageContext;
import net.ralletro.pulse.util.tag.LazyTagResolver;
import net.ralletro.pulse.util.tag.TagPresence;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Обёртка над {@link MessageContext}, добавляющая поверх него дополнительные
 * {@link TagResolver}. Базовый контекст остаётся нетронутым, а итоговый
 * {@link TagResolver} собирается лениво и кэшируется до следующего изменения.
 *
 * {@link #hasTag} сканирует сообщение базового контекста и запоминает
 * найденные теги, пока сообщение не изменится.
 *
 * Инстансы изменяемы и не потокобезопасны.
 */
final class FormattingContext implements MessageContext {

    /**
     * Insertion order is kept, and the merged resolver uses this order after the base resolver.
     */
    private final List<TagResolver> resolvers = new ArrayList<>(4);
    private MessageContext base;
    /**
     * A null value means stale: it starts null and is reset by every mutator, and the next
     * tagResolver() call rebuilds it.
     */
    private @Nullable TagResolver resolved;
    /**
     * Null until the first hasTag call, so message.equals(null) is false and the first call always
     * scans.
     */
    private @Nullable String scannedMessage;
    private @NonNull Set<String> presentTags = Set.of();

    FormattingContext(@NonNull MessageContext base) {
        this.base = base;
    }

    @Override
    public @NonNull MessageContext base() {
        return base;
    }

    /**
     * Перебазирует контекст на новый базовый контекст, при этом сохраняя все
     * ранее добавленные резолверы.
     */
    public MessageContext withBase(@NonNull MessageContext base) {
        this.base = base;
        // The cache is cleared because the old base's resolver sits at slot 0 of the merged
        // resolver, while the added resolvers carry over to the new base. scannedMessage is kept,
        // so hasTag rescans only if the new base's message differs.
        this.resolved = null;
        return this;
    }

    /** Добавляет резолвер и инвалидирует кэш материализованного {@link TagResolver}. */
    public MessageContext withTagResolver(@NonNull TagResolver tagResolver) {
        resolvers.add(tagResolver);
        this.resolved = null;
        return this;
    }

    @Override
    public MessageContext addTagResolver(@Nullable TagResolver tagResolver) {
        // A null resolver leaves the instance and its cache untouched.
        return tagResolver == null ? this : withTagResolver(tagResolver);
    }

    @Override
    public MessageContext addTagResolvers(TagResolver @NonNull ... tagResolvers) {
        // A null or empty array returns early, so the cache survives.
        if (tagResolvers == null || tagResolvers.length == 0) {
            return this;
        }

        for (TagResolver tagResolver : tagResolvers) {
            // Null elements are skipped, but the cache is still cleared below even if every
            // element was null.
            if (tagResolver != null) {
                resolvers.add(tagResolver);
            }
        }
        this.resolved = null;
        return this;
    }

    @Override
    public boolean hasTag(@NonNull String name) {
        String message = base.message();
        // Strings are compared by equals, not identity, so a new but equal message string reuses
        // the previous set. A null message would throw NullPointerException here.
        if (!message.equals(scannedMessage)) {
            scannedMessage = message;
            presentTags = TagPresence.scan(message);
        }

        return presentTags.contains(name);
    }

    @Override
    public @NonNull TagResolver tagResolver() {
        TagResolver result = resolved;
        if (result == null) {
            // With no additions the base resolver is returned unwrapped.
            if (resolvers.isEmpty()) {
                result = base.tagResolver();
            } else {
                // Base goes first and the additions follow in order. For example, with two added
                // resolvers the array is [base, r1, r2], of length 3.
                TagResolver[] all = new TagResolver[resolvers.size() + 1];
                all[0] = base.tagResolver();
                for (int i = 0; i < resolvers.size(); i++) {
                    all[i + 1] = resolvers.get(i);
                }
                result = LazyTagResolver.of(all);
            }
            resolved = result;
        }

        return result;
    }

}
