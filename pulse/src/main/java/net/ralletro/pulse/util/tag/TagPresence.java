/*
 * Finds the names of the tags that a MiniMessage string holds: opening, closing and self-closing
 * tags, and tags inside other tags' arguments, lower-cased as MiniMessage resolves them. A tag
 * escaped with a backslash is text.
 */
package net.ralletro.pulse.util.tag;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.jspecify.annotations.NonNull;

public final class TagPresence {

    private TagPresence() {
    }

    public static @NonNull Set<String> scan(@NonNull String message) {
        Set<String> names = new HashSet<>();
        int length = message.length();
        for (int i = 0; i < length; i++) {
            char c = message.charAt(i);
            if (c == '\\') {
                i++;
                continue;
            }

            if (c != '<') continue;

            int start = i + 1;
            if (start < length && message.charAt(start) == '/') start++;

            int end = start;
            while (end < length && isNameChar(message.charAt(end))) end++;

            if (end > start && end < length && isNameEnd(message.charAt(end))) {
                names.add(message.substring(start, end).toLowerCase(Locale.ROOT));
            }
        }

        return names;
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '#' || c == '!' || c == '?';
    }

    private static boolean isNameEnd(char c) {
        return c == '>' || c == ':' || c == '/';
    }
}
