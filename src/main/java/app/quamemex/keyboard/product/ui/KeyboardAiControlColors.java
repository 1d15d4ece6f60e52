/*
 * Holds twelve colors for the keyboard's AI action controls, each stored as a packed Compose Color
 * long, and gives the holder value semantics. The constructor sets every value once. equals,
 * hashCode and toString then walk the twelve fields in constructor-parameter order, so instances
 * built from the same arguments compare equal, hash alike and print alike. Adding a color means
 * touching the field list, the constructor and all three methods together.
 */
package app.quamemex.keyboard.product.ui;

import androidx.compose.ui.graphics.Color;

/**
 * Every field is final and no method changes one, so an instance keeps its colors for life and can
 * be reused wherever the same set is needed.
 */
public final class KeyboardAiControlColors {
    /**
     * Fields are declared alphabetically, not in constructor order; the constructor, not this
     * list, defines which argument position feeds which color.
     */
    public final long actionBorder;
    public final long actionContent;
    public final long actionDisabledContent;
    public final long actionDisabledFill;
    public final long actionFill;
    public final long actionIdleContent;
    public final long actionIdleFill;
    public final long actionSecondaryContent;
    public final long actionSecondaryFill;
    public final long actionSelectedContent;
    public final long actionSelectedFill;
    public final long actionText;

    /**
     * All twelve parameters are long, so passing two colors in swapped positions still compiles;
     * callers must follow this exact order, starting with actionText and ending with
     * actionDisabledContent.
     */
    public KeyboardAiControlColors(
        final long actionText,
        final long actionFill,
        final long actionSelectedFill,
        final long actionSelectedContent,
        final long actionSecondaryFill,
        final long actionSecondaryContent,
        final long actionBorder,
        final long actionContent,
        final long actionIdleFill,
        final long actionIdleContent,
        final long actionDisabledFill,
        final long actionDisabledContent
    ) {
        this.actionText = actionText;
        this.actionFill = actionFill;
        this.actionSelectedFill = actionSelectedFill;
        this.actionSelectedContent = actionSelectedContent;
        this.actionSecondaryFill = actionSecondaryFill;
        this.actionSecondaryContent = actionSecondaryContent;
        this.actionBorder = actionBorder;
        this.actionContent = actionContent;
        this.actionIdleFill = actionIdleFill;
        this.actionIdleContent = actionIdleContent;
        this.actionDisabledFill = actionDisabledFill;
        this.actionDisabledContent = actionDisabledContent;
    }

    /**
     * Identity returns true at once; null or any other type fails the instanceof test and gives
     * false.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyboardAiControlColors)) {
            return false;
        }
        final KeyboardAiControlColors colors = (KeyboardAiControlColors) other;
        // Each color is compared as its packed long value, and the first mismatch returns false
        // without checking the remaining fields.
        if (!Color.equals_impl0(this.actionText, colors.actionText)) return false;
        if (!Color.equals_impl0(this.actionFill, colors.actionFill)) return false;
        if (!Color.equals_impl0(this.actionSelectedFill, colors.actionSelectedFill)) return false;
        if (!Color.equals_impl0(this.actionSelectedContent, colors.actionSelectedContent)) return false;
        if (!Color.equals_impl0(this.actionSecondaryFill, colors.actionSecondaryFill)) return false;
        if (!Color.equals_impl0(this.actionSecondaryContent, colors.actionSecondaryContent)) return false;
        if (!Color.equals_impl0(this.actionBorder, colors.actionBorder)) return false;
        if (!Color.equals_impl0(this.actionContent, colors.actionContent)) return false;
        if (!Color.equals_impl0(this.actionIdleFill, colors.actionIdleFill)) return false;
        if (!Color.equals_impl0(this.actionIdleContent, colors.actionIdleContent)) return false;
        if (!Color.equals_impl0(this.actionDisabledFill, colors.actionDisabledFill)) return false;
        return Color.equals_impl0(this.actionDisabledContent, colors.actionDisabledContent);
    }

    /**
     * Uses a 31-multiplier chain over the same twelve fields in constructor order, so colors equal
     * under equals always hash equally; reordering the steps changes every hash but keeps that
     * rule.
     */
    @Override
    public int hashCode() {
        // Seeded with the first field's Long.hashCode, which XORs the long's high and low 32 bits;
        // int overflow in the later multiplications wraps silently and is expected.
        int value = Long.hashCode(this.actionText);
        value = 31 * value + Long.hashCode(this.actionFill);
        value = 31 * value + Long.hashCode(this.actionSelectedFill);
        value = 31 * value + Long.hashCode(this.actionSelectedContent);
        value = 31 * value + Long.hashCode(this.actionSecondaryFill);
        value = 31 * value + Long.hashCode(this.actionSecondaryContent);
        value = 31 * value + Long.hashCode(this.actionBorder);
        value = 31 * value + Long.hashCode(this.actionContent);
        value = 31 * value + Long.hashCode(this.actionIdleFill);
        value = 31 * value + Long.hashCode(this.actionIdleContent);
        value = 31 * value + Long.hashCode(this.actionDisabledFill);
        return 31 * value + Long.hashCode(this.actionDisabledContent);
    }

    /**
     * Each color is rendered through Compose's Color text form, so the output shows color
     * components rather than raw long numbers.
     */
    @Override
    public String toString() {
        return "KeyboardAiControlColors(actionText=" + Color.toString_impl(this.actionText)
            + ", actionFill=" + Color.toString_impl(this.actionFill)
            + ", actionSelectedFill=" + Color.toString_impl(this.actionSelectedFill)
            + ", actionSelectedContent=" + Color.toString_impl(this.actionSelectedContent)
            + ", actionSecondaryFill=" + Color.toString_impl(this.actionSecondaryFill)
            + ", actionSecondaryContent=" + Color.toString_impl(this.actionSecondaryContent)
            + ", actionBorder=" + Color.toString_impl(this.actionBorder)
            + ", actionContent=" + Color.toString_impl(this.actionContent)
            + ", actionIdleFill=" + Color.toString_impl(this.actionIdleFill)
            + ", actionIdleContent=" + Color.toString_impl(this.actionIdleContent)
            + ", actionDisabledFill=" + Color.toString_impl(this.actionDisabledFill)
            + ", actionDisabledContent=" + Color.toString_impl(this.actionDisabledContent) + ')';
    }
}
