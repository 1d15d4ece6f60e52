/*
 * Composable content lambda that emits one padded vertical column node and runs the wrapped
 * content inside it. Padding is 16 when compact or condensed is set, otherwise 18. The node is
 * built straight through the composer: it starts a reusable node, applies the measure policy,
 * composition locals, key hash and modifier, runs the child content so its output becomes the
 * column's children, then closes the node group. If the changed flags allow a skip, none of this
 * runs and the group is skipped instead.
 */
package app.quamemex.keyboard.product.ui;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.ZIndexModifierKt;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ProductComponentsColumnLambda implements Function3 {
    public final boolean compact;
    public final boolean condensed;
    public final ComposableLambdaImpl content;

    public ProductComponentsColumnLambda(boolean z, boolean z2, ComposableLambdaImpl composableLambdaImpl) {
        this.compact = z;
        this.condensed = z2;
        this.content = composableLambdaImpl;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ColumnScope RoundedCornerCard = (ColumnScope) obj;
        ComposerImpl composerImpl = (ComposerImpl) obj2;
        int intValue = ((Integer) obj3).intValue();
        // Rejects a null scope with a NullPointerException before any composition work.
        RoundedCornerCard.getClass();
        // With changed flags such as 16 (bit 4 set, bit 0 clear) the first argument is false, so
        // the composer may skip; flags 0 or 17 give true and force execution.
        if (!composerImpl.shouldExecute((intValue & 17) != 16, intValue & 1)) {
            // Skipping still has to move the composer past this group's slots so later siblings
            // line up with their stored state.
            composerImpl.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        // Example: compact=false with condensed=true gives 16, and both false gives 18; the value
        // is applied on all four sides.
        float f = (this.compact || this.condensed) ? 16 : 18;
        ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
        Modifier padding = OffsetKt.padding_3ABfNKs(Modifier$Companion.$$INSTANCE, f);
        // Top arrangement with Start alignment stacks children from the top edge and aligns them
        // to the start edge.
        ColumnMeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment$Companion.Start, composerImpl, 0);
        int hashCode = Long.hashCode(composerImpl.compositeKeyHashCode);
        PersistentCompositionLocalHashMap currentCompositionLocalScope = composerImpl.currentCompositionLocalScope();
        Modifier materializeModifier = ZIndexModifierKt.materializeModifier(composerImpl, padding);
        ComposeUiNode.Companion.getClass();
        LayoutNode$Companion$Constructor$1 layoutNode$Companion$Constructor$1 = ComposeUiNode$Companion.Constructor;
        // On first composition (inserting) a new layout node is created; on later passes the
        // existing node is reused and only updated by the setters below.
        composerImpl.startReusableNode();
        if (composerImpl.inserting) {
            composerImpl.createNode(layoutNode$Companion$Constructor$1);
        } else {
            composerImpl.useNode();
        }
        // set_impl reruns a setter only when its value differs from the one stored last time.
        Updater.set_impl(composerImpl, columnMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
        Updater.set_impl(composerImpl, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
        Updater.init_impl(composerImpl, hashCode, ComposeUiNode$Companion.SetCompositeKeyHash);
        Updater.reconcile_impl(composerImpl, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
        Updater.set_impl(composerImpl, materializeModifier, ComposeUiNode$Companion.SetModifier);
        // Child content runs between node start and end, so what it emits becomes children of this
        // column; it is given the shared column scope and changed flags 6.
        this.content.invoke(columnScopeInstance, composerImpl, 6);
        // Closes the node group opened by startReusableNode; without it the composer's group
        // structure would be unbalanced.
        composerImpl.end(true);
        return Unit.INSTANCE;
    }
}
