/*
 * Builds components through the shared MessagePipelineImpl, then renders every non-empty result
 * through Adventure's GlobalTranslator in the receiver's locale. The locale comes from the
 * receiver's LOCALE setting, read through SocialService on each call. Each distinct setting string
 * becomes a Locale once and is kept in a static map shared by all instances. The constructor
 * passes every other collaborator unchanged to the superclass.
 */
package net.ralletro.pulse.pipeline;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.ralletro.pulse.constant.SettingText;
import net.ralletro.pulse.dispatcher.EventDispatcher;
import net.ralletro.pulse.library.adventure.text.Component;
import net.ralletro.pulse.library.adventure.text.minimessage.MiniMessage;
import net.ralletro.pulse.library.adventure.translation.GlobalTranslator;
import net.ralletro.pulse.library.caffeine.cache.Cache;
import net.ralletro.pulse.library.guice.Inject;
import net.ralletro.pulse.library.guice.Singleton;
import net.ralletro.pulse.library.guice.name.Named;
import net.ralletro.pulse.logging.FLogger;
import net.ralletro.pulse.model.entity.FPlayer;
import net.ralletro.pulse.model.event.message.context.MessageContext;
import net.ralletro.pulse.pipeline.fast.FastMessageParser;
import net.ralletro.pulse.platform.adapter.PlatformPlayerAdapter;
import net.ralletro.pulse.serializer.ComponentSerializer;
import net.ralletro.pulse.service.SocialService;
import net.ralletro.pulse.util.LazyInstance;

import org.jspecify.annotations.NonNull;

/**
 * Hytale-конкретный {@link MessagePipelineImpl}: после сборки непустой
 * компонент рендерится через {@link GlobalTranslator} с локалью получателя
 * из его настроек.
 */
@Singleton
public class HytaleMessagePipeline extends MessagePipelineImpl {

    /**
     * Keyed by the raw setting string, for example "en_US". Entries are never removed, so the map
     * grows by one entry per distinct string. The concurrent map lets parallel builds share it.
     */
    private static final Map<String, Locale> LOCALE_CACHE = new ConcurrentHashMap<>();

    /**
     * Wrapped in LazyInstance and resolved with get() at use time, not in the constructor.
     */
    private final LazyInstance<SocialService> socialService;

    @Inject
    public HytaleMessagePipeline(
            FLogger fLogger,
            MiniMessage miniMessage,
            EventDispatcher eventDispatcher,
            ComponentSerializer componentSerializer,
            LazyInstance<SocialService> socialService,
            @Named("messageContext") Cache<MessageContext.CacheKey, Component> messageContextCache,
            FastMessageParser fastMessageParser,
            LazyInstance<PlatformPlayerAdapter> platformPlayerAdapter
    ) {
        super(fLogger, miniMessage, eventDispatcher, componentSerializer, fastMessageParser, platformPlayerAdapter, messageContextCache);
        this.socialService = socialService;
    }

    @Override
    public @NonNull Component build(MessageContext messageContext) {
        Component component = super.build(messageContext);
        // Empty components skip translation and are returned as built.
        if (Component.IS_NOT_EMPTY.test(component)) {
            return GlobalTranslator.render(component, getLocale(messageContext.receiver()));
        }

        return component;
    }

    public Locale getLocale(FPlayer fPlayer) {
        String locale = socialService.get().getSetting(fPlayer, SettingText.LOCALE);
        // A missing setting falls back to English without touching the cache.
        if (locale == null) return Locale.ENGLISH;
        // Underscores become hyphens before parsing, so "en_US" is read as the language tag
        // "en-US". Locale.forLanguageTag does not throw on a malformed tag; it keeps whatever
        // parts are well-formed.
        return LOCALE_CACHE.computeIfAbsent(locale, l -> Locale.forLanguageTag(l.replace('_', '-')));
    }
}
