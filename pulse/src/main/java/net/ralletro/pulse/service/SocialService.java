/*
 * Answers a player's settings.
 */
package net.ralletro.pulse.service;

import net.ralletro.pulse.constant.SettingText;
import net.ralletro.pulse.library.guice.Singleton;
import net.ralletro.pulse.model.entity.FPlayer;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

@Singleton
public class SocialService {

    /** The player's value of the setting, or null when it is unset. */
    public @Nullable String getSetting(@NonNull FPlayer fPlayer, @NonNull SettingText setting) {
        return fPlayer.settings().get(setting);
    }
}
