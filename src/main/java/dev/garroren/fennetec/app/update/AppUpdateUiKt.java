/*
 * Draws the app-update overlay: a Material dialog when an automatically found update is available,
 * plus a bottom snackbar host whose messages come from an effect keyed on the UI state.
 * AppUpdateOverlay receives the coordinator and state from its caller and binds the coordinator's
 * methods as click and dismiss callbacks. LocalAppUpdateCoordinator lets other composables reach a
 * coordinator through composition. Remembered objects live in the composer's slots, so each
 * recomposition must open the same groups in the same order.
 */
package dev.garroren.fennetec.app.update;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.SnackbarHostState;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.runtime.internal.Thread_jvmKt;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.ZIndexModifierKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.room.RoomDatabase$closeBarrier$1;

import app.mojikey.keyboard.R;

import coil3.RealImageLoader$execute$result$1;

import dev.garroren.fennetec.ime.core.Subtype$$ExternalSyntheticLambda0;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KFunction;

import org.fennetec.lib.compose.FlorisChipKt$$ExternalSyntheticLambda0;
import org.fennetec.lib.compose.ResourcesKt;
import org.fennetec.lib.snygg.ui.SnyggUiKt$$ExternalSyntheticLambda12;

public abstract class AppUpdateUiKt {

    /**
     * Static composition local whose default comes from the lambda given here; providing a new
     * value recomposes all content under the provider, not only the readers.
     */
    public static final StaticProvidableCompositionLocal LocalAppUpdateCoordinator = new StaticProvidableCompositionLocal(new Subtype$$ExternalSyntheticLambda0(6));

    public static final void AppUpdateOverlay(
            AppUpdateCoordinator appUpdateCoordinator,
            AppUpdateUiState appUpdateUiState,
            ComposerImpl composer,
            int i) {
        // getClass() throws NullPointerException at once when either argument is null.
        appUpdateCoordinator.getClass();
        appUpdateUiState.getClass();
        composer.startRestartGroup(838200601);
        // Each parameter gets two bits: the coordinator sets 4 when changed and 2 otherwise, and
        // the state sets 32 when changed and 16 otherwise; these are ORed with the caller's flags
        // i.
        int changedInstance = i |
                (composer.changedInstance(appUpdateCoordinator) ? 4 : 2) |
                (composer.changed(appUpdateUiState) ? 32 : 16);
        // Mask 19 keeps bit 0 and both unchanged bits. With i = 0 and nothing changed, 2 | 16 = 18
        // and 18 & 19 = 18, so the body may be skipped; a changed state gives 2 | 32 = 34 and 34 &
        // 19 = 2, so the body runs.
        if (composer.shouldExecute((changedInstance & 19) != 18, changedInstance & 1)) {
            NeverEqualPolicy empty = Composer$Companion.Empty;
            // Automatic update checks prompt with a dialog; manual ones do not.
            if ((appUpdateUiState instanceof AppUpdateUiState$Available)
                    && !((AppUpdateUiState$Available) appUpdateUiState).manual) {
                // Each branch opens its own replace group with a distinct key, so switching
                // between dialog and no dialog swaps a whole group instead of misaligning the
                // slots after it.
                composer.startReplaceGroup(-105577820);
                String strStringRes = ResourcesKt.stringRes(R.string.quamemex_app_update_title, new Pair[0], composer, 0);
                String strStringRes2 = ResourcesKt.stringRes(R.string.quamemex_app_update_message, new Pair[0], composer, 0);
                String strStringRes3 = ResourcesKt.stringRes(R.string.quamemex_app_update_action, new Pair[0], composer, 0);
                String strStringRes4 = ResourcesKt.stringRes(R.string.quamemex_app_update_later, new Pair[0], composer, 0);
                boolean z = composer.changedInstance(appUpdateCoordinator);
                Object objRememberedValue = composer.rememberedValue();
                // Dismiss callback, rebuilt only for a new coordinator instance; it goes first to
                // the dialog, the dismiss-request position in Material3's AlertDialog.
                if (z || objRememberedValue == empty) {
                    objRememberedValue = new RoomDatabase$closeBarrier$1(0, appUpdateCoordinator, AppUpdateCoordinator.class, "dismissAvailable", "dismissAvailable()V", 0, 0, 24);
                    composer.updateRememberedValue(objRememberedValue);
                }
                // The confirm slot uses branch 0 of the button lambda with the action text, and
                // the dismiss slot uses branch 1 with the later text; the title and message
                // strings each get their own remembered lambda.
                CardKt.AlertDialog_Oix01E0((Function0) (KFunction) objRememberedValue,
                        Thread_jvmKt.rememberComposableLambda(1717069670,
                                new AppUpdateUiKt$$ExternalSyntheticLambda0(appUpdateCoordinator, strStringRes3, 0), composer),
                        null,
                        Thread_jvmKt.rememberComposableLambda(-52401944,
                                new AppUpdateUiKt$$ExternalSyntheticLambda0(appUpdateCoordinator, strStringRes4, 1), composer),
                        Thread_jvmKt.rememberComposableLambda(-1821873558,
                                new FlorisChipKt$$ExternalSyntheticLambda0(13, strStringRes), composer),
                        Thread_jvmKt.rememberComposableLambda(1588357931,
                                new FlorisChipKt$$ExternalSyntheticLambda0(14, strStringRes2), composer),
                        null, 0L, 0L, 0L, 0L, 0.0f, null, composer, 1772592);
                composer.end(false);
            } else {
                // Empty group for the no-dialog case, ended at once, keeps the slot structure of
                // both branches parallel.
                composer.startReplaceGroup(-104558199);
                composer.end(false);
            }
            Object objRememberedValue4 = composer.rememberedValue();
            // Remembered without keys, so one SnackbarHostState lives as long as this call stays
            // in the composition, across state changes.
            if (objRememberedValue4 == empty) {
                objRememberedValue4 = new SnackbarHostState();
                composer.updateRememberedValue(objRememberedValue4);
            }
            SnackbarHostState snackbarHostState = (SnackbarHostState) objRememberedValue4;
            String strStringRes5 = ResourcesKt.stringRes(R.string.quamemex_app_update_restart, new Pair[0], composer, 0);
            String strStringRes6 = ResourcesKt.stringRes(R.string.quamemex_app_update_downloaded, new Pair[0], composer, 0);
            // Bits 4 to 6 (mask 112) hold the state's change flags; the result is true only when
            // the state was marked changed, for example 2 | 32 = 34, and 34 & 112 = 32.
            boolean z2 = (changedInstance & 112) == 32;
            boolean zChanged = composer.changed(strStringRes6);
            boolean zChanged2 = zChanged | z2 | composer.changed(strStringRes5) | composer.changedInstance(appUpdateCoordinator);
            Object objRememberedValue5 = composer.rememberedValue();
            // The effect block is rebuilt when the state, either string or the coordinator
            // changes; it captures the state, the snackbar host, both strings and the coordinator.
            if (zChanged2 || objRememberedValue5 == empty) {
                objRememberedValue5 = new RealImageLoader$execute$result$1(appUpdateUiState, snackbarHostState, strStringRes6, strStringRes5, appUpdateCoordinator, null, 13);
                composer.updateRememberedValue(objRememberedValue5);
            }
            // Only a state that is not equal to the previous one cancels and restarts the effect;
            // a block rebuilt for another reason is used at the next restart.
            Updater.LaunchedEffect(composer, appUpdateUiState, (Function2) objRememberedValue5);
            Modifier$Companion companion2 = Modifier$Companion.$$INSTANCE;
            Modifier modifierFillMaxSize = SizeKt.fillMaxSize(companion2, 1.0f);
            // Inlined Box layout: full size, children placed at the top start unless they align
            // themselves, and minimum constraints not propagated.
            MeasurePolicy measurePolicyMaybeCachedBoxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.TopStart, false);
            int compositeKeyHashCode = Long.hashCode(composer.compositeKeyHashCode);
            PersistentCompositionLocalHashMap currentCompositionLocalScope = composer.currentCompositionLocalScope();
            Modifier modifierMaterializeModifier = ZIndexModifierKt.materializeModifier(composer, modifierFillMaxSize);
            ComposeUiNode.Companion.getClass();
            LayoutNode$Companion$Constructor$1 layoutNode$Companion$Constructor$1 = ComposeUiNode$Companion.Constructor;
            composer.startReusableNode();
            // A layout node is created only on first insertion; later passes reuse it, set_impl
            // writes only changed values, and init_impl runs only for a new node.
            if (composer.inserting) {
                composer.createNode(layoutNode$Companion$Constructor$1);
            } else {
                composer.useNode();
            }
            Updater.set_impl(composer, measurePolicyMaybeCachedBoxMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(composer, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.init_impl(composer, compositeKeyHashCode, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(composer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(composer, modifierMaterializeModifier, ComposeUiNode$Companion.SetModifier);
            // Snackbars sit at the bottom center, padded to stay clear of the navigation bar.
            CardKt.SnackbarHost(snackbarHostState, OffsetKt.navigationBarsPadding(BoxScopeInstance.INSTANCE.align(companion2, Alignment$Companion.BottomCenter)), null, composer, 6, 4);
            // Closes the node group opened by startReusableNode; this must happen before
            // endRestartGroup.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            // The restart block receives the original flags i and both arguments, so a
            // recomposition of only this scope reruns with the same inputs.
            scopeUpdateScope.block = new SnyggUiKt$$ExternalSyntheticLambda12(i, appUpdateCoordinator, appUpdateUiState, 18);
        }
    }
}
