/*
 * Compares FastMessageParser with MiniMessage on the same input and resolver. Where the fast
 * parser accepts a message, its output must match MiniMessage's. Where it cannot handle one, it
 * returns null. styledText flattens a component tree into one entry per code point, paired with
 * the effective style from all its ancestors. Two trees with different shapes therefore compare
 * equal when they display the same way. The parser and MiniMessage come from the same injector, so
 * both run with the module's configuration.
 */
package net.ralletro.pulse.pipeline.fast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import net.ralletro.pulse.PulseModule;
import net.ralletro.pulse.library.adventure.key.Key;
import net.ralletro.pulse.library.adventure.text.Component;
import net.ralletro.pulse.library.adventure.text.TextComponent;
import net.ralletro.pulse.library.adventure.text.event.ClickEvent;
import net.ralletro.pulse.library.adventure.text.format.Style;
import net.ralletro.pulse.library.adventure.text.minimessage.MiniMessage;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.resolver.Placeholder;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.resolver.TagResolver;
import net.ralletro.pulse.library.guice.Guice;
import net.ralletro.pulse.library.guice.Injector;

import org.junit.jupiter.api.Test;

class FastMessageParserTest {

    private final Injector injector = Guice.createInjector(new PulseModule());
    private final FastMessageParser parser = injector.getInstance(FastMessageParser.class);
    private final MiniMessage miniMessage = injector.getInstance(MiniMessage.class);

    /** Each code point of the component's text with the style it shows in. */
    private static List<String> styledText(Component component) {
        // Starts from Style.empty() so the root's own style is the first layer merged.
        List<String> out = new ArrayList<>();
        collect(component, Style.empty(), out);
        return out;
    }

    private static void collect(Component component, Style parent, List<String> out) {
        // Merges the component's style over its parent's, so every entry carries the full style it
        // is shown in.
        Style style = parent.merge(component.style());
        if (component instanceof TextComponent text) {
            // Splits by code point rather than char, so a surrogate pair is one entry.
            text.content().codePoints().forEach(cp -> out.add(Character.toString(cp) + " " + style));
        } else {
            // A non-text component is recorded by class name and style, so its position and
            // styling must still match.
            out.add(component.getClass().getSimpleName() + " " + style);
        }

        // Children are visited depth first in order, keeping entries in reading order.
        component.children().forEach(child -> collect(child, style, out));
    }

    private void assertSameAsMiniMessage(String message, TagResolver resolver) {
        Component fast = parser.deserialize(message, resolver);
        // A null result means the fast parser refused the message. The message itself is the
        // assertion label, so a failure names the input.
        assertNotNull(fast, message);
        assertEquals(styledText(miniMessage.deserialize(message, resolver)), styledText(fast), message);
    }

    @Test
    void styledTextWithPlaceholderEqualsMiniMessage() {
        TagResolver player = Placeholder.unparsed("player", "Steve");
        // Covers an unparsed placeholder inside bold and a hover tag with a quoted argument that
        // is never closed.
        assertSameAsMiniMessage("<red>Hello, <bold><player></bold>! <hover:show_text:'hi'>how are you?", player);
    }

    @Test
    void nestedAndClosedTags() {
        // </b> closes bold while <i> is still open inside it, then <br> and a self-closing <b/>
        // follow. The style of each character has to match MiniMessage's handling of these cases.
        assertSameAsMiniMessage("<red>a<b>b<i>c</b>d</red>e<u>f</u><#00ff00>g<br>h<b/>i", TagResolver.empty());
        // Unquoted arguments may contain colons (the URL), and a quoted argument keeps its colon
        // inside ('x:y').
        assertSameAsMiniMessage("<click:open_url:https://example.org/page>link</click> <insert:'x:y'>z", TagResolver.empty());
    }

    @Test
    void escapes() {
        // \<red> is literal text, \\ before <green> is an escaped backslash followed by a real
        // tag, and a lone backslash before "slash" stays as written.
        assertSameAsMiniMessage("\\<red>not a tag \\\\<green>back\\slash", TagResolver.empty());
    }

    @Test
    void preProcessTagIsSplicedIn() {
        // A parsed placeholder is spliced in as markup, so its unclosed <green> colours the text
        // that follows it.
        TagResolver parsed = Placeholder.parsed("rank", "<gold>[Admin]</gold> <green>");
        assertSameAsMiniMessage("<rank>Steve <b>says", parsed);
        // MiniMessage splices no self-closing PreProcess tag, so the fast parser leaves it to MiniMessage
        assertNull(parser.deserialize("<rank/>Steve", parsed));
    }

    @Test
    void gradientAndRainbowColoursEqualMiniMessage() {
        // Gradients with phase arguments (0.5, -0.3), nested colour and decoration tags inside,
        // and a bare <gradient> with defaults must colour each character exactly as MiniMessage
        // does.
        assertSameAsMiniMessage("<gradient:red:#0000ff:0.5>abc<green>de</green><b>fg</b>hij</gradient>k", TagResolver.empty());
        assertSameAsMiniMessage("<gradient:gold:dark_grey:aqua:-0.3>colours<gray>mid</gray>end", TagResolver.empty());
        assertSameAsMiniMessage("<gradient>plain default", TagResolver.empty());
        // !3 reverses the rainbow with phase 3, and a nested <red> overrides it for one character.
        assertSameAsMiniMessage("<rainbow:!3>backwards<red>x</red>rainbow</rainbow> <rainbow:2>two", TagResolver.empty());
    }

    @Test
    void tagInsideArgumentResolvesThroughCurrentResolver() {
        // Tags inside quoted arguments go through the current resolver, so <c> becomes dark_aqua
        // both as a colour and as hover text.
        TagResolver colour = Placeholder.parsed("c", "dark_aqua");
        assertSameAsMiniMessage("<color:'<c>'>tinted</color> <hover:show_text:'<c>'>x", colour);
    }

    @Test
    void unknownTagsAndBadArgumentsGiveNull() {
        // Each of these gives null: an unknown tag, an invalid colour, a gradient with one colour,
        // a stray closing tag, and "<3", which is not a tag.
        assertNull(parser.deserialize("<nothing>x", TagResolver.empty()));
        assertNull(parser.deserialize("<color:notacolor>x", TagResolver.empty()));
        assertNull(parser.deserialize("<gradient:red>x", TagResolver.empty()));
        assertNull(parser.deserialize("a </b> b", TagResolver.empty()));
        assertNull(parser.deserialize("i <3 you", TagResolver.empty()));
    }

    @SuppressWarnings("deprecation")
    @Test
    void customClickOnlyWhenAsked() {
        // A custom click event with a namespaced key and a payload.
        String message = "<click:custom:'pulse:ping':payload>press";
        // With the third argument false the parser refuses custom clicks and returns null.
        assertNull(parser.deserialize(message, TagResolver.empty(), false));

        Component component = parser.deserialize(message, TagResolver.empty(), true);
        assertNotNull(component);
        // With it true the result equals, as a whole component, plain text carrying the custom
        // click event.
        assertEquals(Component.text("press").clickEvent(ClickEvent.custom(Key.key("pulse:ping"), "payload")), component);
        String command = "<red><click:run_command:/x>r";
        // Enabling custom clicks leaves ordinary click actions matching MiniMessage.
        assertEquals(styledText(miniMessage.deserialize(command)), styledText(parser.deserialize(command, TagResolver.empty(), true)));
    }
}
