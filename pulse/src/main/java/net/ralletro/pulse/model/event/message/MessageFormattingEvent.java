/*
 * Dispatched before a message is parsed, so that listeners can add tag resolvers to its context.
 */
package net.ralletro.pulse.model.event.message;

import net.ralletro.pulse.model.event.message.context.MessageContext;

public record MessageFormattingEvent(MessageContext context) {
}
