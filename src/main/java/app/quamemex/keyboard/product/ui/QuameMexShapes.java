/*
 * Holds two shared rounded-corner shapes as static constants, Button built with 14 and Card with
 * 16 through the same factory.
 */
package app.quamemex.keyboard.product.ui;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;

public abstract class QuameMexShapes {
    public static final RoundedCornerShape Button =
        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(14);
    public static final RoundedCornerShape Card =
        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16);
}
