/*
 * Recolors an Adventure component tree by taking colors from a Colorizer in document order. Each
 * code point of text content consumes one step, and so does each non-text component that gets
 * colored. apply dispatches on the node: a subtree that already has a color only advances the
 * colorizer, a text node is split into runs of equal color, and any other node is colored and then
 * recursed into. sizeOf counts one unit per text code point plus one per non-text component across
 * the whole tree.
 */
package net.ralletro.pulse.pipeline.fast;

import java.util.List;

import net.ralletro.pulse.library.adventure.text.Component;
import net.ralletro.pulse.library.adventure.text.TextComponent;
import net.ralletro.pulse.library.adventure.text.format.Style;
import net.ralletro.pulse.library.adventure.text.format.TextColor;

import org.jspecify.annotations.NonNull;

/**
 * Shared colorization logic for the fast-parser wrappers.
 *
 * <p>Вся логика — {@code static}, состояние хранится только в переданном
 * {@link Colorizer}.
 *
 * <p>Компоненты, у которых уже задан цвет ({@link Style#color()} не {@code null}),
 * не перекрашиваются: по их содержимому лишь продвигается {@link Colorizer},
 * чтобы последующий текст получил правильные цвета.
 */
final class ColorTransform {

    private ColorTransform() {
    }

    /**
     * Sum of sizeOf over the list.
     */
    static int sizeOf(@NonNull List<Component> components) {
        int size = 0;

        for (int i = 0, count = components.size(); i < count; i++) {
            size += sizeOf(components.get(i));
        }

        return size;
    }

    /**
     * For example, text "ab" with a child text "c" gives 2 + 1 = 3, and a childless non-text
     * component gives 1. Empty text content counts 0, but its children are still counted.
     */
    static int sizeOf(@NonNull Component component) {
        int size = 0;

        if (component instanceof TextComponent text) {
            String content = text.content();
            if (!content.isEmpty()) {
                size += content.codePointCount(0, content.length());
            }
        } else {
            size++;
        }

        List<Component> children = component.children();
        for (int i = 0, childrenSize = children.size(); i < childrenSize; i++) {
            size += sizeOf(children.get(i));
        }

        return size;
    }

    static @NonNull Component apply(@NonNull Component component, @NonNull Colorizer colorizer) {
        // компонент уже окрашен — продвигаем очередь по всему поддереву и оставляем его как есть
        if (component.style().color() != null) {
            // The whole subtree keeps its colors, yet later text must still get the colors that
            // follow it in sequence.
            advanceTree(component, colorizer);
            return component;
        }

        if (component instanceof TextComponent text) {
            return applyToText(text, colorizer);
        }

        return applyToOther(component, colorizer);
    }

    /**
     * Advances once per code point in every non-empty text node of the subtree. Unlike
     * applyToOther, non-text nodes here consume no step.
     */
    private static void advanceTree(@NonNull Component component, @NonNull Colorizer colorizer) {
        if (component instanceof TextComponent text && !text.content().isEmpty()) {
            advanceBy(text.content(), colorizer);
        }

        List<Component> children = component.children();
        for (int i = 0, size = children.size(); i < size; i++) {
            advanceTree(children.get(i), colorizer);
        }
    }

    /**
     * Builds a new component with the original style, holding one child per color run followed by
     * the transformed children. Empty content with no children returns the input unchanged and
     * consumes no step.
     */
    private static @NonNull Component applyToText(@NonNull TextComponent text, @NonNull Colorizer colorizer) {
        String content = text.content();
        List<Component> children = text.children();

        if (content.isEmpty() && children.isEmpty()) {
            return text;
        }

        Style style = text.style();
        // apply routes here only when the node's own color is null, so the outer builder stays
        // uncolored and only the runs carry colors.
        TextComponent.Builder builder = Component.text().style(style);

        // фаза 1 — разрезка контента на участки одного цвета. Каждый кодпоинт
        // продвигает очередь ровно на один шаг.
        if (!content.isEmpty()) {
            int index = 0;
            int length = content.length();
            // nextColor always holds the color read at the current index, so the boundary read in
            // the inner loop is reused instead of being repeated. Trace for "abc" with colors red,
            // red, blue: 'a' and 'b' form the run "ab" in red, blue differs at index 2, and "c"
            // becomes a second run. That makes three advances in total, one per code point.
            TextColor nextColor = colorizer.color(); // цвет первого участка

            while (index < length) {

                TextColor runColor = nextColor;
                int runStart = index;

                // codePointAt and charCount keep a surrogate pair together, so a character outside
                // the BMP takes one step and is never split between runs.
                int cp = content.codePointAt(index);
                index += Character.charCount(cp);
                colorizer.advance();

                while (index < length) {
                    nextColor = colorizer.color();

                    if (!nextColor.equals(runColor)) {
                        break; // граница — nextColor уже получен для следующего участка
                    }

                    cp = content.codePointAt(index);
                    index += Character.charCount(cp);
                    colorizer.advance();
                }

                // один текстовый компонент на весь участок одного цвета
                builder.append(Component.text(
                        content.substring(runStart, index),
                        style.color(runColor)
                ));
            }
        }

        // фаза 2 — дети в документном порядке, рекурсивно через apply
        for (int i = 0, size = children.size(); i < size; i++) {
            // Children continue from wherever the content runs left the colorizer.
            builder.append(apply(children.get(i), colorizer));
        }

        return builder.build();
    }

    /**
     * Gives the node the current color, consumes one step, then processes its children in order.
     * apply reaches here only when the node's color is null, so the current color is always
     * applied.
     */
    private static @NonNull Component applyToOther(@NonNull Component component, @NonNull Colorizer colorizer) {
        // colorIfAbsent — сохранить цвет, уже заданный на самом компоненте
        Component colored = component.colorIfAbsent(colorizer.color());
        colorizer.advance();

        // нетекстовый компонент занимает один шаг, затем обрабатываются его дети
        List<Component> children = component.children();
        if (children.isEmpty()) {
            return colored;
        }

        // Children are rebuilt into a new array because each recursive call may return a new
        // component.
        Component[] updated = new Component[children.size()];
        for (int i = 0, length = updated.length; i < length; i++) {
            updated[i] = apply(children.get(i), colorizer);
        }

        return colored.children(List.of(updated));
    }

    /**
     * One advance per code point, the same unit that phase 1 of applyToText uses.
     */
    private static void advanceBy(@NonNull String content, @NonNull Colorizer colorizer) {
        int count = content.codePointCount(0, content.length());
        for (int i = 0; i < count; i++) {
            colorizer.advance();
        }
    }
}
