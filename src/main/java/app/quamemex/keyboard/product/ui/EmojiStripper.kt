/*
 * Strips emoji by taking code points one at a time, for example from a codePoints() stream, and
 * appending the ones that pass to a builder the caller owns and reads afterwards.
 */
package app.quamemex.keyboard.product.ui

import java.util.function.IntConsumer

// Appends only code points that are neither emoji, emoji modifiers nor symbol characters
class EmojiStripper(
    val builder: StringBuilder,
) : IntConsumer {
    override fun accept(codePoint: Int) {
        if (codePoint != 0x200D &&
            codePoint != 0x20E3 &&
            codePoint != 0xFE0E &&
            codePoint != 0xFE0F &&
            codePoint != 0x3030 &&
            codePoint != 0x303D &&
            codePoint != 0x3297 &&
            codePoint != 0x3299 &&
            codePoint !in 0xFE00..0xFE0F &&
            codePoint !in 0x1F3FB..0x1F3FF &&
            codePoint !in 0x1F1E6..0x1F1FF &&
            codePoint !in 0x1F000..0x1FAFF &&
            codePoint !in 0x2600..0x27BF &&
            codePoint !in 0x2300..0x23FF &&
            codePoint !in 0x2B00..0x2BFF &&
            codePoint !in 0x25A0..0x25FF &&
            Character.getType(codePoint) != 28 &&
            Character.getType(codePoint) != 27
        ) {
            // Nothing clears the builder, so reusing one instance joins the results together;
            // appendCodePoint writes supplementary characters as surrogate pairs.
            builder.appendCodePoint(codePoint)
        }
    }
}
