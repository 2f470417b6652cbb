/*
 * The colours of MiniMessage's rainbow tag: the hue goes once round over the size, shifted by the
 * phase in tenths; "!" before the phase runs it backwards.
 */
package net.ralletro.pulse.pipeline.fast;

import java.util.List;

import net.ralletro.pulse.library.adventure.text.format.TextColor;
import net.ralletro.pulse.library.adventure.util.HSVLike;

import org.jspecify.annotations.NonNull;

final class RainbowColorizer implements Colorizer {

    private final boolean reversed;
    private final double dividedPhase;
    private int size;
    private int colorIndex;

    /** The rainbow tag's arguments: nothing, or a phase with maybe "!" before it. */
    RainbowColorizer(@NonNull List<String> arguments) {
        String value = arguments.isEmpty() ? "" : arguments.get(0);
        reversed = value.startsWith("!");
        if (reversed) {
            value = value.substring(1);
        }

        dividedPhase = value.isEmpty() ? 0 : Integer.parseInt(value) / 10d;
    }

    @Override
    public void init(int size) {
        this.size = size;
        colorIndex = reversed ? size - 1 : 0;
    }

    @Override
    public @NonNull TextColor color() {
        float index = colorIndex;
        float hue = (float) ((index / size + dividedPhase) % 1f);
        return TextColor.color(HSVLike.hsvLike(hue, 1f, 1f));
    }

    @Override
    public void advance() {
        if (!reversed) {
            colorIndex++;
        } else {
            colorIndex = colorIndex == 0 ? size - 1 : colorIndex - 1;
        }
    }
}
