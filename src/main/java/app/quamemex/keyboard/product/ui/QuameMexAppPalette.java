/*
 * Gathers the twenty-five colors of one app theme, each a packed Compose Color long, into an
 * immutable holder with value equality. The first sixteen fields form base-and-on pairs plus two
 * outline shades, and the last nine are extra app colors. The constructor sets every value;
 * equals, hashCode and toString then walk all fields in declaration order, which also matches the
 * parameter order, so keeping those four lists aligned is the main rule when adding or removing a
 * color.
 */
package app.quamemex.keyboard.product.ui;

import androidx.compose.ui.graphics.Color;

/**
 * Every field is final and there are no setters, so a palette never changes after construction and
 * a different look needs a different instance.
 */
public final class QuameMexAppPalette {
    /**
     * The first fourteen fields come in pairs, each base color followed by its on-color: primary,
     * its container, secondary, its container, background, surface and surfaceVariant.
     */
    public final long primary;
    public final long onPrimary;
    public final long primaryContainer;
    public final long onPrimaryContainer;
    public final long secondary;
    public final long onSecondary;
    public final long secondaryContainer;
    public final long onSecondaryContainer;
    public final long background;
    public final long onBackground;
    public final long surface;
    public final long onSurface;
    public final long surfaceVariant;
    public final long onSurfaceVariant;
    /**
     * outline and outlineVariant stand alone with no on-color partner; together they end the first
     * sixteen fields.
     */
    public final long outline;
    public final long outlineVariant;
    /**
     * The remaining nine fields are extra colors outside the paired layout; nothing here derives
     * them from the first sixteen, so each must be supplied explicitly.
     */
    public final long trialBackground;
    public final long featureSurface;
    public final long featureContent;
    public final long brandAccent;
    public final long setupBackgroundEnd;
    public final long setupCompletedSurface;
    public final long setupUpcomingSurface;
    public final long setupHeroStart;
    public final long setupHeroEnd;

    /**
     * All twenty-five parameters are positional longs, so swapping two arguments compiles without
     * error; the order matches the field declarations, from primary to setupHeroEnd.
     */
    public QuameMexAppPalette(
        final long primary,
        final long onPrimary,
        final long primaryContainer,
        final long onPrimaryContainer,
        final long secondary,
        final long onSecondary,
        final long secondaryContainer,
        final long onSecondaryContainer,
        final long background,
        final long onBackground,
        final long surface,
        final long onSurface,
        final long surfaceVariant,
        final long onSurfaceVariant,
        final long outline,
        final long outlineVariant,
        final long trialBackground,
        final long featureSurface,
        final long featureContent,
        final long brandAccent,
        final long setupBackgroundEnd,
        final long setupCompletedSurface,
        final long setupUpcomingSurface,
        final long setupHeroStart,
        final long setupHeroEnd
    ) {
        // Values are stored exactly as given, with no validation or defaulting of any color.
        this.primary = primary;
        this.onPrimary = onPrimary;
        this.primaryContainer = primaryContainer;
        this.onPrimaryContainer = onPrimaryContainer;
        this.secondary = secondary;
        this.onSecondary = onSecondary;
        this.secondaryContainer = secondaryContainer;
        this.onSecondaryContainer = onSecondaryContainer;
        this.background = background;
        this.onBackground = onBackground;
        this.surface = surface;
        this.onSurface = onSurface;
        this.surfaceVariant = surfaceVariant;
        this.onSurfaceVariant = onSurfaceVariant;
        this.outline = outline;
        this.outlineVariant = outlineVariant;
        this.trialBackground = trialBackground;
        this.featureSurface = featureSurface;
        this.featureContent = featureContent;
        this.brandAccent = brandAccent;
        this.setupBackgroundEnd = setupBackgroundEnd;
        this.setupCompletedSurface = setupCompletedSurface;
        this.setupUpcomingSurface = setupUpcomingSurface;
        this.setupHeroStart = setupHeroStart;
        this.setupHeroEnd = setupHeroEnd;
    }

    /**
     * Checks identity first, then rejects null and other types through instanceof, before
     * comparing colors one at a time.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QuameMexAppPalette)) {
            return false;
        }
        final QuameMexAppPalette palette = (QuameMexAppPalette) other;
        // Each color is compared by its packed long in declaration order, returning false at the
        // first difference, so a palette that differs only in setupHeroEnd runs all twenty-four
        // earlier checks first.
        if (!Color.equals_impl0(this.primary, palette.primary)) return false;
        if (!Color.equals_impl0(this.onPrimary, palette.onPrimary)) return false;
        if (!Color.equals_impl0(this.primaryContainer, palette.primaryContainer)) return false;
        if (!Color.equals_impl0(this.onPrimaryContainer, palette.onPrimaryContainer)) return false;
        if (!Color.equals_impl0(this.secondary, palette.secondary)) return false;
        if (!Color.equals_impl0(this.onSecondary, palette.onSecondary)) return false;
        if (!Color.equals_impl0(this.secondaryContainer, palette.secondaryContainer)) return false;
        if (!Color.equals_impl0(this.onSecondaryContainer, palette.onSecondaryContainer)) return false;
        if (!Color.equals_impl0(this.background, palette.background)) return false;
        if (!Color.equals_impl0(this.onBackground, palette.onBackground)) return false;
        if (!Color.equals_impl0(this.surface, palette.surface)) return false;
        if (!Color.equals_impl0(this.onSurface, palette.onSurface)) return false;
        if (!Color.equals_impl0(this.surfaceVariant, palette.surfaceVariant)) return false;
        if (!Color.equals_impl0(this.onSurfaceVariant, palette.onSurfaceVariant)) return false;
        if (!Color.equals_impl0(this.outline, palette.outline)) return false;
        if (!Color.equals_impl0(this.outlineVariant, palette.outlineVariant)) return false;
        if (!Color.equals_impl0(this.trialBackground, palette.trialBackground)) return false;
        if (!Color.equals_impl0(this.featureSurface, palette.featureSurface)) return false;
        if (!Color.equals_impl0(this.featureContent, palette.featureContent)) return false;
        if (!Color.equals_impl0(this.brandAccent, palette.brandAccent)) return false;
        if (!Color.equals_impl0(this.setupBackgroundEnd, palette.setupBackgroundEnd)) return false;
        if (!Color.equals_impl0(this.setupCompletedSurface, palette.setupCompletedSurface)) return false;
        if (!Color.equals_impl0(this.setupUpcomingSurface, palette.setupUpcomingSurface)) return false;
        if (!Color.equals_impl0(this.setupHeroStart, palette.setupHeroStart)) return false;
        // The last comparison's result is returned directly, so true is reached only when all
        // twenty-five colors match.
        return Color.equals_impl0(this.setupHeroEnd, palette.setupHeroEnd);
    }

    /**
     * Folds the twenty-five colors with the usual 31 multiplier in the same order equals uses, so
     * equal palettes always share a hash; int overflow wraps and is expected.
     */
    @Override
    public int hashCode() {
        // Long.hashCode XORs the two halves of the packed color, so for example a long whose high
        // and low halves are identical contributes 0.
        int value = Long.hashCode(this.primary);
        value = 31 * value + Long.hashCode(this.onPrimary);
        value = 31 * value + Long.hashCode(this.primaryContainer);
        value = 31 * value + Long.hashCode(this.onPrimaryContainer);
        value = 31 * value + Long.hashCode(this.secondary);
        value = 31 * value + Long.hashCode(this.onSecondary);
        value = 31 * value + Long.hashCode(this.secondaryContainer);
        value = 31 * value + Long.hashCode(this.onSecondaryContainer);
        value = 31 * value + Long.hashCode(this.background);
        value = 31 * value + Long.hashCode(this.onBackground);
        value = 31 * value + Long.hashCode(this.surface);
        value = 31 * value + Long.hashCode(this.onSurface);
        value = 31 * value + Long.hashCode(this.surfaceVariant);
        value = 31 * value + Long.hashCode(this.onSurfaceVariant);
        value = 31 * value + Long.hashCode(this.outline);
        value = 31 * value + Long.hashCode(this.outlineVariant);
        value = 31 * value + Long.hashCode(this.trialBackground);
        value = 31 * value + Long.hashCode(this.featureSurface);
        value = 31 * value + Long.hashCode(this.featureContent);
        value = 31 * value + Long.hashCode(this.brandAccent);
        value = 31 * value + Long.hashCode(this.setupBackgroundEnd);
        value = 31 * value + Long.hashCode(this.setupCompletedSurface);
        value = 31 * value + Long.hashCode(this.setupUpcomingSurface);
        value = 31 * value + Long.hashCode(this.setupHeroStart);
        // Step order matters for the resulting number: swapping two steps changes every palette's
        // hash, though consistency with equals holds as long as each field is folded exactly once.
        return 31 * value + Long.hashCode(this.setupHeroEnd);
    }

    /**
     * Builds one line naming every field in declaration order, showing each color through
     * Compose's Color text form rather than its raw long.
     */
    @Override
    public String toString() {
        // Each label, with its leading comma, sits at the end of the previous line's color, so
        // inserting a color means editing two adjacent lines together.
        return "QuameMexAppPalette(primary=" + Color.toString_impl(this.primary) + ", onPrimary="
            + Color.toString_impl(this.onPrimary) + ", primaryContainer="
            + Color.toString_impl(this.primaryContainer) + ", onPrimaryContainer="
            + Color.toString_impl(this.onPrimaryContainer) + ", secondary="
            + Color.toString_impl(this.secondary) + ", onSecondary="
            + Color.toString_impl(this.onSecondary) + ", secondaryContainer="
            + Color.toString_impl(this.secondaryContainer) + ", onSecondaryContainer="
            + Color.toString_impl(this.onSecondaryContainer) + ", background="
            + Color.toString_impl(this.background) + ", onBackground="
            + Color.toString_impl(this.onBackground) + ", surface="
            + Color.toString_impl(this.surface) + ", onSurface="
            + Color.toString_impl(this.onSurface) + ", surfaceVariant="
            + Color.toString_impl(this.surfaceVariant) + ", onSurfaceVariant="
            + Color.toString_impl(this.onSurfaceVariant) + ", outline="
            + Color.toString_impl(this.outline) + ", outlineVariant="
            + Color.toString_impl(this.outlineVariant) + ", trialBackground="
            + Color.toString_impl(this.trialBackground) + ", featureSurface="
            + Color.toString_impl(this.featureSurface) + ", featureContent="
            + Color.toString_impl(this.featureContent) + ", brandAccent="
            + Color.toString_impl(this.brandAccent) + ", setupBackgroundEnd="
            + Color.toString_impl(this.setupBackgroundEnd) + ", setupCompletedSurface="
            + Color.toString_impl(this.setupCompletedSurface) + ", setupUpcomingSurface="
            + Color.toString_impl(this.setupUpcomingSurface) + ", setupHeroStart="
            + Color.toString_impl(this.setupHeroStart) + ", setupHeroEnd="
            + Color.toString_impl(this.setupHeroEnd) + ')';
    }
}
