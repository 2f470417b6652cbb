/*
 * Checks how MessageMerger folds a sparse source Message into a builder made from a fully filled
 * target. Each test calls target() for a fresh target, turns it into a builder with toBuilder(),
 * and passes that builder and a source to merge (or mergeAfk). It then compares the result with
 * the values target() sets. The shared DESTINATION and TITLE instances let assertSame show whether
 * an object reference came from the target or from the source. Together the tests fix the rules:
 * source scalars that are set win, unset ones keep the target's, lists and maps replace the
 * target's whole, and plain objects pass through by reference.
 */
package net.ralletro.pulse.config.merger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;

import net.ralletro.pulse.PulseModule;
import net.ralletro.pulse.config.Message;
import net.ralletro.pulse.config.Message.Format;
import net.ralletro.pulse.config.Message.Format.Moderation;
import net.ralletro.pulse.config.Message.Scoreboard;
import net.ralletro.pulse.config.Message.Status;
import net.ralletro.pulse.config.Message.Tab;
import net.ralletro.pulse.constant.AdventureTag;
import net.ralletro.pulse.library.guice.Guice;

import org.junit.jupiter.api.Test;

class MessageMergerImplTest {

    /**
     * The merger comes from an injector built over PulseModule, so the tests exercise whatever
     * implementation that module binds. JUnit makes a new test instance per method, so each test
     * builds its own injector.
     */
    private final MessageMerger merger = Guice.createInjector(new PulseModule()).getInstance(MessageMerger.class);

    /**
     * Used as an identity marker: target() puts this exact object into afk, and the last check in
     * wholeObjectsComeFromSourceAsTheyAre uses assertSame to show an empty source leaves it in
     * place.
     */
    private static final Message.Destination DESTINATION = new Message.Destination();
    /**
     * Identity marker for the uniform title; nestedSectionsMergeMemberByMember checks with
     * assertSame that it survives a source that sets only actionBar.
     */
    private static final Format.Uniform.Types.Type TITLE = new Format.Uniform.Types.Type();

    /** A target that holds every section. */
    private static Message target() {
        // Non-default numbers are set throughout (range 5, delay 60, maxRepeatedSymbols 3, refresh
        // 20, nameDistance 16, belowname distance 10). An assertion can therefore tell a kept
        // target value from a builder default. Each call returns a new Message, so tests use
        // target() both as input and as the expected value.
        return Message.builder()
                .enable(true)
                .afk(Message.Afk.builder().range(5).delay(60).ignore(List.of("a", "b")).destination(DESTINATION).build())
                .anvil(Message.Anvil.builder().build())
                .auto(Message.Auto.builder().build())
                .book(Message.Book.builder().build())
                .bossbar(Message.Bossbar.builder().build())
                .brand(Message.Brand.builder().build())
                .bubble(Message.Bubble.builder().maxLength(64).readSpeed(100).build())
                .chat(Message.Chat.builder().build())
                .format(Format.builder()
                        .enable(true)
                        .adventureTags(List.of(AdventureTag.COLOR, AdventureTag.CLICK))
                        .animation(Format.Animation.builder().build())
                        .condition(Format.Condition.builder().build())
                        .fading(Format.Fading.builder().minDistance(1.0).maxDistance(10.0).build())
                        .fcolor(Format.FColor.builder().defaultColors(Map.of(1, "red", 2, "blue")).build())
                        .fixation(Format.Fixation.builder().build())
                        .mention(Format.Mention.builder().build())
                        .moderation(Moderation.builder()
                                .caps(Moderation.Caps.builder().build())
                                .delete(Moderation.Delete.builder().build())
                                .newbie(Moderation.Newbie.builder().build())
                                .flood(Moderation.Flood.builder().maxRepeatedSymbols(3).maxRepeatedWords(2).build())
                                .spam(Moderation.Spam.builder().build())
                                .swear(Moderation.Swear.builder().ignore(List.of("x")).trigger(List.of("y")).build())
                                .build())
                        .names(Format.Names.builder().build())
                        .object(Format.Object.builder().build())
                        .padding(Format.Padding.builder().build())
                        .questionAnswer(Format.QuestionAnswer.builder().build())
                        .replacement(Format.Replacement.builder().build())
                        .translate(Format.Translate.builder().build())
                        .uniform(Format.Uniform.builder().types(Format.Uniform.Types.builder().title(TITLE).build()).build())
                        .world(Format.World.builder().build())
                        .build())
                .greeting(Message.Greeting.builder().build())
                .join(Message.Join.builder().build())
                .nameplate(Message.Nameplate.builder().build())
                .quit(Message.Quit.builder().build())
                .rightclick(Message.Rightclick.builder().build())
                .scoreboard(Scoreboard.builder()
                        .refresh(20)
                        .nameDistance(16)
                        .objective(Scoreboard.Objective.builder()
                                .belowname(Scoreboard.Objective.Belowname.builder().distance(10).build())
                                .tabname(Scoreboard.Objective.Tabname.builder().build())
                                .build())
                        .build())
                .serverlink(Message.Serverlink.builder().values(Map.of("x", "1", "y", "2")).build())
                .sidebar(Message.Sidebar.builder().build())
                .sign(Message.Sign.builder().build())
                .status(Status.builder()
                        .icon(Status.Icon.builder().build())
                        .motd(Status.MOTD.builder().build())
                        .players(Status.Players.builder().max(100).online(5).build())
                        .version(Status.Version.builder().build())
                        .build())
                .tab(Tab.builder()
                        .header(Tab.Header.builder().build())
                        .footer(Tab.Footer.builder().random(true).build())
                        .playerlistname(Tab.Playerlistname.builder().build())
                        .build())
                .update(Message.Update.builder().build())
                .vanilla(Message.Vanilla.builder().build())
                .build();
    }

    @Test
    void sourceValuesReplaceTargetsAtEveryDepth() {
        // The source sets just one leaf in each of three branches (afk.delay,
        // format.moderation.flood.maxRepeatedWords, status.players.max), two or three levels down,
        // and leaves everything else unset.
        Message source = Message.builder()
                .afk(Message.Afk.builder().delay(30).build())
                .format(Format.builder().moderation(Moderation.builder()
                        .flood(Moderation.Flood.builder().maxRepeatedWords(5).build()).build()).build())
                .status(Status.builder().players(Status.Players.builder().max(200).build()).build())
                .build();
        // Kept in a variable so the last assertion can check that merge also leaves its result in
        // the builder it was given.
        Message.MessageBuilder builder = target().toBuilder();

        Message merged = merger.merge(builder, source);

        // delay goes from the target's 60 to the source's 30, while the sibling range stays 5
        // because the source never set it. The flood and players pairs below follow the same
        // pattern.
        assertEquals(30, merged.afk().delay());
        assertEquals(5, merged.afk().range());
        assertEquals(5, merged.format().moderation().flood().maxRepeatedWords());
        assertEquals(3, merged.format().moderation().flood().maxRepeatedSymbols());
        assertEquals(200, merged.status().players().max());
        assertEquals(5, merged.status().players().online());
        // Rebuilds the target with only the three merged sections swapped in. Equality shows that
        // every other section came through untouched.
        assertEquals(target().toBuilder().afk(merged.afk()).format(merged.format()).status(merged.status()).build(), merged);
        // Building the passed builder again gives an equal Message, so merge writes into that
        // builder rather than into a private copy.
        assertEquals(merged, builder.build());
    }

    @Test
    void nullSourceOrSectionsKeepTarget() {
        // A null source and a source with no sections both return a Message equal to the target.
        assertEquals(target(), merger.merge(target().toBuilder(), null));
        assertEquals(target(), merger.merge(target().toBuilder(), Message.builder().build()));
        // mergeAfk can be called on one section directly and keeps the same rule: an all-unset Afk
        // leaves range 5, delay 60 and ignore [a, b] as they were.
        assertEquals(target().afk(), merger.mergeAfk(target().afk().toBuilder(), Message.Afk.builder().build()));
    }

    @Test
    void listsAndMapsFromSourceReplaceWhole() {
        // Each collection in this source replaces its target collection, including the empty ones.
        Message merged = merger.merge(target().toBuilder(), Message.builder()
                .afk(Message.Afk.builder().ignore(List.of("c")).build())
                .serverlink(Message.Serverlink.builder().values(Map.of("y", "3")).build())
                .format(Format.builder()
                        .adventureTags(List.of())
                        .fcolor(Format.FColor.builder().defaultColors(Map.of()).build())
                        .moderation(Moderation.builder().swear(Moderation.Swear.builder().trigger(List.of()).build()).build())
                        .build())
                .build());

        // The target's [a, b] becomes [c], not [a, b, c]: lists are not appended.
        assertEquals(List.of("c"), merged.afk().ignore());
        // {x=1, y=2} merged with {y=3} gives only {y=3}, so map keys are not merged one by one
        // either.
        assertEquals(Map.of("y", "3"), merged.serverlink().values());
        // An empty list counts as set: it clears the target's [COLOR, CLICK] instead of being
        // treated as absent.
        assertEquals(List.of(), merged.format().adventureTags());
        assertEquals(Map.of(), merged.format().fcolor().defaultColors());
        assertEquals(List.of(), merged.format().moderation().swear().trigger());
        // The source Swear sets only trigger, so ignore keeps the target's [x]; collection
        // replacement works per field, not per section.
        assertEquals(List.of("x"), merged.format().moderation().swear().ignore());
    }

    @Test
    void wholeObjectsComeFromSourceAsTheyAre() {
        // Fresh instances, so the assertSame checks below can only pass if merge hands over these
        // exact objects.
        Message.Destination destination = new Message.Destination();
        Message.Sound sound = new Message.Sound();
        Message merged = merger.merge(target().toBuilder(), Message.builder()
                .afk(Message.Afk.builder().destination(destination).sound(sound).build())
                .build());

        // Destination and Sound are taken from the source by reference; they are not copied or
        // merged field by field.
        assertSame(destination, merged.afk().destination());
        assertSame(sound, merged.afk().sound());
        assertSame(DESTINATION, merger.merge(target().toBuilder(), Message.builder().build()).afk().destination());
    }

    @Test
    void nestedSectionsMergeMemberByMember() {
        // Fresh Type, so assertSame below shows it is stored as given.
        Format.Uniform.Types.Type actionBar = new Format.Uniform.Types.Type();
        Message merged = merger.merge(target().toBuilder(), Message.builder()
                .format(Format.builder()
                        .enable(false)
                        .fading(Format.Fading.builder().maxDistance(20.0).build())
                        .uniform(Format.Uniform.builder().types(Format.Uniform.Types.builder().actionBar(actionBar).build()).build())
                        .build())
                .scoreboard(Scoreboard.builder().objective(Scoreboard.Objective.builder()
                        .enable(true)
                        .belowname(Scoreboard.Objective.Belowname.builder().enable(true).build())
                        .build()).build())
                .tab(Tab.builder().header(Tab.Header.builder().random(false).build()).build())
                .build());

        // The source's false overrides the target's true, so a boolean false that is set is not
        // mistaken for unset.
        assertEquals(false, merged.format().enable());
        // Fading merges per member: minDistance 1.0 stays from the target while maxDistance goes
        // from 10.0 to 20.0.
        assertEquals(1.0, merged.format().fading().minDistance());
        assertEquals(20.0, merged.format().fading().maxDistance());
        // Uniform.Types merges member by member too: the target's TITLE survives next to the
        // source's new actionBar.
        assertSame(TITLE, merged.format().uniform().types().title());
        assertSame(actionBar, merged.format().uniform().types().actionBar());
        // Three levels down, objective.enable and belowname.enable come from the source while
        // belowname.distance 10 stays.
        assertEquals(true, merged.scoreboard().objective().enable());
        assertEquals(true, merged.scoreboard().objective().belowname().enable());
        assertEquals(10, merged.scoreboard().objective().belowname().distance());
        // The source's Tab gives only a header, so header.random is false from the source and
        // footer.random keeps the target's true.
        assertEquals(false, merged.tab().header().random());
        assertEquals(true, merged.tab().footer().random());
    }

    @Test
    void unsetNameDistanceKeepsTargets() {
        // The source scoreboard sets only refresh, leaving nameDistance unset.
        Message merged = merger.merge(target().toBuilder(),
                Message.builder().scoreboard(Scoreboard.builder().refresh(40).build()).build());
        // nameDistance stays 16 even though the source's nameDistance was never set; an unset
        // value is not copied over as a default.
        assertEquals(16, merged.scoreboard().nameDistance());
        assertEquals(40, merged.scoreboard().refresh());

        merged = merger.merge(target().toBuilder(),
                Message.builder().scoreboard(Scoreboard.builder().nameDistance(32).build()).build());
        // Setting it explicitly (32) does replace the target's 16.
        assertEquals(32, merged.scoreboard().nameDistance());
    }
}
