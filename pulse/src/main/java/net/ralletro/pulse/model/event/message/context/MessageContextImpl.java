/*
 * The plain message context: it is its own base, and each added resolver gives a new context whose
 * resolver asks the old one first.
 */
package net.ralletro.pulse.model.event.message.context;

import net.ralletro.pulse.library.adventure.text.minimessage.tag.resolver.TagResolver;
import net.ralletro.pulse.model.entity.FPlayer;
import net.ralletro.pulse.util.tag.LazyTagResolver;
import net.ralletro.pulse.util.tag.TagPresence;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public record MessageContextImpl(FPlayer receiver, @NonNull String message, @NonNull TagResolver tagResolver)
        implements MessageContext {

    @Override
    public @NonNull MessageContext base() {
        return this;
    }

    @Override
    public boolean hasTag(@NonNull String name) {
        // Scans the message text on every call; nothing is stored, so repeated calls scan it
        // again.
        return TagPresence.scan(message).contains(name);
    }

    @Override
    public MessageContext addTagResolver(@Nullable TagResolver added) {
        // The receiver and message carry over unchanged and this context is not modified, so
        // callers must keep the returned context; a null resolver returns this.
        return added == null ? this : new MessageContextImpl(receiver, message, LazyTagResolver.of(tagResolver, added));
    }

    @Override
    public MessageContext addTagResolvers(TagResolver @NonNull ... tagResolvers) {
        // Folds from left to right: with resolvers a and b, the result wraps (this plus a) plus b;
        // null entries add nothing, and an empty array returns this.
        MessageContext context = this;
        for (TagResolver added : tagResolvers) {
            context = context.addTagResolver(added);
        }

        return context;
    }
}
