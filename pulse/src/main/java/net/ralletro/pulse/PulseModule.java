/*
 * The plugin's bindings: each interface to its implementation, the MiniMessage instance and the
 * named caches.
 */
package net.ralletro.pulse;

import net.ralletro.pulse.config.merger.MessageMerger;
import net.ralletro.pulse.config.merger.MessageMergerImpl;
import net.ralletro.pulse.library.adventure.text.Component;
import net.ralletro.pulse.library.adventure.text.minimessage.MiniMessage;
import net.ralletro.pulse.library.adventure.text.minimessage.tag.Tag;
import net.ralletro.pulse.library.caffeine.cache.Cache;
import net.ralletro.pulse.library.caffeine.cache.Caffeine;
import net.ralletro.pulse.library.guice.AbstractModule;
import net.ralletro.pulse.library.guice.Provides;
import net.ralletro.pulse.library.guice.Singleton;
import net.ralletro.pulse.library.guice.name.Named;
import net.ralletro.pulse.model.event.message.context.MessageContext;
import net.ralletro.pulse.pipeline.HytaleMessagePipeline;
import net.ralletro.pulse.pipeline.MessagePipelineImpl;
import net.ralletro.pulse.platform.adapter.HytalePlayerAdapter;
import net.ralletro.pulse.platform.adapter.PlatformPlayerAdapter;
import net.ralletro.pulse.platform.render.HeadTextRender;
import net.ralletro.pulse.platform.render.HytaleHeadTextRender;

public class PulseModule extends AbstractModule {

    /**
     * Upper bound on entries for both Caffeine caches below; past it Caffeine evicts entries, so a
     * lookup can miss and the caller has to build the value again.
     */
    private static final long CACHE_SIZE = 10_000;

    @Override
    protected void configure() {
        bind(MessageMerger.class).to(MessageMergerImpl.class);
        // Any request for MessagePipelineImpl receives a HytaleMessagePipeline instance.
        bind(MessagePipelineImpl.class).to(HytaleMessagePipeline.class);
        bind(PlatformPlayerAdapter.class).to(HytalePlayerAdapter.class);
        bind(HeadTextRender.class).to(HytaleHeadTextRender.class);
    }

    @Provides
    @Singleton
    MiniMessage miniMessage() {
        return MiniMessage.miniMessage();
    }

    @Provides
    @Singleton
    @Named("messageContext")
    Cache<MessageContext.CacheKey, Component> messageContextCache() {
        return Caffeine.newBuilder().maximumSize(CACHE_SIZE).build();
    }

    @Provides
    @Singleton
    @Named("argument")
    Cache<String, Tag.Argument> argumentCache() {
        return Caffeine.newBuilder().maximumSize(CACHE_SIZE).build();
    }
}
