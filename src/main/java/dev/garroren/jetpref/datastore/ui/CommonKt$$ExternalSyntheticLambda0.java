/*
 * Implements two composable content lambdas behind one Function2, picking the body by the
 * $r8$classId given at construction, each drawing the captured ImageVector. Both bodies take a
 * composer and a changed-flags integer, run only when shouldExecute allows it, and return Unit.
 * Case 0 draws the icon with default arguments. Every other id places the icon in a centered box
 * layout node, sizes it to 23 dp and tints it with a color read from the palette composition
 * local.
 */
package dev.garroren.jetpref.datastore.ui;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.ZIndexModifierKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;

import app.quamemex.keyboard.product.ui.QuameMexAppPalette;
import app.quamemex.keyboard.product.ui.QuameMexThemeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.full.KClasses;

public final class CommonKt$$ExternalSyntheticLambda0 implements Function2 {
    /**
     * Chooses the body that invoke runs: 0 draws the plain icon, and any other value draws the
     * boxed, tinted icon.
     */
    public final int $r8$classId;
    /**
     * The icon both bodies draw. The boxed body also compares it with the edit vector to choose
     * the tint.
     */
    public final ImageVector f$0;

    public CommonKt$$ExternalSyntheticLambda0(ImageVector imageVector, int classId) {
        this.$r8$classId = classId;
        this.f$0 = imageVector;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.$r8$classId) {
            case 0: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                int intValue = (Integer) changedArg;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    IconKt.Icon_ww6aTOc_2(this.f$0, null, null, 0L, composer, 0, 12);
                } else {
                    // Skipping leaves in place the icon emitted by the previous run.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                ComposerImpl composer2 = (ComposerImpl) composerArg;
                int intValue2 = (Integer) changedArg;
                if (composer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.Center, false);
                    int hashCode = Long.hashCode(composer2.compositeKeyHashCode);
                    PersistentCompositionLocalHashMap currentCompositionLocalScope = composer2.currentCompositionLocalScope();
                    Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
                    Modifier materialize = ZIndexModifierKt.materializeModifier(composer2, companion);
                    ComposeUiNode.Companion.getClass();
                    LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor;
                    // Opens the layout node group that end(true) closes after the icon. A new node
                    // is created while inserting, and the existing node is reused otherwise.
                    composer2.startReusableNode();
                    if (composer2.inserting) {
                        composer2.createNode(constructor);
                    } else {
                        composer2.useNode();
                    }
                    // These calls apply the centered box measure policy, the composition locals,
                    // the key hash and the modifier to the node. init_impl writes the hash only
                    // when the node is first created.
                    Updater.set_impl(composer2, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
                    Updater.set_impl(composer2, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
                    Updater.init_impl(composer2, hashCode, ComposeUiNode$Companion.SetCompositeKeyHash);
                    Updater.reconcile_impl(composer2, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
                    Updater.set_impl(composer2, materialize, ComposeUiNode$Companion.SetModifier);
                    ImageVector imageVector = KClasses.getEdit();
                    ImageVector imageVector2 = this.f$0;
                    // The edit icon is tinted with the brand accent, all others with the primary color
                    long tint;
                    if (imageVector2.equals(imageVector)) {
                        // Each branch opens its own replace group around its palette read. The
                        // end(false) call after the branches closes whichever group was opened.
                        composer2.startReplaceGroup(-1432605955);
                        tint = ((QuameMexAppPalette) composer2.consume(QuameMexThemeKt.LocalQuameMexAppPalette)).brandAccent;
                    } else {
                        composer2.startReplaceGroup(-1432604963);
                        tint = ((QuameMexAppPalette) composer2.consume(QuameMexThemeKt.LocalQuameMexAppPalette)).primary;
                    }
                    composer2.end(false);
                    // The size modifier makes the icon 23 dp square inside the box. The null
                    // content description gives it no accessibility text.
                    IconKt.Icon_ww6aTOc_2(imageVector2, null, SizeKt.size_3ABfNKs(companion, 23), tint, composer2, 432, 0);
                    composer2.end(true);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
