/*
 * Holds the arguments of one composable call and replays them when Compose invokes it with a
 * composer and an int, giving a restartable body for recomposition. The constructor used fixes the
 * variant, and content holds either a composable lambda or an icon spec, so the cast in invoke
 * depends on that variant.
 */
package app.quamemex.keyboard.product.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import dev.garroren.fennetec.app.settings.theme.SnyggValueIcon$Spec;
import dev.garroren.fennetec.app.settings.theme.SnyggValueIconKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * One class serves two composable calls, chosen by variant. Variant 0 draws a QuameMexCard and
 * variant 1 draws a SnyggValueColorBox.
 */
public final class ProductComponentsLambda2 implements Function2 {
    /**
     * Any value other than 0 takes the default branch.
     */
    public final int variant;
    public final Modifier modifier;
    public final long color;
    /**
     * Typed as Object because it stores a different type for each variant.
     */
    public final Object content;
    /**
     * Variant 0 passes it through unchanged as the last argument; variant 1 feeds it to
     * updateChangedFlags with bit 0 forced on.
     */
    public final int changed;

    /**
     * The int i is not stored; variant 0 builds its changed flags from the constant 3079 instead.
     */
    public ProductComponentsLambda2(Modifier modifier, long v, ComposableLambdaImpl composableLambdaImpl, int i, int i2) {
        this.variant = 0;
        this.modifier = modifier;
        this.color = v;
        this.content = composableLambdaImpl;
        this.changed = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                ComposableLambdaImpl content = (ComposableLambdaImpl) this.content;
                ComposerImpl composerImpl = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = Updater.updateChangedFlags(3079);
                QuameMexColors.QuameMexCard_sW7UJKQ(this.modifier, this.color, content, composerImpl, updateChangedFlags, this.changed);
                return Unit.INSTANCE;
            default:
                SnyggValueIcon$Spec spec = (SnyggValueIcon$Spec) this.content;
                ComposerImpl composerImpl2 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                // OR-ing 1 sets the lowest changed bit, so the replayed call runs rather than
                // skips.
                int updateChangedFlags2 = Updater.updateChangedFlags(this.changed | 1);
                SnyggValueIconKt.SnyggValueColorBox_XO_JAsU(this.modifier, spec, this.color, composerImpl2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }

    /**
     * Argument order differs from the variant 0 constructor: the spec comes before the color.
     */
    public ProductComponentsLambda2(Modifier modifier, SnyggValueIcon$Spec spec, long v, int i) {
        this.variant = 1;
        this.modifier = modifier;
        this.content = spec;
        this.color = v;
        this.changed = i;
    }
}
