/*
 * Turns components into text.
 */
package net.ralletro.pulse.serializer;

import net.ralletro.pulse.library.adventure.text.Component;
import net.ralletro.pulse.library.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.ralletro.pulse.library.guice.Singleton;

import org.jspecify.annotations.NonNull;

@Singleton
public class ComponentSerializer {

    /**
     * Keeps only the text of the component and its children and drops colours, decorations and
     * events. For example, red "hi" with a bold "!" child gives "hi!".
     */
    public @NonNull String toPlain(@NonNull Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
