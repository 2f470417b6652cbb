/*
 * The plugin's player: its uuid and its text settings.
 */
package net.ralletro.pulse.model.entity;

import java.util.Map;
import java.util.UUID;

import net.ralletro.pulse.constant.SettingText;

public record FPlayer(UUID uuid, Map<SettingText, String> settings) {
}
