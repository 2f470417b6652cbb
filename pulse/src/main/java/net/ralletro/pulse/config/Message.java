/*
 * The plugin's message configuration: one record a section, as MessageMergerImpl reads and writes it.
 * Values are boxed, and null means not set. Value objects that are only passed along whole hold
 * nothing here.
 */
package net.ralletro.pulse.config;

import java.util.List;
import java.util.Map;

import lombok.Builder;

import net.ralletro.pulse.constant.AdventureTag;

@Builder(toBuilder = true)
public record Message(Boolean enable,
                      Afk afk,
                      Anvil anvil,
                      Auto auto,
                      Book book,
                      Bossbar bossbar,
                      Brand brand,
                      Bubble bubble,
                      Chat chat,
                      Format format,
                      Greeting greeting,
                      Join join,
                      Nameplate nameplate,
                      Quit quit,
                      Rightclick rightclick,
                      Scoreboard scoreboard,
                      Serverlink serverlink,
                      Sidebar sidebar,
                      Sign sign,
                      Status status,
                      Tab tab,
                      Update update,
                      Vanilla vanilla) {

    /**
     * Afk's destination, ticker and sound use the shared component-less records at the end of the
     * file; record equality treats a null ignore list and an empty one as different.
     */
    @Builder(toBuilder = true)
    public record Afk(Boolean enable,
                      Boolean trackPlaytime,
                      Integer range,
                      Integer delay,
                      Integer radius,
                      List<String> ignore,
                      Destination destination,
                      Ticker ticker,
                      Sound sound) {
    }

    /**
     * Anvil, Book and Sign have the same two components but are separate types, so one cannot
     * stand in for another and each has its own merge method.
     */
    @Builder(toBuilder = true)
    public record Anvil(Boolean enable,
                        Boolean allowObject) {
    }

    /**
     * Type has no components, so any two Type instances are equal; two Auto values with equal
     * enable and the same map keys compare equal whatever Type objects they hold.
     */
    @Builder(toBuilder = true)
    public record Auto(Boolean enable,
                       Map<String, Type> types) {

        /**
         * A different type from Chat.Type and Uniform.Types.Type despite the same simple name, so
         * refer to it as Auto.Type outside Auto.
         */
        public record Type() {
        }
    }

    @Builder(toBuilder = true)
    public record Book(Boolean enable,
                       Boolean allowObject) {
    }

    /**
     * Announce has no components, so the keys of the map are the only part that tells entries
     * apart.
     */
    @Builder(toBuilder = true)
    public record Bossbar(Boolean enable,
                          Map<String, Announce> announce) {

        public record Announce() {
        }
    }

    /**
     * Brand pairs a random flag with the shared destination and ticker records.
     */
    @Builder(toBuilder = true)
    public record Brand(Boolean enable,
                        Boolean random,
                        Destination destination,
                        Ticker ticker) {
    }

    /**
     * The sizing values are boxed Integers, so unboxing one that was never set into an int throws
     * NullPointerException.
     */
    @Builder(toBuilder = true)
    public record Bubble(Boolean enable,
                         Destination destination,
                         String disallowedInput,
                         Integer maxLength,
                         Integer readSpeed,
                         Integer handicapChars,
                         Integer hintBufferLength,
                         Boolean wordBreakHint) {
    }

    /**
     * mode and priority are plain strings, not enum constants, so building a Chat accepts any text
     * for them.
     */
    @Builder(toBuilder = true)
    public record Chat(Boolean enable,
                       String mode,
                       String priority,
                       Map<String, Type> types) {

        public record Type() {
        }
    }

    /**
     * Format has two flags of its own, a list of AdventureTag constants and fifteen nested
     * sub-sections, each with its own builder and its own merge method in MessageMerger.
     */
    @Builder(toBuilder = true)
    public record Format(Boolean enable,
                         Boolean convertLegacyColor,
                         List<AdventureTag> adventureTags,
                         Animation animation,
                         Condition condition,
                         Fading fading,
                         FColor fcolor,
                         Fixation fixation,
                         Mention mention,
                         Moderation moderation,
                         Names names,
                         Object object,
                         Padding padding,
                         QuestionAnswer questionAnswer,
                         Replacement replacement,
                         Translate translate,
                         Uniform uniform,
                         World world) {

        /**
         * Animation maps a name to an AnimationConfig that has no components.
         */
        @Builder(toBuilder = true)
        public record Animation(Boolean enable,
                                Map<String, AnimationConfig> values) {

            public record AnimationConfig() {
            }
        }

        /**
         * Condition maps a name to a Criteria that has no components.
         */
        @Builder(toBuilder = true)
        public record Condition(Boolean enable,
                                Map<String, Criteria> values) {

            public record Criteria() {
            }
        }

        /**
         * Nothing in this record requires minDistance to be at most maxDistance.
         */
        @Builder(toBuilder = true)
        public record Fading(Boolean enable,
                             Boolean hideDifferentWorld,
                             Double minDistance,
                             Double maxDistance) {
        }

        /**
         * The keys are Integers, so a lookup such as defaultColors().get(1) autoboxes 1 to an
         * Integer key.
         */
        @Builder(toBuilder = true)
        public record FColor(Boolean enable,
                             Map<Integer, String> defaultColors) {
        }

        /**
         * nonDotSymbols sits beside the endDot and firstLetterUppercase switches.
         */
        @Builder(toBuilder = true)
        public record Fixation(Boolean enable,
                               Boolean endDot,
                               Boolean firstLetterUppercase,
                               List<String> nonDotSymbols) {
        }

        /**
         * trigger, namePattern and everyoneTag are held as plain strings, with no check of their
         * form here.
         */
        @Builder(toBuilder = true)
        public record Mention(Boolean enable,
                              String trigger,
                              String namePattern,
                              String everyoneTag,
                              Destination destination,
                              Sound sound) {
        }

        /**
         * Moderation groups six checks, each as its own record with its own enable flag and its
         * own merge method.
         */
        @Builder(toBuilder = true)
        public record Moderation(Boolean enable,
                                 Caps caps,
                                 Delete delete,
                                 Newbie newbie,
                                 Flood flood,
                                 Spam spam,
                                 Swear swear) {

            /**
             * The Integer violationLimit and Long violationResetTime pair also appears in Flood,
             * Spam and Swear as separate components, so changing one record's pair leaves the
             * others as they are.
             */
            @Builder(toBuilder = true)
            public record Caps(Boolean enable,
                               Integer violationLimit,
                               Long violationResetTime,
                               String trigger) {
            }

            /**
             * Delete holds only a history length beside its enable flag.
             */
            @Builder(toBuilder = true)
            public record Delete(Boolean enable,
                                 Integer historyLength) {
            }

            /**
             * Newbie keeps its mode as free text and its timeout as a Long.
             */
            @Builder(toBuilder = true)
            public record Newbie(Boolean enable,
                                 String mode,
                                 Long timeout) {
            }

            /**
             * Flood sets separate Integer limits for repeated symbols and repeated words.
             */
            @Builder(toBuilder = true)
            public record Flood(Boolean enable,
                                Boolean trimToSingle,
                                Integer violationLimit,
                                Long violationResetTime,
                                Integer maxRepeatedSymbols,
                                Integer maxRepeatedWords) {
            }

            /**
             * Spam's interval is a Long, like the violationResetTime next to it.
             */
            @Builder(toBuilder = true)
            public record Spam(Boolean enable,
                               Boolean sameMessage,
                               Integer violationLimit,
                               Long violationResetTime,
                               Long interval) {
            }

            /**
             * Here trigger is a list of strings, whereas Caps holds a single String trigger.
             */
            @Builder(toBuilder = true)
            public record Swear(Boolean enable,
                                Integer violationLimit,
                                Long violationResetTime,
                                List<String> ignore,
                                List<String> trigger) {
            }
        }

        /**
         * Names carries an invisibility check switch and a ticker.
         */
        @Builder(toBuilder = true)
        public record Names(Boolean enable,
                            Boolean shouldCheckInvisibility,
                            Ticker ticker) {
        }

        /**
         * Inside Format and its nested types this record's name shadows java.lang.Object, so code
         * placed there that means the root class has to write java.lang.Object.
         */
        @Builder(toBuilder = true)
        public record Object(Boolean enable,
                             String playerHeadTag,
                             String spriteTag,
                             String textureTag) {
        }

        /**
         * maxLength is a single Integer for the whole section, and values maps names to a
         * component-less Value.
         */
        @Builder(toBuilder = true)
        public record Padding(Boolean enable,
                              Integer maxLength,
                              Map<String, Value> values) {

            public record Value() {
            }
        }

        /**
         * Question has no components, so only the keys of questions tell entries apart.
         */
        @Builder(toBuilder = true)
        public record QuestionAnswer(Boolean enable,
                                     Map<String, Question> questions) {

            public record Question() {
            }
        }

        /**
         * triggers maps one string directly to another, with no nested record.
         */
        @Builder(toBuilder = true)
        public record Replacement(Boolean enable,
                                  Map<String, String> triggers) {
        }

        /**
         * Translate has only the enable flag.
         */
        @Builder(toBuilder = true)
        public record Translate(Boolean enable) {
        }

        /**
         * Uniform keeps its per-kind entries in the fixed Types record, not in a map.
         */
        @Builder(toBuilder = true)
        public record Uniform(Boolean enable,
                              Types types) {

            /**
             * Thirteen fixed slots, one per named kind of text, and no enable flag; adding a kind
             * means adding a component here and a matching step in mergeFormatUniformTypes.
             */
            @Builder(toBuilder = true)
            public record Types(Type actionBar,
                                Type advancement,
                                Type bossBar,
                                Type entityName,
                                Type inventoryTitle,
                                Type playerChat,
                                Type playerlistname,
                                Type scoreboard,
                                Type systemChat,
                                Type tabFooter,
                                Type tabHeader,
                                Type team,
                                Type title) {

                /**
                 * Component-less, so the thirteen slots of Types can hold only null or instances
                 * that are all equal to each other.
                 */
                public record Type() {
                }
            }
        }

        /**
         * World keys its values by string and also has a mode string and a ticker.
         */
        @Builder(toBuilder = true)
        public record World(Boolean enable,
                            String mode,
                            Ticker ticker,
                            Map<String, String> values) {
        }
    }

    /**
     * Greeting and Update have identical components: enable, destination and sound.
     */
    @Builder(toBuilder = true)
    public record Greeting(Boolean enable,
                           Destination destination,
                           Sound sound) {
    }

    /**
     * Join has the same components as Quit plus the extra first flag.
     */
    @Builder(toBuilder = true)
    public record Join(Boolean enable,
                       Boolean first,
                       Integer range,
                       Destination destination,
                       Sound sound) {
    }

    /**
     * refresh is a boxed Integer, so it may be null when the section leaves it unset.
     */
    @Builder(toBuilder = true)
    public record Nameplate(Boolean enable,
                            Integer refresh,
                            Destination destination,
                            Ticker ticker) {
    }

    /**
     * Quit matches Join minus the first flag.
     */
    @Builder(toBuilder = true)
    public record Quit(Boolean enable,
                       Integer range,
                       Destination destination,
                       Sound sound) {
    }

    /**
     * cooldown is a Long while range is an Integer.
     */
    @Builder(toBuilder = true)
    public record Rightclick(Boolean enable,
                             Boolean shouldCheckSneaking,
                             Boolean hideNameWhenInvisible,
                             Integer range,
                             Destination destination,
                             Long cooldown,
                             Sound sound) {
    }

    /**
     * Nine components, among them the nested Objective, which in turn holds Belowname and Tabname.
     */
    @Builder(toBuilder = true)
    public record Scoreboard(Boolean enable,
                             Integer refresh,
                             Boolean nameVisible,
                             Integer nameDistance,
                             Boolean playerCollisions,
                             Boolean hideNameWhenSneaking,
                             String color,
                             Ticker ticker,
                             Objective objective) {

        /**
         * Each of the three nesting levels, Scoreboard, Objective and its two children, has its
         * own merge method.
         */
        @Builder(toBuilder = true)
        public record Objective(Boolean enable,
                                Belowname belowname,
                                Tabname tabname) {

            /**
             * Belowname has its own distance and ticker, separate from the nameDistance on
             * Scoreboard.
             */
            @Builder(toBuilder = true)
            public record Belowname(Boolean enable,
                                    Integer distance,
                                    Ticker ticker) {
            }

            /**
             * Tabname holds only an enable flag and a ticker.
             */
            @Builder(toBuilder = true)
            public record Tabname(Boolean enable,
                                  Ticker ticker) {
            }
        }
    }

    /**
     * Serverlink maps strings to strings and has its own refresh value and ticker.
     */
    @Builder(toBuilder = true)
    public record Serverlink(Boolean enable,
                             Integer refresh,
                             Map<String, String> values,
                             Ticker ticker) {
    }

    /**
     * Sidebar layout numbers are boxed Integers, and labels and background are plain strings.
     */
    @Builder(toBuilder = true)
    public record Sidebar(Boolean enable,
                          Boolean random,
                          Integer width,
                          Integer height,
                          Integer top,
                          Integer right,
                          String labelTop,
                          String labelLeft,
                          String background,
                          Ticker ticker) {
    }

    /**
     * Same components as Anvil and Book, but a distinct type.
     */
    @Builder(toBuilder = true)
    public record Sign(Boolean enable,
                       Boolean allowObject) {
    }

    /**
     * Status holds four sub-records, and each has its own enable flag.
     */
    @Builder(toBuilder = true)
    public record Status(Boolean enable,
                         Icon icon,
                         MOTD motd,
                         Players players,
                         Version version) {

        /**
         * values is an ordered list, used next to the random flag.
         */
        @Builder(toBuilder = true)
        public record Icon(Boolean enable,
                           Boolean random,
                           List<String> values) {
        }

        /**
         * Lombok names the builder MOTDBuilder, after the type name with Builder appended.
         */
        @Builder(toBuilder = true)
        public record MOTD(Boolean enable,
                           Boolean random) {
        }

        /**
         * max and online are boxed Integers, held next to the control flag.
         */
        @Builder(toBuilder = true)
        public record Players(Boolean enable,
                              Boolean control,
                              Integer max,
                              Integer online) {
        }

        /**
         * Version holds a single Integer protocol value.
         */
        @Builder(toBuilder = true)
        public record Version(Boolean enable,
                              Integer protocol) {
        }
    }

    /**
     * Header and Footer have identical components but remain separate types with separate
     * builders.
     */
    @Builder(toBuilder = true)
    public record Tab(Boolean enable,
                      Header header,
                      Footer footer,
                      Playerlistname playerlistname) {

        @Builder(toBuilder = true)
        public record Header(Boolean enable,
                             Boolean random,
                             Destination destination,
                             Ticker ticker) {
        }

        @Builder(toBuilder = true)
        public record Footer(Boolean enable,
                             Boolean random,
                             Destination destination,
                             Ticker ticker) {
        }

        /**
         * Playerlistname has the most Integer settings in Tab: refresh, spectatorListOrder and
         * range.
         */
        @Builder(toBuilder = true)
        public record Playerlistname(Boolean enable,
                                     Integer refresh,
                                     Boolean hideInvisible,
                                     Boolean hideSpectator,
                                     Integer spectatorListOrder,
                                     Integer range,
                                     Ticker ticker) {
        }
    }

    /**
     * Same components as Greeting.
     */
    @Builder(toBuilder = true)
    public record Update(Boolean enable,
                         Destination destination,
                         Sound sound) {
    }

    /**
     * types is a List rather than a name-keyed Map, so it keeps order and allows duplicate
     * entries.
     */
    @Builder(toBuilder = true)
    public record Vanilla(Boolean enable,
                          Boolean cancelDefaultDeathScreen,
                          List<VanillaMessage> types) {

        public record VanillaMessage() {
        }
    }

    /**
     * Destination, Sound and Ticker have no components and no builder, so they are made with new,
     * and any two instances of the same one are equal.
     */
    public record Destination() {
    }

    public record Sound() {
    }

    public record Ticker() {
    }
}
