/*
 * One resolver over several, kept as they are rather than merged: they are asked in the given
 * order, and the first that has the tag and resolves it answers.
 */
package net.ralletro.pulse.util.tag;

import net.ralletro.pulse.library.adventure.text.minimessage.Context;
import net.ralletro.pulse.library.adventure.text.minimessage.ParsingException;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.Tag;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.resolver.ArgumentQueue;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.resolver.TagResolver;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public final class LazyTagResolver implements TagResolver {

    private final TagResolver[] resolvers;

    private LazyTagResolver(TagResolver[] resolvers) {
        this.resolvers = resolvers;
    }

    /**
     * The array is cloned, so later writes to the caller's array leave the order and the set
     * unchanged. With no resolvers, has is false and resolve gives null.
     */
    public static @NonNull TagResolver of(TagResolver @NonNull ... resolvers) {
        return new LazyTagResolver(resolvers.clone());
    }

    @Override
    public @Nullable Tag resolve(@NonNull String name, @NonNull ArgumentQueue arguments, @NonNull Context ctx) throws ParsingException {
        for (TagResolver resolver : resolvers) {
            // Skipping resolvers without the name keeps them from seeing or consuming the
            // arguments.
            if (!resolver.has(name)) continue;

            Tag tag = resolver.resolve(name, arguments, ctx);
            if (tag != null) return tag;

            // A resolver that has the name but answered null may have read arguments. Resetting
            // lets the next resolver start from the first one again.
            arguments.reset();
        }

        return null;
    }

    @Override
    public boolean has(@NonNull String name) {
        for (TagResolver resolver : resolvers) {
            // True when any resolver has the name, even if each of them would then resolve it to
            // null.
            if (resolver.has(name)) return true;
        }

        return false;
    }
}
