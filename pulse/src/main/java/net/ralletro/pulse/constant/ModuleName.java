/*
 * The plugin's modules; the chat bubble is the one that shows text above a player's head.
 */
package net.ralletro.pulse.constant;

public enum ModuleName {
    BUBBLE
}
