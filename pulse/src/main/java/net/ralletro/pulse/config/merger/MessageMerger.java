/*
 * Overlays one Message configuration onto another, section by section.
 */
package net.ralletro.pulse.config.merger;

import net.ralletro.pulse.config.Message;

/**
 * PulseModule binds this interface to MessageMergerImpl, so Guice injects that class wherever
 * MessageMerger is requested.
 */
public interface MessageMerger {

    /**
     * Entry point for a whole configuration; the target can come from Message.builder() for an
     * empty start or from an existing message's toBuilder().
     */
    Message merge(Message.MessageBuilder target, Message source);

    /**
     * Each section method pairs the Lombok builder of one record with a source of the same record
     * and returns that record type, so a section can be merged without building a whole Message.
     */
    Message.Afk mergeAfk(Message.Afk.AfkBuilder target, Message.Afk source);

    Message.Anvil mergeAnvil(Message.Anvil.AnvilBuilder target, Message.Anvil source);

    /**
     * Auto's map values are component-less Type records.
     */
    Message.Auto mergeAuto(Message.Auto.AutoBuilder target, Message.Auto source);

    Message.Book mergeBook(Message.Book.BookBuilder target, Message.Book source);

    Message.Bossbar mergeBossbar(Message.Bossbar.BossbarBuilder target, Message.Bossbar source);

    Message.Brand mergeBrand(Message.Brand.BrandBuilder target, Message.Brand source);

    Message.Bubble mergeBubble(Message.Bubble.BubbleBuilder target, Message.Bubble source);

    Message.Chat mergeChat(Message.Chat.ChatBuilder target, Message.Chat source);

    /**
     * Format's fifteen sub-sections each have a method below, from Animation to World, so every
     * nesting level can be called on its own.
     */
    Message.Format mergeFormat(Message.Format.FormatBuilder target, Message.Format source);

    Message.Format.Animation mergeFormatAnimation(Message.Format.Animation.AnimationBuilder target, Message.Format.Animation source);

    Message.Format.Condition mergeFormatCondition(Message.Format.Condition.ConditionBuilder target, Message.Format.Condition source);

    Message.Format.Fading mergeFormatFading(Message.Format.Fading.FadingBuilder target, Message.Format.Fading source);

    Message.Format.FColor mergeFormatFColor(Message.Format.FColor.FColorBuilder target, Message.Format.FColor source);

    Message.Format.Fixation mergeFormatFixation(Message.Format.Fixation.FixationBuilder target, Message.Format.Fixation source);

    Message.Format.Mention mergeFormatMention(Message.Format.Mention.MentionBuilder target, Message.Format.Mention source);

    /**
     * The six methods after this one take the Moderation checks one by one; they share component
     * names but each takes its own builder type.
     */
    Message.Format.Moderation mergeFormatModeration(Message.Format.Moderation.ModerationBuilder target, Message.Format.Moderation source);

    Message.Format.Moderation.Caps mergeFormatModerationCaps(Message.Format.Moderation.Caps.CapsBuilder target, Message.Format.Moderation.Caps source);

    Message.Format.Moderation.Delete mergeFormatModerationDelete(Message.Format.Moderation.Delete.DeleteBuilder target, Message.Format.Moderation.Delete source);

    Message.Format.Moderation.Newbie mergeFormatModerationNewbie(Message.Format.Moderation.Newbie.NewbieBuilder target, Message.Format.Moderation.Newbie source);

    Message.Format.Moderation.Flood mergeFormatModerationFlood(Message.Format.Moderation.Flood.FloodBuilder target, Message.Format.Moderation.Flood source);

    Message.Format.Moderation.Spam mergeFormatModerationSpam(Message.Format.Moderation.Spam.SpamBuilder target, Message.Format.Moderation.Spam source);

    Message.Format.Moderation.Swear mergeFormatModerationSwear(Message.Format.Moderation.Swear.SwearBuilder target, Message.Format.Moderation.Swear source);

    Message.Format.Names mergeFormatNames(Message.Format.Names.NamesBuilder target, Message.Format.Names source);

    /**
     * Here Object is Message.Format.Object, not java.lang.Object.
     */
    Message.Format.Object mergeFormatObject(Message.Format.Object.ObjectBuilder target, Message.Format.Object source);

    Message.Format.Padding mergeFormatPadding(Message.Format.Padding.PaddingBuilder target, Message.Format.Padding source);

    Message.Format.QuestionAnswer mergeFormatQuestionAnswer(Message.Format.QuestionAnswer.QuestionAnswerBuilder target, Message.Format.QuestionAnswer source);

    Message.Format.Replacement mergeFormatReplacement(Message.Format.Replacement.ReplacementBuilder target, Message.Format.Replacement source);

    Message.Format.Translate mergeFormatTranslate(Message.Format.Translate.TranslateBuilder target, Message.Format.Translate source);

    Message.Format.Uniform mergeFormatUniform(Message.Format.Uniform.UniformBuilder target, Message.Format.Uniform source);

    /**
     * Types has no enable component, unlike its parent Uniform, and all thirteen of its components
     * are the component-less Type record.
     */
    Message.Format.Uniform.Types mergeFormatUniformTypes(Message.Format.Uniform.Types.TypesBuilder target, Message.Format.Uniform.Types source);

    Message.Format.World mergeFormatWorld(Message.Format.World.WorldBuilder target, Message.Format.World source);

    Message.Greeting mergeGreeting(Message.Greeting.GreetingBuilder target, Message.Greeting source);

    Message.Join mergeJoin(Message.Join.JoinBuilder target, Message.Join source);

    Message.Nameplate mergeNameplate(Message.Nameplate.NameplateBuilder target, Message.Nameplate source);

    Message.Quit mergeQuit(Message.Quit.QuitBuilder target, Message.Quit source);

    Message.Rightclick mergeRightclick(Message.Rightclick.RightclickBuilder target, Message.Rightclick source);

    Message.Scoreboard mergeScoreboard(Message.Scoreboard.ScoreboardBuilder target, Message.Scoreboard source);

    /**
     * Scoreboard's nesting is three levels deep, and Belowname and Tabname each have their own
     * method next.
     */
    Message.Scoreboard.Objective mergeScoreboardObjective(Message.Scoreboard.Objective.ObjectiveBuilder target, Message.Scoreboard.Objective source);

    Message.Scoreboard.Objective.Belowname mergeScoreboardObjectiveBelowname(Message.Scoreboard.Objective.Belowname.BelownameBuilder target, Message.Scoreboard.Objective.Belowname source);

    Message.Scoreboard.Objective.Tabname mergeScoreboardObjectiveTabname(Message.Scoreboard.Objective.Tabname.TabnameBuilder target, Message.Scoreboard.Objective.Tabname source);

    Message.Serverlink mergeServerlink(Message.Serverlink.ServerlinkBuilder target, Message.Serverlink source);

    Message.Sidebar mergeSidebar(Message.Sidebar.SidebarBuilder target, Message.Sidebar source);

    Message.Sign mergeSign(Message.Sign.SignBuilder target, Message.Sign source);

    /**
     * Status's four parts, Icon, MOTD, Players and Version, follow as separate methods.
     */
    Message.Status mergeStatus(Message.Status.StatusBuilder target, Message.Status source);

    Message.Status.Icon mergeStatusIcon(Message.Status.Icon.IconBuilder target, Message.Status.Icon source);

    Message.Status.MOTD mergeStatusMOTD(Message.Status.MOTD.MOTDBuilder target, Message.Status.MOTD source);

    Message.Status.Players mergeStatusPlayers(Message.Status.Players.PlayersBuilder target, Message.Status.Players source);

    Message.Status.Version mergeStatusVersion(Message.Status.Version.VersionBuilder target, Message.Status.Version source);

    Message.Tab mergeTab(Message.Tab.TabBuilder target, Message.Tab source);

    /**
     * Header and Footer have identical components, yet the compiler keeps their methods apart
     * because their builder and record types differ.
     */
    Message.Tab.Header mergeTabHeader(Message.Tab.Header.HeaderBuilder target, Message.Tab.Header source);

    Message.Tab.Footer mergeTabFooter(Message.Tab.Footer.FooterBuilder target, Message.Tab.Footer source);

    /**
     * Playerlistname is the only Tab part that has no random flag.
     */
    Message.Tab.Playerlistname mergeTabPlayerlistname(Message.Tab.Playerlistname.PlayerlistnameBuilder target, Message.Tab.Playerlistname source);

    Message.Update mergeUpdate(Message.Update.UpdateBuilder target, Message.Update source);

    /**
     * Vanilla's types is a List, so its order and duplicates are part of the value.
     */
    Message.Vanilla mergeVanilla(Message.Vanilla.VanillaBuilder target, Message.Vanilla source);
}
