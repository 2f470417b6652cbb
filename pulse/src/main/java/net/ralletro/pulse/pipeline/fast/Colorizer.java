/*
 * Color cursor for ColorTransform, which relies on color() reading the current color without
 * moving and on advance() stepping once.
 */
package net.ralletro.pulse.pipeline.fast;

import net.ralletro.pulse.library.adventure.text.format.TextColor;

import org.jspecify.annotations.NonNull;

/**
 * Источник последовательности цветов для {@link ColorTransform}:
 * {@link #color()} возвращает текущий цвет, {@link #advance()} переходит к следующему.
 */
interface Colorizer {

    void init(int size);

    @NonNull TextColor color();

    void advance();
}
