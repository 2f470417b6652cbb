/*
 * Builds a message's component. The context is wrapped in a FormattingContext and handed to the
 * listeners of MessageFormattingEvent, which may add tag resolvers; the text is then parsed with
 * the fast parser, and with MiniMessage where the fast parser gives up. Results are cached under
 * the context's CacheKey.
 */
package net.ralletro.pulse.pipeline;

import net.ralletro.pulse.dispatcher.EventDispatcher;
import net.ralletro.pulse.library.adventure.text.Component;
import net.ralletro.pulse.library.adventure.text.minimessage.MiniMessage;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.resolver.TagResolver;
import net.ralletro.pulse.library.caffeine.cache.Cache;
import net.ralletro.pulse.logging.FLogger;
import net.ralletro.pulse.model.event.message.MessageFormattingEvent;
import net.ralletro.pulse.model.event.message.context.MessageContext;
import net.ralletro.pulse.pipeline.fast.FastMessageParser;
import net.ralletro.pulse.platform.adapter.PlatformPlayerAdapter;
import net.ralletro.pulse.serializer.ComponentSerializer;
import net.ralletro.pulse.util.LazyInstance;

import org.jspecify.annotations.NonNull;

/**
 * Holds no state of its own beyond the cache; each build reads the cache, then the event's
 * listeners, then one or both parsers, in that order.
 */
public class MessagePipelineImpl {

    private final FLogger fLogger;
    private final MiniMessage miniMessage;
    private final EventDispatcher eventDispatcher;
    private final ComponentSerializer componentSerializer;
    private final FastMessageParser fastMessageParser;
    private final LazyInstance<PlatformPlayerAdapter> platformPlayerAdapter;
    private final Cache<MessageContext.CacheKey, Component> messageContextCache;

    public MessagePipelineImpl(FLogger fLogger,
                               MiniMessage miniMessage,
                               EventDispatcher eventDispatcher,
                               ComponentSerializer componentSerializer,
                               FastMessageParser fastMessageParser,
                               LazyInstance<PlatformPlayerAdapter> platformPlayerAdapter,
                               Cache<MessageContext.CacheKey, Component> messageContextCache) {
        this.fLogger = fLogger;
        this.miniMessage = miniMessage;
        this.eventDispatcher = eventDispatcher;
        this.componentSerializer = componentSerializer;
        this.fastMessageParser = fastMessageParser;
        this.platformPlayerAdapter = platformPlayerAdapter;
        this.messageContextCache = messageContextCache;
    }

    public @NonNull Component build(MessageContext messageContext) {
        // The key is taken from the context as given, before listeners run. Resolvers they add
        // later are not part of it, so equal receiver, message and resolver always share one
        // result.
        MessageContext.CacheKey key = new MessageContext.CacheKey(
                messageContext.receiver(), messageContext.message(), messageContext.tagResolver());
        Component cached = messageContextCache.getIfPresent(key);
        // A hit returns before the event is dispatched, so listeners run only on a miss for that
        // key.
        if (cached != null) return cached;

        FormattingContext formattingContext = new FormattingContext(messageContext);
        eventDispatcher.dispatch(new MessageFormattingEvent(formattingContext));

        // Read only after dispatch, so changes that listeners made to the text or resolvers take
        // effect.
        String message = formattingContext.message();
        TagResolver tagResolver = formattingContext.tagResolver();
        // A null result means the fast parser declined the text, and MiniMessage parses it
        // instead.
        Component component = fastMessageParser.deserialize(message, tagResolver);
        if (component == null) {
            try {
                component = miniMessage.deserialize(message, tagResolver);
            } catch (Exception e) {
                fLogger.warning("Failed to parse message: " + message, e);
                component = Component.empty();
            }
        }

        // Stored under the key made before dispatch, not under the text the listeners produced.
        messageContextCache.put(key, component);
        return component;
    }
}
