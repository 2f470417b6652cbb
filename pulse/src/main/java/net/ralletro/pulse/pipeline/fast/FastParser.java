/*
 * Parses MiniMessage text into a component without MiniMessage's token list and node tree: text
 * with its escapes, opening, closing and self-closing tags with their arguments, read in one pass.
 * Tags come from the given resolver and then from the MiniMessage instance's own tags, the order in
 * which MiniMessage ranks them. Inserting tags that allow children hold what follows until they
 * are closed, PreProcess tags splice their text in, and gradient and rainbow colour what they hold
 * through ColorTransform. Anything else, like text that MiniMessage would read in a way this
 * parser does not, makes parse answer null, so that the caller falls back to MiniMessage.
 */
package net.ralletro.pulse.pipeline.fast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Pattern;

import net.ralletro.pulse.library.adventure.key.Key;
import net.ralletro.pulse.library.adventure.text.Component;
import net.ralletro.pulse.library.adventure.text.event.ClickEvent;
import net.ralletro.pulse.library.adventure.text.minimessage.Context;
import net.ralletro.pulse.library.adventure.text.minimessage.MiniMessage;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.Inserting;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.Modifying;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.PreProcess;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.Tag;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.resolver.TagResolver;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

final class FastParser {

    private static final Pattern TAG_NAME = Pattern.compile("[!?#]?[a-z0-9_-]*");

    // as many splices as MiniMessage makes passes over PreProcess tags
    private static final int MAX_PRE_PROCESS = 16;

    private final TagResolver resolver;
    private final MiniMessage miniMessage;
    private final Context context;
    private final Function<String, Tag.Argument> argumentFactory;
    private final boolean customClick;

    // the root first, then each tag that is open
    private final Deque<Frame> open = new ArrayDeque<>();
    private final StringBuilder text = new StringBuilder();
    private String message;
    private int preProcessed;

    FastParser(@NonNull String message,
               @NonNull TagResolver resolver,
               @NonNull MiniMessage miniMessage,
               @NonNull Context context,
               @NonNull Function<String, Tag.Argument> argumentFactory,
               boolean customClick) {
        this.message = message;
        this.resolver = resolver;
        this.miniMessage = miniMessage;
        this.context = context;
        this.argumentFactory = argumentFactory;
        this.customClick = customClick;
    }

    @Nullable Component parse() {
        open.push(new Frame(null, Component.empty(), null));

        int index = 0;
        while (index < message.length()) {
            char c = message.charAt(index);
            // MiniMessage refuses legacy colour codes
            if (c == '§') return null;

            if (c == '\\' && index + 1 < message.length()
                    && (message.charAt(index + 1) == '<' || message.charAt(index + 1) == '\\')) {
                text.append(message.charAt(index + 1));
                index += 2;
            } else if (c == '<') {
                List<String> parts = new ArrayList<>();
                int end = readTag(index, parts);
                if (end < 0) return null;

                flushText();
                index = tag(index, end, parts);
                if (index < 0) return null;
            } else {
                text.append(c);
                index++;
            }
        }

        flushText();
        while (open.size() > 1) {
            closeTop();
        }

        return open.pop().build();
    }

    /**
     * The index of the '>' that ends the tag starting at start, or -1 where there is none or another
     * '<' comes first. The tag's inside goes into parts, split at each ':' outside quoted arguments
     * except one that starts "://"; the quotes stay, and the arguments take them off.
     */
    private int readTag(int start, List<String> parts) {
        int from = start + 1;
        char quote = 0;
        for (int i = from; i < message.length(); i++) {
            char c = message.charAt(i);
            if (quote != 0) {
                if (c == '\\' && i + 1 < message.length()
                        && (message.charAt(i + 1) == quote || message.charAt(i + 1) == '\\')) {
                    i++;
                } else if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == ':' && !message.startsWith("//", i + 1)) {
                parts.add(message.substring(from, i));
                from = i + 1;
            } else if (c == '>') {
                parts.add(message.substring(from, i));
                return i;
            } else if (c == '<') {
                return -1;
            }
        }

        return -1;
    }

    /**
     * Handles the tag between start and end, and gives the index to go on from, or -1 where the
     * tag is one this parser does not handle.
     */
    private int tag(int start, int end, List<String> parts) {
        int last = parts.size() - 1;
        boolean closing = parts.get(0).startsWith("/");
        boolean selfClosing = !closing && end - start > 2 && parts.get(last).endsWith("/");
        if (closing) {
            parts.set(0, parts.get(0).substring(1));
        } else if (selfClosing) {
            parts.set(last, parts.get(last).substring(0, parts.get(last).length() - 1));
        }

        String name = parts.get(0).toLowerCase(Locale.ROOT);
        if (name.isEmpty() || !TAG_NAME.matcher(name).matches()) return -1;

        if (closing) {
            return parts.size() == 1 && close(name) ? end + 1 : -1;
        }

        List<String> arguments = parts.subList(1, parts.size());
        Tag tag = customClick(name, arguments);
        if (tag == null) {
            tag = resolve(name, arguments);
        }

        // MiniMessage splices only a PreProcess tag that is not self-closing
        if (tag instanceof PreProcess preProcess && !selfClosing) {
            if (++preProcessed > MAX_PRE_PROCESS) return -1;

            message = message.substring(0, start) + preProcess.value() + message.substring(end + 1);
            return start;
        }

        if (tag instanceof Inserting inserting) {
            if (selfClosing || !inserting.allowsChildren()) {
                open.peek().children.add(inserting.value());
            } else {
                open.push(new Frame(name, inserting.value(), null));
            }

            return end + 1;
        }

        Colorizer colorizer = tag instanceof Modifying ? colorizer(name, arguments) : null;
        if (colorizer == null) return -1;

        if (!selfClosing) {
            open.push(new Frame(name, Component.empty(), colorizer));
        }

        return end + 1;
    }

    private @Nullable Tag resolve(String name, List<String> arguments) {
        FastArgumentQueue queue = new FastArgumentQueue(arguments, argumentFactory);
        Tag tag = resolver.has(name) ? resolver.resolve(name, queue, context) : null;
        if (tag == null && miniMessage.tags().has(name)) {
            queue.reset();
            tag = miniMessage.tags().resolve(name, queue, context);
        }

        return tag;
    }

    /** {@code <click:custom:KEY:PAYLOAD>}, which MiniMessage's own click tag cannot build. */
    @SuppressWarnings("deprecation")
    private @Nullable Tag customClick(String name, List<String> arguments) {
        if (!customClick || !name.equals("click") || arguments.size() != 3 || !value(arguments.get(0)).equals("custom")) {
            return null;
        }

        return Tag.styling(ClickEvent.custom(Key.key(value(arguments.get(1))), value(arguments.get(2))));
    }

    private @Nullable Colorizer colorizer(String name, List<String> arguments) {
        List<String> values = arguments.stream().map(this::value).toList();
        return switch (name) {
            case "gradient" -> new GradientColorizer(values);
            case "rainbow" -> new RainbowColorizer(values);
            default -> null;
        };
    }

    private String value(String argument) {
        return argumentFactory.apply(argument).value();
    }

    /** Closes the innermost open tag of this name and all opened after it. */
    private boolean close(String name) {
        int depth = 0;
        for (Frame frame : open) {
            if (frame.name == null) return false;
            depth++;
            if (frame.name.equals(name)) break;
        }

        for (int i = 0; i < depth; i++) {
            closeTop();
        }

        return true;
    }

    private void closeTop() {
        Frame frame = open.pop();
        open.peek().children.add(frame.build());
    }

    private void flushText() {
        if (text.length() == 0) return;

        open.peek().children.add(Component.text(text.toString()));
        text.setLength(0);
    }

    /** An open tag: its name, the component it inserts, and what it holds so far. */
    private static final class Frame {

        private final @Nullable String name;
        private final Component value;
        private final @Nullable Colorizer colorizer;
        private final List<Component> children = new ArrayList<>();

        private Frame(@Nullable String name, Component value, @Nullable Colorizer colorizer) {
            this.name = name;
            this.value = value;
            this.colorizer = colorizer;
        }

        private Component build() {
            if (colorizer != null) {
                colorizer.init(ColorTransform.sizeOf(children));
                children.replaceAll(child -> ColorTransform.apply(child, colorizer));
            }

            if (children.isEmpty()) return value;

            List<Component> all = new ArrayList<>(value.children());
            all.addAll(children);
            return value.children(all);
        }
    }
}
