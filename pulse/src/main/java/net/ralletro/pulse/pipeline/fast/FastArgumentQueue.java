/*
 * ArgumentQueue over plain strings, handed by the fast parser to tag resolvers. An index walks the
 * list, and each pop or peek builds a Tag.Argument from the string at that moment through
 * argumentFactory. Peeking and then popping the same position therefore calls the factory twice.
 * reset rewinds the cursor to the first argument, so a resolver can read the arguments again.
 */
package net.ralletro.pulse.pipeline.fast;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.ralletro.pulse.library.adventure.text.minimessage.internal.parser.Token;
import net.ralletro.pulse.library.adventure.text.minimessage.internal.parser.TokenParser;
import net.ralletro.pulse.library.adventure.text.minimessage.internal.parser.TokenType;
import net.ralletro.pulse.library.adventure.text.minimessage.internal.parser.node.TagPart;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.Tag;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.resolver.ArgumentQueue;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Минимальный {@link ArgumentQueue} для fast-поиска резолверов. Аргументы
 * хранятся строками и превращаются в {@link Tag.Argument} лениво через
 * {@code argumentFactory}.
 */
final class FastArgumentQueue implements ArgumentQueue {

    private final List<String> arguments;
    private final Function<String, Tag.Argument> argumentFactory;
    /**
     * Ranges from 0 to arguments.size(), and equals the size once all arguments are consumed.
     */
    private int index;

    FastArgumentQueue(@NonNull List<String> arguments, @NonNull Function<String, Tag.Argument> argumentFactory) {
        this.arguments = arguments;
        this.argumentFactory = argumentFactory;
    }

    /**
     * Wraps the value in a TagPart whose token spans the whole string, from 0 to length, as
     * TAG_VALUE, and hands the TagPart the given provider.
     */
    static Tag.@NonNull Argument createArgument(@NonNull String value, TokenParser.@NonNull TagProvider provider) {
        return new TagPart(value, new Token(0, value.length(), TokenType.TAG_VALUE), provider);
    }

    @Override
    public Tag.@NonNull Argument pop() {
        // An exhausted queue throws IllegalStateException instead of returning null.
        if (!hasNext()) {
            throw new IllegalStateException("Missing argument for this tag!");
        }

        return argument(index++);
    }

    public Tag.@NonNull Argument popOr(@NonNull String errorMessage) {
        if (!hasNext()) {
            throw new IllegalStateException(errorMessage);
        }

        return argument(index++);
    }

    /**
     * The supplier is evaluated only when the queue is exhausted.
     */
    public Tag.@NonNull Argument popOr(@NonNull Supplier<String> errorMessage) {
        if (!hasNext()) {
            throw new IllegalStateException(errorMessage.get());
        }

        return argument(index++);
    }

    @Override
    public Tag.@Nullable Argument peek() {
        // Returns null at the end and never moves the cursor.
        return hasNext() ? argument(index) : null;
    }

    @Override
    public boolean hasNext() {
        return index < arguments.size();
    }

    @Override
    public void reset() {
        index = 0;
    }

    private Tag.@NonNull Argument argument(int position) {
        return argumentFactory.apply(arguments.get(position));
    }

    @Override
    public String toString() {
        return arguments.toString();
    }
}
