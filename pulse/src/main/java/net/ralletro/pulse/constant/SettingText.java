/*
 * A player's text settings.
 */
package net.ralletro.pulse.constant;

public enum SettingText {
    LOCALE
}
