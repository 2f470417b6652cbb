/*
 * Tests the message pipeline, which turns a MessageContext (receiver, raw text, TagResolver) into
 * a Component. It also tests the FormattingContext that listeners edit and TagPresence.scan.
 * Results are flattened to plain text, so the checks compare visible text only. A static block
 * registers a translation key with the global translator once per class load. Each test instance
 * gets its own injector, pipeline and EventDispatcher. Listeners registered on that dispatcher see
 * MessageFormattingEvent during build, and counting their calls shows when a result is reused from
 * the cache.
 */
package net.ralletro.pulse.pipeline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.ralletro.pulse.PulseModule;
import net.ralletro.pulse.constant.SettingText;
import net.ralletro.pulse.dispatcher.EventDispatcher;
import net.ralletro.pulse.library.adventure.key.Key;
import net.ralletro.pulse.library.adventure.text.Component;
import net.ralletro.pulse.library.adventure.text.minimessage.MiniMessage;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.resolver.Placeholder;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.resolver.TagResolver;
import net.ralletro.pulse.library.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.ralletro.pulse.library.adventure.translation.GlobalTranslator;
import net.ralletro.pulse.library.adventure.translation.TranslationStore;
import net.ralletro.pulse.library.guice.Guice;
import net.ralletro.pulse.library.guice.Injector;
import net.ralletro.pulse.model.entity.FPlayer;
import net.ralletro.pulse.model.event.message.MessageFormattingEvent;
import net.ralletro.pulse.model.event.message.context.MessageContext;
import net.ralletro.pulse.model.event.message.context.MessageContextImpl;
import net.ralletro.pulse.util.tag.TagPresence;

import org.junit.jupiter.api.Test;

class HytaleMessagePipelineTest {

    /**
     * The settings map is empty, so no LOCALE is set; the first test shows such a receiver gets
     * the English text.
     */
    private static final FPlayer ENGLISH = new FPlayer(UUID.randomUUID(), Map.of());

    static {
        // Registers pulse.greeting for English and Russian in the process-wide GlobalTranslator,
        // which the <lang:...> tag in translatesIntoReceiversLocale renders through.
        TranslationStore.StringBased<MessageFormat> store = TranslationStore.messageFormat(Key.key("pulse", "test"));
        store.register("pulse.greeting", Locale.ENGLISH, new MessageFormat("Hello"));
        store.register("pulse.greeting", Locale.forLanguageTag("ru"), new MessageFormat("Привет"));
        GlobalTranslator.translator().addSource(store);
    }

    /**
     * The pipeline and dispatcher come from the same injector, so a listener registered on this
     * dispatcher takes part in this pipeline's builds.
     */
    private final Injector injector = Guice.createInjector(new PulseModule());
    private final MessagePipelineImpl pipeline = injector.getInstance(MessagePipelineImpl.class);
    private final EventDispatcher dispatcher = injector.getInstance(EventDispatcher.class);

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    /**
     * Wraps the three inputs in a MessageContextImpl, builds it, and flattens the Component to
     * plain text.
     */
    private String build(FPlayer receiver, String message, TagResolver resolver) {
        return plain(pipeline.build(new MessageContextImpl(receiver, message, resolver)));
    }

    @Test
    void translatesIntoReceiversLocale() {
        // The locale is stored in the "ru_RU" underscore form and still selects the "ru"
        // translation.
        FPlayer russian = new FPlayer(UUID.randomUUID(), Map.of(SettingText.LOCALE, "ru_RU"));

        assertEquals("Привет!", build(russian, "<lang:pulse.greeting>!", TagResolver.empty()));
        assertEquals("Hello!", build(ENGLISH, "<lang:pulse.greeting>!", TagResolver.empty()));
    }

    @Test
    void listenerAddsResolverWhenTagIsPresent() {
        AtomicInteger added = new AtomicInteger();
        // Adds the ping placeholder only when the message contains that tag, and counts each time
        // it does.
        dispatcher.register(MessageFormattingEvent.class, event -> {
            if (event.context().hasTag("ping")) {
                added.incrementAndGet();
                event.context().addTagResolver(Placeholder.unparsed("ping", "pong"));
            }
        });

        // Without a ping tag the listener adds nothing, so the counter stays 0.
        assertEquals("no tag here", build(ENGLISH, "no tag here", TagResolver.empty()));
        assertEquals(0, added.get());
        // <name> resolves through the context's own resolver and <ping> through the one the
        // listener added. The counter rises to exactly 1.
        assertEquals("Steve: pong", build(ENGLISH, "<name>: <ping>", Placeholder.unparsed("name", "Steve")));
        assertEquals(1, added.get());
    }

    @Test
    void textTheFastParserRefusesBuildsThroughMiniMessage() {
        // The fast parser returns null for "i <3 you", so this message goes through MiniMessage,
        // which keeps "<3" as literal text and drops <red> from the plain output.
        assertEquals("i <3 you", build(ENGLISH, "<red>i <3 you", TagResolver.empty()));
        assertEquals("a b", build(ENGLISH, "a<reset> b", TagResolver.empty()));
        // MiniMessage refuses legacy colour codes: the failure is logged and the message is empty
        assertEquals("", build(ENGLISH, "§cred", TagResolver.empty()));
    }

    @Test
    void equalContextIsServedFromCache() {
        // Counts listener calls; each count is one build that was not answered from the cache.
        AtomicInteger dispatched = new AtomicInteger();
        dispatcher.register(MessageFormattingEvent.class, event -> dispatched.incrementAndGet());
        TagResolver resolver = Placeholder.unparsed("name", "Steve");

        build(ENGLISH, "hi <name>", resolver);
        // A new resolver instance with equal content is served from the cache, so the cache key
        // compares resolvers by equality, not identity.
        build(ENGLISH, "hi <name>", Placeholder.unparsed("name", "Steve"));
        assertEquals(1, dispatched.get());

        // A different placeholder value means a different key, so the event fires again and the
        // count reaches 2.
        build(ENGLISH, "hi <name>", Placeholder.unparsed("name", "Alex"));
        assertEquals(2, dispatched.get());
    }

    @Test
    void formattingContextAsksBaseFirstAndRebuildsAfterChanges() {
        MiniMessage miniMessage = injector.getInstance(MiniMessage.class);
        TagResolver base = Placeholder.unparsed("a", "base");
        // Wraps a base context whose message needs <a> and <b>, while the base resolver supplies
        // only <a>.
        FormattingContext context = new FormattingContext(new MessageContextImpl(ENGLISH, "<a> <b>", base));
        // Before anything is added, tagResolver() returns the base resolver itself, not a wrapper.
        assertSame(base, context.tagResolver());

        // Null entries are skipped. The added "a" does not win over the base's "a", because the
        // base is asked first; the result is "base b1".
        context.addTagResolvers(Placeholder.unparsed("a", "added"), null, Placeholder.unparsed("b", "b1"));
        TagResolver merged = context.tagResolver();
        // The merged resolver is cached: asking again without changes returns the same instance.
        assertSame(merged, context.tagResolver());
        assertEquals("base b1", plain(miniMessage.deserialize(context.message(), merged)));

        // Adding null is no change, so the cached merged resolver is kept.
        context.addTagResolver(null);
        assertSame(merged, context.tagResolver());

        // withBase replaces the base, which discards the cached resolver. The added resolvers
        // remain, so "a" now comes from the added one ("added") because the new base has no "a".
        context.withBase(new MessageContextImpl(ENGLISH, "<a> <b> <c>", Placeholder.unparsed("c", "c0")));
        assertNotSame(merged, context.tagResolver());
        assertEquals("added b1 c0", plain(miniMessage.deserialize(context.message(), context.tagResolver())));
        // hasTag reads the new base's message, which contains <c>.
        assertEquals(true, context.hasTag("c"));
        // receiver() also follows the new base, whose receiver has no LOCALE setting.
        assertNull(context.receiver().settings().get(SettingText.LOCALE));
    }

    @Test
    void tagPresenceFindsNestedAndClosingTagsButNotEscapedOnes() {
        // Tag names are lowercased (RED becomes red). Names inside a quoted argument (name),
        // closing tags (b) and self-closing tags (c) are all found. The escaped \<escaped> is
        // skipped.
        assertEquals(Set.of("red", "hover", "name", "b", "c"),
                TagPresence.scan("<RED><hover:show_text:'<name>'>x</b> <c/> \\<escaped> \\\\"));
        // The Java text is \\<after>: an escaped backslash followed by a real tag, so after
        // counts. "< b" and "<>" are not tags.
        assertEquals(Set.of("after"), TagPresence.scan("\\\\<after> a < b <>"));
    }
}
