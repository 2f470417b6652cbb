/*
 * One message to build: its receiver, its MiniMessage text and the tag resolver for that text. A
 * wrapping context answers message and receiver from its base.
 */
package net.ralletro.pulse.model.event.message.context;

import net.ralletro.pulse.library.adventure.text.minimessage.tag.resolver.TagResolver;
import net.ralletro.pulse.model.entity.FPlayer;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public interface MessageContext {

    @NonNull MessageContext base();

    default @NonNull String message() {
        return base().message();
    }

    default FPlayer receiver() {
        return base().receiver();
    }

    @NonNull TagResolver tagResolver();

    /** Whether the message holds a tag of this name. */
    boolean hasTag(@NonNull String name);

    MessageContext addTagResolver(@Nullable TagResolver tagResolver);

    MessageContext addTagResolvers(TagResolver @NonNull ... tagResolvers);

    /** Equal keys build equal components. */
    record CacheKey(FPlayer receiver, String message, TagResolver tagResolver) {
    }
}
