/*
 * The colours of MiniMessage's gradient tag: its colours (white to black when none is given) are
 * spread evenly over the size, shifted by the phase; a negative phase runs them in reverse.
 */
package net.ralletro.pulse.pipeline.fast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralletro.pulse.library.adventure.text.format.NamedTextColor;
import net.ralletro.pulse.library.adventure.text.format.TextColor;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

final class GradientColorizer implements Colorizer {

    private final List<TextColor> colors = new ArrayList<>();
    private final double phase;
    private double multiplier;
    private double offset;
    private int index;

    /** The gradient tag's arguments: colours, then maybe a phase from -1 to 1. */
    GradientColorizer(@NonNull List<String> arguments) {
        double phase = 0;
        for (String argument : arguments) {
            TextColor color = color(argument);
            if (color == null) {
                phase = Double.parseDouble(argument);
            } else {
                colors.add(color);
            }
        }

        if (colors.isEmpty()) {
            colors.add(TextColor.color(0xFFFFFF));
            colors.add(TextColor.color(0x000000));
        }

        if (phase < 0) {
            this.phase = 1 + phase;
            Collections.reverse(colors);
        } else {
            this.phase = phase;
        }
    }

    /** A colour as MiniMessage's colour arguments name it: hex, a named colour or its "grey" alias. */
    private static @Nullable TextColor color(@NonNull String value) {
        return value.charAt(0) == TextColor.HEX_CHARACTER
                ? TextColor.fromHexString(value)
                : NamedTextColor.NAMES.value(value.replace("grey", "gray"));
    }

    @Override
    public void init(int size) {
        multiplier = size == 1 ? 0 : (double) (colors.size() - 1) / (size - 1);
        offset = phase * (colors.size() - 1);
        index = 0;
    }

    @Override
    public @NonNull TextColor color() {
        double position = index * multiplier + offset;
        int lowUnclamped = (int) Math.floor(position);
        int high = (int) Math.ceil(position) % colors.size();
        int low = lowUnclamped % colors.size();
        return TextColor.lerp((float) position - lowUnclamped, colors.get(low), colors.get(high));
    }

    @Override
    public void advance() {
        index++;
    }
}
