/*
 * Graphics-layer block that fades and slides content. Alpha comes straight from one state, and
 * translation shrinks linearly as progress goes from 0 to 1. Example: offsetX of 12 dp at progress
 * 0.25 moves by 0.75 times the pixel value of 12 dp, and at progress 1 by nothing.
 */
package app.quamemex.keyboard.product.ui;

import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope;
import androidx.compose.ui.unit.Density;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ProductComponentsLambda5 implements Function1 {
    public final State alpha;
    public final Density density;
    public final float offsetX;
    public final float offsetY;
    public final State progress;

    public ProductComponentsLambda5(Density density, State state, float f, State state2, float f2) {
        this.density = density;
        this.alpha = state;
        this.offsetX = f;
        this.progress = state2;
        this.offsetY = f2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        ReusableGraphicsLayerScope graphicsLayer = (ReusableGraphicsLayerScope) obj;
        graphicsLayer.getClass();
        graphicsLayer.setAlpha(((Number) this.alpha.getValue()).floatValue());
        Density density = this.density;
        // Offsets are in dp and are converted to pixels with the captured density on each call.
        graphicsLayer.setTranslationX((1.0f - ((Number) this.progress.getValue()).floatValue()) * density.toPx_0680j_4(this.offsetX));
        graphicsLayer.setTranslationY((1.0f - ((Number) this.progress.getValue()).floatValue()) * density.toPx_0680j_4(this.offsetY));
        return Unit.INSTANCE;
    }
}
