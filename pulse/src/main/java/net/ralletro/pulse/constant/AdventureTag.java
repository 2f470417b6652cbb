/*
 * The kinds of MiniMessage's standard tags, one constant a resolver of StandardTags.
 */
package net.ralletro.pulse.constant;

public enum AdventureTag {
    CLICK,
    COLOR,
    DECORATION,
    FONT,
    GRADIENT,
    HOVER,
    INSERTION,
    KEYBIND,
    NBT,
    NEWLINE,
    PRIDE,
    RAINBOW,
    RESET,
    SCORE,
    SELECTOR,
    SEQUENTIAL_HEAD,
    SHADOW_COLOR,
    SPRITE,
    TRANSITION,
    TRANSLATABLE,
    TRANSLATABLE_FALLBACK
}
