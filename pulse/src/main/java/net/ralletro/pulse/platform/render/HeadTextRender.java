/*
 * Shows text above players' heads.
 */
package net.ralletro.pulse.platform.render;

import java.util.UUID;
import java.util.function.Function;

import net.ralletro.pulse.constant.ModuleName;
import net.ralletro.pulse.library.adventure.text.Component;
import net.ralletro.pulse.model.entity.FPlayer;
import net.ralletro.pulse.model.value.HeadText;

import org.jspecify.annotations.NonNull;

public interface HeadTextRender {

    /** Clears what is shown and starts keeping it up to date. */
    void reload();

    void render(@NonNull ModuleName moduleName,
                @NonNull FPlayer holder,
                @NonNull FPlayer viewer,
                @NonNull Function<FPlayer, Component> component,
                @NonNull HeadText headText);

    /** Removes everything shown above the holder. */
    void dispose(@NonNull UUID holder);

    /** Whether text can be shown above this holder. */
    boolean isCorrectHolder(@NonNull UUID holder);
}
