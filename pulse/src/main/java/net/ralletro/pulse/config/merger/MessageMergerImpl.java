/*
 * Overlays one Message configuration onto another: each value the source holds that is not null
 * replaces the matching value in the target builder, and each null leaves the target's value in
 * place. merge drives the walk. It sets the top-level enable flag, then hands each section to its
 * own merge method, and sections that contain further sections (format, moderation, uniform,
 * scoreboard, objective, status, tab) recurse the same way. Each step builds the target, takes its
 * current section, turns that section into a builder, merges into it and writes the result back.
 * Lists and maps are taken whole from the source into new containers, while leaf objects such as
 * sound or destination are set as single objects. The class has no fields, so the one injected
 * instance carries nothing between calls, but every call changes the builder it is given.
 */
package net.ralletro.pulse.config.merger;

import jakarta.inject.Named;
import jakarta.inject.Singleton;

import net.ralletro.pulse.config.Message;
import net.ralletro.pulse.constant.AdventureTag;

/** Implementation of {@link MessageMerger} that merges Message configuration parts. */
@Singleton
@Named
public class MessageMergerImpl implements MessageMerger {

    /**
     * Returns target built with every non-null part of source applied. The builder passed in is
     * changed as well, so a caller that keeps using it afterwards sees the merged values. Each
     * line below reads and writes only its own section, so the order of the section calls among
     * themselves does not change the result.
     */
    @Override
    public Message merge(Message.MessageBuilder target, Message source) {
        // A null source has nothing to overlay, so the result is exactly the target's current
        // state built into a Message.
        if (source == null) {
            return target.build();
        }
        // Only a non-null enable overrides. A source whose enable is null keeps whatever the
        // target already has, and any value the source does set replaces it.
        if (source.enable() != null) target.enable(source.enable());
        
        // Every section goes through the same round trip: build target, take its current section,
        // convert it to a builder, let the section merger overlay the source's section, and set
        // the result back. The target must already hold every section, because toBuilder on a null
        // section throws NullPointerException. A null source section is harmless, because each
        // section merger then returns the target's section unchanged.
        target.afk(mergeAfk(target.build().afk().toBuilder(), source.afk()));
        target.anvil(mergeAnvil(target.build().anvil().toBuilder(), source.anvil()));
        target.auto(mergeAuto(target.build().auto().toBuilder(), source.auto()));
        target.book(mergeBook(target.build().book().toBuilder(), source.book()));
        target.bossbar(mergeBossbar(target.build().bossbar().toBuilder(), source.bossbar()));
        target.brand(mergeBrand(target.build().brand().toBuilder(), source.brand()));
        target.bubble(mergeBubble(target.build().bubble().toBuilder(), source.bubble()));
        target.chat(mergeChat(target.build().chat().toBuilder(), source.chat()));
        target.format(mergeFormat(target.build().format().toBuilder(), source.format()));
        target.greeting(mergeGreeting(target.build().greeting().toBuilder(), source.greeting()));
        target.join(mergeJoin(target.build().join().toBuilder(), source.join()));
        target.nameplate(mergeNameplate(target.build().nameplate().toBuilder(), source.nameplate()));
        target.quit(mergeQuit(target.build().quit().toBuilder(), source.quit()));
        target.rightclick(mergeRightclick(target.build().rightclick().toBuilder(), source.rightclick()));
        target.scoreboard(mergeScoreboard(target.build().scoreboard().toBuilder(), source.scoreboard()));
        target.serverlink(mergeServerlink(target.build().serverlink().toBuilder(), source.serverlink()));
        target.sidebar(mergeSidebar(target.build().sidebar().toBuilder(), source.sidebar()));
        target.sign(mergeSign(target.build().sign().toBuilder(), source.sign()));
        target.status(mergeStatus(target.build().status().toBuilder(), source.status()));
        target.tab(mergeTab(target.build().tab().toBuilder(), source.tab()));
        target.update(mergeUpdate(target.build().update().toBuilder(), source.update()));
        target.vanilla(mergeVanilla(target.build().vanilla().toBuilder(), source.vanilla()));
        // Built again only after all sections have been written back, so the returned Message
        // reflects every overlay above.
        return target.build();
    }

    /**
     * Overlays afk settings one field at a time. Scalars left null in the source are skipped. When
     * the source has an ignore list, that list replaces the target's list entirely.
     */
    @Override
    public Message.Afk mergeAfk(Message.Afk.AfkBuilder target, Message.Afk source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.trackPlaytime() != null) target.trackPlaytime(source.trackPlaytime());
        if (source.range() != null) target.range(source.range());
        if (source.delay() != null) target.delay(source.delay());
        if (source.radius() != null) target.radius(source.radius());
        {
        // The ignore list is replaced, not joined. With target ignore [a, b] and source ignore
        // [c], the result is [c]. An empty source list is not null, so it clears the result to [].
        // The new ArrayList gives the result its own list container, separate from the source's
        // list, although the String elements are the same objects.
        java.util.List<String> list = source.ignore();
        if (list != null) target.ignore(new java.util.ArrayList<>(list));
        }
        // destination is set as one object taken from the source, not merged member by member.
        // Nothing the source's destination leaves out is filled in from the target's destination.
        if (source.destination() != null) {
            target.destination(source.destination());
        }
        if (source.ticker() != null) target.ticker(source.ticker());
        // sound follows the same whole-object rule as destination: either the source's sound wins
        // completely or the target's stays.
        if (source.sound() != null) {
            target.sound(source.sound());
        }
        return target.build();
    }

    /**
     * Only enable and allowObject can be overlaid here. Each is checked on its own, so a source
     * may change one and leave the other at the target's value.
     */
    @Override
    public Message.Anvil mergeAnvil(Message.Anvil.AnvilBuilder target, Message.Anvil source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.allowObject() != null) target.allowObject(source.allowObject());
        return target.build();
    }

    /**
     * Overlays enable, then swaps in the source's types map when it has one.
     */
    @Override
    public Message.Auto mergeAuto(Message.Auto.AutoBuilder target, Message.Auto source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        {
        // The types map replaces the target's map as a whole. Target {x, y} with source {y} gives
        // {y} only, so a key disappears from the result whenever the source supplies a map without
        // it. The LinkedHashMap copy keeps the source's key order. Each Message.Auto.Type value is
        // taken as it is and is never combined with the target's value for the same key.
        java.util.Map<String, Message.Auto.Type> map = source.types();
        if (map != null) target.types(new java.util.LinkedHashMap<>(map));
        }
        return target.build();
    }

    /**
     * The same two independent overrides as in mergeAnvil. A null in either field keeps the
     * target's setting.
     */
    @Override
    public Message.Book mergeBook(Message.Book.BookBuilder target, Message.Book source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.allowObject() != null) target.allowObject(source.allowObject());
        return target.build();
    }

    /**
     * announce follows the whole-map rule: a non-null source map, even an empty one, becomes the
     * result's only announce entries, in the source's key order.
     */
    @Override
    public Message.Bossbar mergeBossbar(Message.Bossbar.BossbarBuilder target, Message.Bossbar source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        {
        java.util.Map<String, Message.Bossbar.Announce> map = source.announce();
        if (map != null) target.announce(new java.util.LinkedHashMap<>(map));
        }
        return target.build();
    }

    /**
     * random, destination and ticker each override only when present. destination is replaced as a
     * single object.
     */
    @Override
    public Message.Brand mergeBrand(Message.Brand.BrandBuilder target, Message.Brand source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.random() != null) target.random(source.random());
        if (source.destination() != null) {
            target.destination(source.destination());
        }
        if (source.ticker() != null) target.ticker(source.ticker());
        return target.build();
    }

    /**
     * Every bubble field is a plain value checked separately, so there is no recursion and no
     * container copy. For example, a source with only maxLength set changes maxLength and keeps
     * the target's readSpeed, handicapChars and the rest.
     */
    @Override
    public Message.Bubble mergeBubble(Message.Bubble.BubbleBuilder target, Message.Bubble source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.destination() != null) {
            target.destination(source.destination());
        }
        if (source.disallowedInput() != null) target.disallowedInput(source.disallowedInput());
        if (source.maxLength() != null) target.maxLength(source.maxLength());
        if (source.readSpeed() != null) target.readSpeed(source.readSpeed());
        if (source.handicapChars() != null) target.handicapChars(source.handicapChars());
        if (source.hintBufferLength() != null) target.hintBufferLength(source.hintBufferLength());
        if (source.wordBreakHint() != null) target.wordBreakHint(source.wordBreakHint());
        return target.build();
    }

    /**
     * mode and priority override independently when non-null. The chat types then follow the
     * whole-map replacement rule.
     */
    @Override
    public Message.Chat mergeChat(Message.Chat.ChatBuilder target, Message.Chat source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.mode() != null) target.mode(source.mode());
        if (source.priority() != null) target.priority(source.priority());
        {
        // A chat type present only in the target is dropped once the source supplies its own map.
        // Target {x, y} and source {y} leaves only y, and the Chat.Type value for y comes
        // unchanged from the source.
        java.util.Map<String, Message.Chat.Type> map = source.types();
        if (map != null) target.types(new java.util.LinkedHashMap<>(map));
        }
        return target.build();
    }

    /**
     * Overlays the format-level flags and tag list, then recurses into each format subsection with
     * the same build, toBuilder, merge and set round trip that merge uses.
     */
    @Override
    public Message.Format mergeFormat(Message.Format.FormatBuilder target, Message.Format source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.convertLegacyColor() != null)
            target.convertLegacyColor(source.convertLegacyColor());
        {
        // adventureTags is replaced by a fresh ArrayList of the source's tags. The source order is
        // kept and any duplicate entries are carried over, because ArrayList copying neither sorts
        // nor removes duplicates.
        java.util.List<AdventureTag> list = source.adventureTags();
        if (list != null) target.adventureTags(new java.util.ArrayList<>(list));
        }
        // Each subsection call needs the target's format to already hold that subsection, because
        // toBuilder on a null subsection would throw. A null subsection in the source is fine and
        // keeps the target's subsection.
        target.animation(mergeFormatAnimation(target.build().animation().toBuilder(), source.animation()));
        target.condition(mergeFormatCondition(target.build().condition().toBuilder(), source.condition()));
        target.fading(mergeFormatFading(target.build().fading().toBuilder(), source.fading()));
        target.fcolor(mergeFormatFColor(target.build().fcolor().toBuilder(), source.fcolor()));
        target.fixation(mergeFormatFixation(target.build().fixation().toBuilder(), source.fixation()));
        target.mention(mergeFormatMention(target.build().mention().toBuilder(), source.mention()));
        target.moderation(mergeFormatModeration(target.build().moderation().toBuilder(), source.moderation()));
        target.names(mergeFormatNames(target.build().names().toBuilder(), source.names()));
        target.object(mergeFormatObject(target.build().object().toBuilder(), source.object()));
        target.padding(mergeFormatPadding(target.build().padding().toBuilder(), source.padding()));
        target.questionAnswer(mergeFormatQuestionAnswer(target.build().questionAnswer().toBuilder(), source.questionAnswer()));
        target.replacement(mergeFormatReplacement(target.build().replacement().toBuilder(), source.replacement()));
        target.translate(mergeFormatTranslate(target.build().translate().toBuilder(), source.translate()));
        target.uniform(mergeFormatUniform(target.build().uniform().toBuilder(), source.uniform()));
        target.world(mergeFormatWorld(target.build().world().toBuilder(), source.world()));
        return target.build();
    }

    /**
     * The values map of AnimationConfig entries is replaced whole when the source has one.
     * Individual configs are never merged with the target's configs of the same name.
     */
    @Override
    public Message.Format.Animation mergeFormatAnimation(Message.Format.Animation.AnimationBuilder target, Message.Format.Animation source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        {
        java.util.Map<String, Message.Format.Animation.AnimationConfig> map = source.values();
        if (map != null) target.values(new java.util.LinkedHashMap<>(map));
        }
        return target.build();
    }

    /**
     * Condition values follow the same whole-map replacement. A Criteria present only in the
     * target is lost whenever the source supplies a map.
     */
    @Override
    public Message.Format.Condition mergeFormatCondition(Message.Format.Condition.ConditionBuilder target, Message.Format.Condition source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        {
        java.util.Map<String, Message.Format.Condition.Criteria> map = source.values();
        if (map != null) target.values(new java.util.LinkedHashMap<>(map));
        }
        return target.build();
    }

    /**
     * minDistance and maxDistance override independently, so a source that sets only one of them
     * produces a pair whose other bound comes from the target. Nothing here checks how the two
     * bounds relate.
     */
    @Override
    public Message.Format.Fading mergeFormatFading(Message.Format.Fading.FadingBuilder target, Message.Format.Fading source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.hideDifferentWorld() != null)
            target.hideDifferentWorld(source.hideDifferentWorld());
        if (source.minDistance() != null) target.minDistance(source.minDistance());
        if (source.maxDistance() != null) target.maxDistance(source.maxDistance());
        return target.build();
    }

    /**
     * Overlays enable, then the defaultColors map.
     */
    @Override
    public Message.Format.FColor mergeFormatFColor(Message.Format.FColor.FColorBuilder target, Message.Format.FColor source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        {
        // defaultColors is keyed by Integer, but the LinkedHashMap copy keeps the source's
        // insertion order rather than sorting by key. Target {1, 2} with source {2} gives {2}.
        java.util.Map<Integer, String> map = source.defaultColors();
        if (map != null) target.defaultColors(new java.util.LinkedHashMap<>(map));
        }
        return target.build();
    }

    /**
     * endDot and firstLetterUppercase override separately. The nonDotSymbols list is replaced
     * whole when present.
     */
    @Override
    public Message.Format.Fixation mergeFormatFixation(Message.Format.Fixation.FixationBuilder target, Message.Format.Fixation source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.endDot() != null) target.endDot(source.endDot());
        if (source.firstLetterUppercase() != null)
            target.firstLetterUppercase(source.firstLetterUppercase());
        {
        // An empty source list clears nonDotSymbols. A null list keeps the target's symbols.
        java.util.List<String> list = source.nonDotSymbols();
        if (list != null) target.nonDotSymbols(new java.util.ArrayList<>(list));
        }
        return target.build();
    }

    /**
     * trigger, namePattern and everyoneTag each override on their own. destination and sound are
     * replaced as whole objects.
     */
    @Override
    public Message.Format.Mention mergeFormatMention(Message.Format.Mention.MentionBuilder target, Message.Format.Mention source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.trigger() != null) target.trigger(source.trigger());
        if (source.namePattern() != null) target.namePattern(source.namePattern());
        if (source.everyoneTag() != null) target.everyoneTag(source.everyoneTag());
        if (source.destination() != null) {
            target.destination(source.destination());
        }
        if (source.sound() != null) {
            target.sound(source.sound());
        }
        return target.build();
    }

    /**
     * Sets the moderation enable flag, then recurses into caps, delete, newbie, flood, spam and
     * swear. Each of these must already exist in the target's moderation section for toBuilder to
     * succeed.
     */
    @Override
    public Message.Format.Moderation mergeFormatModeration(Message.Format.Moderation.ModerationBuilder target, Message.Format.Moderation source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        target.caps(mergeFormatModerationCaps(target.build().caps().toBuilder(), source.caps()));
        target.delete(mergeFormatModerationDelete(target.build().delete().toBuilder(), source.delete()));
        target.newbie(mergeFormatModerationNewbie(target.build().newbie().toBuilder(), source.newbie()));
        target.flood(mergeFormatModerationFlood(target.build().flood().toBuilder(), source.flood()));
        target.spam(mergeFormatModerationSpam(target.build().spam().toBuilder(), source.spam()));
        target.swear(mergeFormatModerationSwear(target.build().swear().toBuilder(), source.swear()));
        return target.build();
    }

    /**
     * violationLimit and violationResetTime override separately, so a source can change the limit
     * while the target's reset time stays.
     */
    @Override
    public Message.Format.Moderation.Caps mergeFormatModerationCaps(Message.Format.Moderation.Caps.CapsBuilder target, Message.Format.Moderation.Caps source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.violationLimit() != null) target.violationLimit(source.violationLimit());
        if (source.violationResetTime() != null) target.violationResetTime(source.violationResetTime());
        if (source.trigger() != null) target.trigger(source.trigger());
        return target.build();
    }

    /**
     * historyLength overrides only when the source provides it.
     */
    @Override
    public Message.Format.Moderation.Delete mergeFormatModerationDelete(Message.Format.Moderation.Delete.DeleteBuilder target, Message.Format.Moderation.Delete source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.historyLength() != null) target.historyLength(source.historyLength());
        return target.build();
    }

    /**
     * mode and timeout are independent overrides. Setting mode alone keeps the target's timeout.
     */
    @Override
    public Message.Format.Moderation.Newbie mergeFormatModerationNewbie(Message.Format.Moderation.Newbie.NewbieBuilder target, Message.Format.Moderation.Newbie source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.mode() != null) target.mode(source.mode());
        if (source.timeout() != null) target.timeout(source.timeout());
        return target.build();
    }

    /**
     * Six independent overrides. maxRepeatedSymbols and maxRepeatedWords are separate values, so a
     * source that sets only one keeps the target's other one.
     */
    @Override
    public Message.Format.Moderation.Flood mergeFormatModerationFlood(Message.Format.Moderation.Flood.FloodBuilder target, Message.Format.Moderation.Flood source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.trimToSingle() != null) target.trimToSingle(source.trimToSingle());
        if (source.violationLimit() != null) target.violationLimit(source.violationLimit());
        if (source.violationResetTime() != null) target.violationResetTime(source.violationResetTime());
        if (source.maxRepeatedSymbols() != null) target.maxRepeatedSymbols(source.maxRepeatedSymbols());
        if (source.maxRepeatedWords() != null) target.maxRepeatedWords(source.maxRepeatedWords());
        return target.build();
    }

    /**
     * sameMessage, the violation pair and interval each override only when non-null.
     */
    @Override
    public Message.Format.Moderation.Spam mergeFormatModerationSpam(Message.Format.Moderation.Spam.SpamBuilder target, Message.Format.Moderation.Spam source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.sameMessage() != null) target.sameMessage(source.sameMessage());
        if (source.violationLimit() != null) target.violationLimit(source.violationLimit());
        if (source.violationResetTime() != null) target.violationResetTime(source.violationResetTime());
        if (source.interval() != null) target.interval(source.interval());
        return target.build();
    }

    /**
     * Two lists live here, ignore and trigger, and each follows the whole-list replacement rule on
     * its own.
     */
    @Override
    public Message.Format.Moderation.Swear mergeFormatModerationSwear(Message.Format.Moderation.Swear.SwearBuilder target, Message.Format.Moderation.Swear source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.violationLimit() != null) target.violationLimit(source.violationLimit());
        if (source.violationResetTime() != null) target.violationResetTime(source.violationResetTime());
        {
        // The ignore list is replaced with a new ArrayList when present, so target [a, b] with
        // source [c] ends as [c].
        java.util.List<String> list = source.ignore();
        if (list != null) target.ignore(new java.util.ArrayList<>(list));
        }
        {
        // trigger is handled separately from ignore. An empty source trigger list clears the
        // triggers without touching ignore, and the reverse also holds.
        java.util.List<String> list = source.trigger();
        if (list != null) target.trigger(new java.util.ArrayList<>(list));
        }
        return target.build();
    }

    /**
     * shouldCheckInvisibility and ticker override only when the source sets them.
     */
    @Override
    public Message.Format.Names mergeFormatNames(Message.Format.Names.NamesBuilder target, Message.Format.Names source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.shouldCheckInvisibility() != null)
            target.shouldCheckInvisibility(source.shouldCheckInvisibility());
        if (source.ticker() != null) target.ticker(source.ticker());
        return target.build();
    }

    /**
     * The three tag values override independently. A source setting only spriteTag keeps the
     * target's playerHeadTag and textureTag.
     */
    @Override
    public Message.Format.Object mergeFormatObject(Message.Format.Object.ObjectBuilder target, Message.Format.Object source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.playerHeadTag() != null) target.playerHeadTag(source.playerHeadTag());
        if (source.spriteTag() != null) target.spriteTag(source.spriteTag());
        if (source.textureTag() != null) target.textureTag(source.textureTag());
        return target.build();
    }

    /**
     * maxLength overrides when present, then the values map is swapped whole.
     */
    @Override
    public Message.Format.Padding mergeFormatPadding(Message.Format.Padding.PaddingBuilder target, Message.Format.Padding source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.maxLength() != null) target.maxLength(source.maxLength());
        {
        // Padding values are replaced as a map. A key the source omits is absent from the result
        // even if the target had it.
        java.util.Map<String, Message.Format.Padding.Value> map = source.values();
        if (map != null) target.values(new java.util.LinkedHashMap<>(map));
        }
        return target.build();
    }

    /**
     * Overlays enable, then replaces the questions map when the source has one.
     */
    @Override
    public Message.Format.QuestionAnswer mergeFormatQuestionAnswer(Message.Format.QuestionAnswer.QuestionAnswerBuilder target, Message.Format.QuestionAnswer source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        {
        // Each Question comes from the source as it is. A question defined only in the target does
        // not survive a non-null source map.
        java.util.Map<String, Message.Format.QuestionAnswer.Question> map = source.questions();
        if (map != null) target.questions(new java.util.LinkedHashMap<>(map));
        }
        return target.build();
    }

    /**
     * Overlays enable, then the triggers map.
     */
    @Override
    public Message.Format.Replacement mergeFormatReplacement(Message.Format.Replacement.ReplacementBuilder target, Message.Format.Replacement source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        {
        // triggers maps String to String and is copied into a LinkedHashMap, so the result lists
        // triggers in the source's insertion order. An empty source map removes every trigger.
        java.util.Map<String, String> map = source.triggers();
        if (map != null) target.triggers(new java.util.LinkedHashMap<>(map));
        }
        return target.build();
    }

    /**
     * enable is the only value overlaid. Every other part of the translate section is kept from
     * the target as it stands.
     */
    @Override
    public Message.Format.Translate mergeFormatTranslate(Message.Format.Translate.TranslateBuilder target, Message.Format.Translate source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        return target.build();
    }

    /**
     * Overlays enable, then merges the nested types section instead of replacing it.
     */
    @Override
    public Message.Format.Uniform mergeFormatUniform(Message.Format.Uniform.UniformBuilder target, Message.Format.Uniform source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        // types recurses rather than being set whole, so each type entry is overridden
        // individually. The target's uniform section must already hold a types value.
        target.types(mergeFormatUniformTypes(target.build().types().toBuilder(), source.types()));
        return target.build();
    }

    /**
     * There is no enable flag here. Each of the thirteen entries is replaced as a whole object
     * when the source supplies it, and entries the source leaves null keep the target's value.
     */
    @Override
    public Message.Format.Uniform.Types mergeFormatUniformTypes(Message.Format.Uniform.Types.TypesBuilder target, Message.Format.Uniform.Types source) {
        if (source == null) {
            return target.build();
        }
        if (source.actionBar() != null) {
            target.actionBar(source.actionBar());
        }
        if (source.advancement() != null) {
            target.advancement(source.advancement());
        }
        if (source.bossBar() != null) {
            target.bossBar(source.bossBar());
        }
        if (source.entityName() != null) {
            target.entityName(source.entityName());
        }
        if (source.inventoryTitle() != null) {
            target.inventoryTitle(source.inventoryTitle());
        }
        if (source.playerChat() != null) {
            target.playerChat(source.playerChat());
        }
        if (source.playerlistname() != null) {
            target.playerlistname(source.playerlistname());
        }
        if (source.scoreboard() != null) {
            target.scoreboard(source.scoreboard());
        }
        if (source.systemChat() != null) {
            target.systemChat(source.systemChat());
        }
        if (source.tabFooter() != null) {
            target.tabFooter(source.tabFooter());
        }
        if (source.tabHeader() != null) {
            target.tabHeader(source.tabHeader());
        }
        if (source.team() != null) {
            target.team(source.team());
        }
        if (source.title() != null) {
            target.title(source.title());
        }
        return target.build();
    }

    /**
     * mode and ticker override when present. The values map then follows the whole-map rule.
     */
    @Override
    public Message.Format.World mergeFormatWorld(Message.Format.World.WorldBuilder target, Message.Format.World source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.mode() != null) target.mode(source.mode());
        if (source.ticker() != null) target.ticker(source.ticker());
        {
        // The source's world values become the full map in the result, in source order. A world
        // key known only to the target is dropped.
        java.util.Map<String, String> map = source.values();
        if (map != null) target.values(new java.util.LinkedHashMap<>(map));
        }
        return target.build();
    }

    /**
     * Only enable, destination and sound can change. The last two are taken as whole objects.
     */
    @Override
    public Message.Greeting mergeGreeting(Message.Greeting.GreetingBuilder target, Message.Greeting source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.destination() != null) {
            target.destination(source.destination());
        }
        if (source.sound() != null) {
            target.sound(source.sound());
        }
        return target.build();
    }

    /**
     * first and range override independently of destination and sound. A source with only first
     * set keeps everything else from the target.
     */
    @Override
    public Message.Join mergeJoin(Message.Join.JoinBuilder target, Message.Join source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.first() != null) target.first(source.first());
        if (source.range() != null) target.range(source.range());
        if (source.destination() != null) {
            target.destination(source.destination());
        }
        if (source.sound() != null) {
            target.sound(source.sound());
        }
        return target.build();
    }

    /**
     * refresh, destination and ticker each override on their own when non-null.
     */
    @Override
    public Message.Nameplate mergeNameplate(Message.Nameplate.NameplateBuilder target, Message.Nameplate source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.refresh() != null) target.refresh(source.refresh());
        if (source.destination() != null) {
            target.destination(source.destination());
        }
        if (source.ticker() != null) target.ticker(source.ticker());
        return target.build();
    }

    /**
     * range, destination and sound override independently. destination and sound are replaced
     * whole.
     */
    @Override
    public Message.Quit mergeQuit(Message.Quit.QuitBuilder target, Message.Quit source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.range() != null) target.range(source.range());
        if (source.destination() != null) {
            target.destination(source.destination());
        }
        if (source.sound() != null) {
            target.sound(source.sound());
        }
        return target.build();
    }

    /**
     * The two flags, range and cooldown are separate overrides. A source setting only cooldown
     * keeps the target's range.
     */
    @Override
    public Message.Rightclick mergeRightclick(Message.Rightclick.RightclickBuilder target, Message.Rightclick source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.shouldCheckSneaking() != null)
            target.shouldCheckSneaking(source.shouldCheckSneaking());
        if (source.hideNameWhenInvisible() != null)
            target.hideNameWhenInvisible(source.hideNameWhenInvisible());
        if (source.range() != null) target.range(source.range());
        if (source.destination() != null) {
            target.destination(source.destination());
        }
        if (source.cooldown() != null) target.cooldown(source.cooldown());
        if (source.sound() != null) {
            target.sound(source.sound());
        }
        return target.build();
    }

    /**
     * Overlays the scoreboard values, then recurses into the nested objective section.
     */
    @Override
    public Message.Scoreboard mergeScoreboard(Message.Scoreboard.ScoreboardBuilder target, Message.Scoreboard source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.refresh() != null) target.refresh(source.refresh());
        if (source.nameVisible() != null) target.nameVisible(source.nameVisible());
        if (source.nameDistance() != null) target.nameDistance(source.nameDistance());
        if (source.playerCollisions() != null) target.playerCollisions(source.playerCollisions());
        if (source.hideNameWhenSneaking() != null)
            target.hideNameWhenSneaking(source.hideNameWhenSneaking());
        if (source.color() != null) target.color(source.color());
        if (source.ticker() != null) target.ticker(source.ticker());
        // objective is merged rather than replaced, so the target must already hold an objective
        // section.
        target.objective(mergeScoreboardObjective(target.build().objective().toBuilder(), source.objective()));
        return target.build();
    }

    /**
     * Sets the objective enable flag, then merges belowname and tabname, each as its own nested
     * section.
     */
    @Override
    public Message.Scoreboard.Objective mergeScoreboardObjective(Message.Scoreboard.Objective.ObjectiveBuilder target, Message.Scoreboard.Objective source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        // Both nested calls need the target's objective to already contain that section, because
        // toBuilder is called on it.
        target.belowname(mergeScoreboardObjectiveBelowname(target.build().belowname().toBuilder(), source.belowname()));
        target.tabname(mergeScoreboardObjectiveTabname(target.build().tabname().toBuilder(), source.tabname()));
        return target.build();
    }

    /**
     * distance and ticker override separately from enable.
     */
    @Override
    public Message.Scoreboard.Objective.Belowname mergeScoreboardObjectiveBelowname(Message.Scoreboard.Objective.Belowname.BelownameBuilder target, Message.Scoreboard.Objective.Belowname source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.distance() != null) target.distance(source.distance());
        if (source.ticker() != null) target.ticker(source.ticker());
        return target.build();
    }

    /**
     * Only enable and ticker can be overlaid here.
     */
    @Override
    public Message.Scoreboard.Objective.Tabname mergeScoreboardObjectiveTabname(Message.Scoreboard.Objective.Tabname.TabnameBuilder target, Message.Scoreboard.Objective.Tabname source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.ticker() != null) target.ticker(source.ticker());
        return target.build();
    }

    /**
     * refresh and ticker override when present. Between them, the values map is replaced whole.
     */
    @Override
    public Message.Serverlink mergeServerlink(Message.Serverlink.ServerlinkBuilder target, Message.Serverlink source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.refresh() != null) target.refresh(source.refresh());
        {
        // Server link values keyed by String are copied into a LinkedHashMap, keeping the source's
        // order. Target {x, y} with source {y} gives {y}.
        java.util.Map<String, String> map = source.values();
        if (map != null) target.values(new java.util.LinkedHashMap<>(map));
        }
        if (source.ticker() != null) target.ticker(source.ticker());
        return target.build();
    }

    /**
     * Size, position, labels and background each override on their own. A source giving only width
     * keeps the target's height, top and right.
     */
    @Override
    public Message.Sidebar mergeSidebar(Message.Sidebar.SidebarBuilder target, Message.Sidebar source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.random() != null) target.random(source.random());
        if (source.width() != null) target.width(source.width());
        if (source.height() != null) target.height(source.height());
        if (source.top() != null) target.top(source.top());
        if (source.right() != null) target.right(source.right());
        if (source.labelTop() != null) target.labelTop(source.labelTop());
        if (source.labelLeft() != null) target.labelLeft(source.labelLeft());
        if (source.background() != null) target.background(source.background());
        if (source.ticker() != null) target.ticker(source.ticker());
        return target.build();
    }

    /**
     * enable and allowObject override independently.
     */
    @Override
    public Message.Sign mergeSign(Message.Sign.SignBuilder target, Message.Sign source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.allowObject() != null) target.allowObject(source.allowObject());
        return target.build();
    }

    /**
     * Sets the status enable flag, then merges icon, motd, players and version as nested sections.
     * Each must already exist in the target.
     */
    @Override
    public Message.Status mergeStatus(Message.Status.StatusBuilder target, Message.Status source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        target.icon(mergeStatusIcon(target.build().icon().toBuilder(), source.icon()));
        target.motd(mergeStatusMOTD(target.build().motd().toBuilder(), source.motd()));
        target.players(mergeStatusPlayers(target.build().players().toBuilder(), source.players()));
        target.version(mergeStatusVersion(target.build().version().toBuilder(), source.version()));
        return target.build();
    }

    /**
     * random overrides when present, and the icon values list is replaced whole.
     */
    @Override
    public Message.Status.Icon mergeStatusIcon(Message.Status.Icon.IconBuilder target, Message.Status.Icon source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.random() != null) target.random(source.random());
        {
        // The values list becomes a new ArrayList of the source's entries. An empty source list
        // leaves the result with no values.
        java.util.List<String> list = source.values();
        if (list != null) target.values(new java.util.ArrayList<>(list));
        }
        return target.build();
    }

    /**
     * enable and random are the only values overlaid. Every other part of motd stays as the target
     * has it.
     */
    @Override
    public Message.Status.MOTD mergeStatusMOTD(Message.Status.MOTD.MOTDBuilder target, Message.Status.MOTD source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.random() != null) target.random(source.random());
        return target.build();
    }

    /**
     * control, max and online override independently. A source setting only max keeps the target's
     * online value.
     */
    @Override
    public Message.Status.Players mergeStatusPlayers(Message.Status.Players.PlayersBuilder target, Message.Status.Players source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.control() != null) target.control(source.control());
        if (source.max() != null) target.max(source.max());
        if (source.online() != null) target.online(source.online());
        return target.build();
    }

    /**
     * protocol overrides only when the source provides one.
     */
    @Override
    public Message.Status.Version mergeStatusVersion(Message.Status.Version.VersionBuilder target, Message.Status.Version source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.protocol() != null) target.protocol(source.protocol());
        return target.build();
    }

    /**
     * Sets the tab enable flag, then merges header, footer and playerlistname as nested sections.
     */
    @Override
    public Message.Tab mergeTab(Message.Tab.TabBuilder target, Message.Tab source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        // Each nested call needs that section to already be present in the target's tab, since
        // toBuilder is called on it.
        target.header(mergeTabHeader(target.build().header().toBuilder(), source.header()));
        target.footer(mergeTabFooter(target.build().footer().toBuilder(), source.footer()));
        target.playerlistname(mergeTabPlayerlistname(target.build().playerlistname().toBuilder(), source.playerlistname()));
        return target.build();
    }

    /**
     * random, destination and ticker override when non-null. destination is set as a single
     * object.
     */
    @Override
    public Message.Tab.Header mergeTabHeader(Message.Tab.Header.HeaderBuilder target, Message.Tab.Header source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.random() != null) target.random(source.random());
        if (source.destination() != null) {
            target.destination(source.destination());
        }
        if (source.ticker() != null) target.ticker(source.ticker());
        return target.build();
    }

    /**
     * Same field set as the header merge, overlaid independently. A null destination keeps the
     * target's footer destination.
     */
    @Override
    public Message.Tab.Footer mergeTabFooter(Message.Tab.Footer.FooterBuilder target, Message.Tab.Footer source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.random() != null) target.random(source.random());
        if (source.destination() != null) {
            target.destination(source.destination());
        }
        if (source.ticker() != null) target.ticker(source.ticker());
        return target.build();
    }

    /**
     * The refresh, visibility flags, spectatorListOrder, range and ticker each override on their
     * own when present.
     */
    @Override
    public Message.Tab.Playerlistname mergeTabPlayerlistname(Message.Tab.Playerlistname.PlayerlistnameBuilder target, Message.Tab.Playerlistname source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.refresh() != null) target.refresh(source.refresh());
        if (source.hideInvisible() != null) target.hideInvisible(source.hideInvisible());
        if (source.hideSpectator() != null) target.hideSpectator(source.hideSpectator());
        if (source.spectatorListOrder() != null)
            target.spectatorListOrder(source.spectatorListOrder());
        if (source.range() != null) target.range(source.range());
        if (source.ticker() != null) target.ticker(source.ticker());
        return target.build();
    }

    /**
     * destination and sound are replaced whole when the source has them. Otherwise the target's
     * values stay.
     */
    @Override
    public Message.Update mergeUpdate(Message.Update.UpdateBuilder target, Message.Update source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.destination() != null) {
            target.destination(source.destination());
        }
        if (source.sound() != null) {
            target.sound(source.sound());
        }
        return target.build();
    }

    /**
     * cancelDefaultDeathScreen overrides when present, then the types list is replaced.
     */
    @Override
    public Message.Vanilla mergeVanilla(Message.Vanilla.VanillaBuilder target, Message.Vanilla source) {
        if (source == null) {
            return target.build();
        }
        if (source.enable() != null) target.enable(source.enable());
        if (source.cancelDefaultDeathScreen() != null)
            target.cancelDefaultDeathScreen(source.cancelDefaultDeathScreen());
        {
        // The VanillaMessage list is replaced as a whole by a new ArrayList. Entries are never
        // matched against the target's list, so target [m1, m2] with source [m2] gives [m2].
        java.util.List<Message.Vanilla.VanillaMessage> list = source.types();
        if (list != null) target.types(new java.util.ArrayList<>(list));
        }
        return target.build();
    }
}
