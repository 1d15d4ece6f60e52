/*
 * Runs a market page, a button bar built around a Backup.FilesSelector, a four-field word entry
 * form, or a property edit dialog, depending on classId. Each body reads its nine captured values
 * from arg0 to arg8, casts them to the types it needs, and takes the composer from the first call
 * argument. The two secondary constructors fix classId at 0 and 3 and store their arguments in the
 * slots those branches read. Bodies 1 and 2 can only be reached through the primary constructor,
 * whose caller must put each value in the slot that branch expects.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.material3.`SheetDefaultsKt$$ExternalSyntheticLambda5`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.navigation.NavHostController

import app.quamemex.keyboard.product.data.ProductCatalogRepository
import app.mojikey.keyboard.R

import dev.garroren.fennetec.app.`Routes$$ExternalSyntheticLambda7`
import dev.garroren.fennetec.app.ext.`ExtensionEditScreenKt$$ExternalSyntheticLambda54`
import dev.garroren.fennetec.app.settings.advanced.Backup
import dev.garroren.fennetec.app.settings.theme.DialogProperty
import dev.garroren.fennetec.app.settings.theme.EditPropertyDialog
import dev.garroren.fennetec.app.settings.theme.PropertyInfo
import dev.garroren.fennetec.app.settings.theme.SnyggLevel
import dev.garroren.fennetec.ime.clipboard.`ClipboardInputLayoutKt$$ExternalSyntheticLambda23`
import dev.garroren.fennetec.lib.ValidationResult
import dev.garroren.fennetec.lib.cache.CacheManager
import dev.garroren.fennetec.lib.compose.FlorisScreenScopeImpl
import dev.garroren.jetpref.material.ui.ColorRepresentation

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

import org.fennetec.lib.compose.FlorisButtonBar
import org.fennetec.lib.compose.stringRes

// One class serves four composable bodies; classId selects which one runs.
class ProductShellComposeLambda(
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?,
    val arg5: Any?,
    val arg6: Any?,
    val arg7: Any?,
    val arg8: Any?,
    val classId: Int,
) : Function2<Any?, Any?, Unit> {

    /**
     * Builds the market-page variant, classId 0, with the arguments stored in arg0 to arg8 in the
     * order given.
     */
    constructor(
        repository: ProductCatalogRepository,
        list: List<*>,
        list1: List<*>,
        focus: MarketFocus,
        function: Function1<*, *>,
        function1: Function1<*, *>,
        function2: Function0<*>,
        function3: Function0<*>,
        modifier: Modifier,
        i: Int,
    ) : this(
        repository as Any?,
        list as Any?,
        list1 as Any?,
        focus as Any?,
        function as Any?,
        function1 as Any?,
        function2 as Any?,
        function3 as Any?,
        modifier as Any?,
        0,
    )

    /**
     * Builds the property-dialog variant, classId 3. Slots are reordered: list goes to arg1,
     * level, representation and map to arg2 to arg4, workspace to arg5, function to arg6, and the
     * two callbacks to arg7 and arg8. The else branch reads them back from exactly these slots.
     */
    constructor(
        info: PropertyInfo,
        level: SnyggLevel,
        representation: ColorRepresentation,
        map: Map<*, *>,
        list: List<*>,
        workspace: CacheManager.ExtEditorWorkspace,
        lambda: `Routes$$ExternalSyntheticLambda7`,
        lambda1: `SheetDefaultsKt$$ExternalSyntheticLambda5`,
        function: Function0<*>,
        i: Int,
    ) : this(
        info as Any?,
        list as Any?,
        level as Any?,
        representation as Any?,
        map as Any?,
        workspace as Any?,
        function as Any?,
        lambda as Any?,
        lambda1 as Any?,
        3,
    )

	override operator fun invoke(o0: Any?, o1: Any?) {
		when (classId) {
			// This branch never reads the change flags in o1 and always calls MarketPage, passing
			// freshly computed flags.
			0 -> {
				val repository = this.arg0 as ProductCatalogRepository
				val installed = this.arg1 as List<Any?>
				val recommendations = this.arg2 as List<Any?>
				val importedFocus = this.arg3 as MarketFocus
				val onInstalledTap = this.arg4 as Function1<Any?, Unit>
				val onFocusChange = this.arg5 as Function1<Any?, Unit>
				val onExportSettings = this.arg6 as Function0<Unit>
				val onImportSettings = this.arg7 as Function0<Unit>
				val scrollModifier = this.arg8 as Modifier
				val composer = o0 as ComposerImpl
				MarketPage(
					repository,
					installed,
					recommendations,
					importedFocus,
					onInstalledTap,
					onFocusChange,
					onExportSettings,
					onImportSettings,
					scrollModifier,
					composer,
					updateChangedFlags(1),
				)
			}

			1 -> {
				val filesSelector = this.arg0 as Backup.FilesSelector
				val ref = this.arg1 as Ref.ObjectRef<*>
				val navController = this.arg2 as NavHostController
				val coroutineScope = this.arg3 as CoroutineScope
				val screenScope = this.arg4 as FlorisScreenScopeImpl
				val launcher = this.arg5 as ManagedActivityResultLauncher<*, *>
				val context = this.arg6 as Context
				val lazy = this.arg7 as Lazy<*>
				val state = this.arg8 as MutableState<*>
				val composer = o0 as ComposerImpl
				val changed = o1 as Int
				// The bar is emitted only when shouldExecute accepts the change flags; otherwise
				// skipToGroupEnd keeps the previous output.
				if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
					FlorisButtonBar(
						rememberComposableLambda(
							-441118441,
							`ClipboardInputLayoutKt$$ExternalSyntheticLambda23`(
								filesSelector,
								ref,
								navController,
								coroutineScope,
								screenScope,
								launcher,
								context,
								lazy,
								state,
							),
							composer,
						),
						composer,
						6,
					)
				} else {
					composer.skipToGroupEnd()
				}
			}

			2 -> {
				val wordState = this.arg0 as MutableState<*>
				val wordResult = this.arg1 as ValidationResult
				val sharedState = this.arg2 as MutableState<*>
				val freqState = this.arg3 as MutableState<*>
				val freqResult = this.arg4 as ValidationResult
				val shortcutState = this.arg5 as MutableState<*>
				val shortcutResult = this.arg6 as ValidationResult
				val localeState = this.arg7 as MutableState<*>
				val localeResult = this.arg8 as ValidationResult
				val composer = o0 as ComposerImpl
				val changed = o1 as Int
				if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
					// Lays out a column by hand. The measure policy stacks the children from the
					// top and aligns them to the start edge.
					val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
					val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
					val localMap = composer.currentCompositionLocalMap
					val materialized = materializeModifier(composer, Modifier)
					val constructor = ComposeUiNode.Constructor
					// startReusableNode must be matched by the endNode below. In between, a new
					// layout node is created while the composer is inserting, and the existing
					// node is reused on recomposition.
					composer.startReusableNode()
					if (composer.inserting) {
						composer.createNode(constructor)
					} else {
						composer.useNode()
					}
					// The updaters push the measure policy, composition locals, key hash and
					// modifier onto the node. The key hash goes through init rather than set, so
					// it is written when the node is first built.
					Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
					Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
					Updater<ComposeUiNode>(composer).init(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
					Updater<ComposeUiNode>(composer).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
					Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
					// Four labelled DialogProperty fields follow: word, frequency, shortcut and
					// locale. Each content lambda gets that field's state, its validation result
					// and the shared state, plus a trailing number from 3 to 6 that differs per
					// field.
					DialogProperty(
						stringRes(R.string.settings__udm__dialog__word_label, emptyArray(), composer, 0),
						null, null,
						rememberComposableLambda(
							1793837312,
							`ExtensionEditScreenKt$$ExternalSyntheticLambda54`(wordState, wordResult, sharedState, 3),
							composer,
						),
						composer, 3072, 6,
					)
					// The frequency label is formatted with f_min 1 and f_max 255, so the range it
					// shows comes from these two arguments.
					DialogProperty(
						stringRes(
							R.string.settings__udm__dialog__freq_label,
							arrayOf(Pair("f_min", 1), Pair("f_max", 255)),
							composer,
							0,
						),
						null, null,
						rememberComposableLambda(
							-1159253065,
							`ExtensionEditScreenKt$$ExternalSyntheticLambda54`(freqState, freqResult, sharedState, 4),
							composer,
						),
						composer, 3072, 6,
					)
					DialogProperty(
						stringRes(R.string.settings__udm__dialog__shortcut_label, emptyArray(), composer, 0),
						null, null,
						rememberComposableLambda(
							-1746715336,
							`ExtensionEditScreenKt$$ExternalSyntheticLambda54`(shortcutState, shortcutResult, sharedState, 5),
							composer,
						),
						composer, 3072, 6,
					)
					DialogProperty(
						stringRes(R.string.settings__udm__dialog__locale_label, emptyArray(), composer, 0),
						null, null,
						rememberComposableLambda(
							1960789689,
							`ExtensionEditScreenKt$$ExternalSyntheticLambda54`(localeState, localeResult, sharedState, 6),
							composer,
						),
						composer, 3072, 6,
					)
					// Closes the node opened by startReusableNode. Without it, the composer's node
					// nesting would stay unbalanced.
					composer.endNode()
				} else {
					composer.skipToGroupEnd()
				}
			}

			else -> {
				// Slots are read in the order the second constructor stored them, not in argument
				// order.
				val property = this.arg0 as PropertyInfo
				val level = this.arg2 as SnyggLevel
				val representation = this.arg3 as ColorRepresentation
				val map = this.arg4 as Map<Any, Any>
				val list = this.arg1 as List<Any?>
				val workspace = this.arg5 as CacheManager.ExtEditorWorkspace
				val routesCallback = this.arg7 as `Routes$$ExternalSyntheticLambda7`
				val sheetCallback = this.arg8 as `SheetDefaultsKt$$ExternalSyntheticLambda5`
				val onDismiss = this.arg6 as Function0<Unit>
				val composer = o0 as ComposerImpl
				EditPropertyDialog(
					property, level,
					representation, map,
					list, workspace,
					routesCallback, sheetCallback,
					onDismiss,
					composer,
					updateChangedFlags(100663297),
				)
			}
		}
	}
}
