/*
 * Renders one of two composable bodies, chosen by `$classIndex` and fixed by the constructor that
 * runs. Index 0 emits a lazy-list header row: a title picked from pageState and a clickable
 * reorder toggle. Index 1 emits the cancel and apply buttons inside an AppEditActionButtonBar
 * scope. Six Any-typed fields are shared by both cases and cast back in invoke, so what they hold
 * depends on the constructor used. Both branches ask the composer's changed flags first and skip
 * the body when allowed, and both cache their click handlers with rememberedValue so a new handler
 * is built only when one of its keys changes.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.pager.PagerKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NeverEqualPolicy
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import app.mojikey.keyboard.R
import dev.garroren.fennetec.app.ext.ExtensionEditScreenExternalSyntheticLambda39
import dev.garroren.fennetec.lib.ValidationResult
import dev.garroren.fennetec.lib.cache.CacheManager
import kotlin.io.CloseableKt
import kotlin.reflect.TypesJVMKt
import org.fennetec.lib.compose.FlorisButtonBarScope
import org.fennetec.lib.compose.ResourcesKt

// Shared body of two composable lambdas: 0 draws the list header with the reorder toggle,
// 1 draws the cancel/apply button bar of the extension editor.
public class ProductShellExternalSyntheticLambda113 : kotlin.jvm.functions.Function3<Any?, Any?, Any?, Any?> {
  /**
   * In case 0, true switches the toggle to its done icon and label; in case 1 it is only a key for
   * the apply handler and is passed into it.
   */
  public val state: MutableState<Boolean>

  /**
   * state1 through state6 are handler keys in both cases, and state7 to state9 are keys only in
   * case 1; every one of them is passed into the remembered handlers.
   */
  public val state1: MutableState<Any?>

  public val state2: MutableState<Any?>

  /**
   * Holds the Context in case 0 and the first ValidationResult in case 1; the other Any fields
   * below are used in both ways too.
   */
  public val contextOrResult: Any

  public val state3: MutableState<Any?>

  public val state4: MutableState<Any?>

  public val state5: MutableState<Any?>

  public val state6: MutableState<Any?>

  /**
   * Case 0: the page selector, whose intValue picks the heading; case 1: result1.
   */
  public val pageStateOrResult: Any

  public val state7: MutableState<Any?>

  public val state8: MutableState<Any?>

  public val state9: MutableState<Any?>

  /**
   * Case 0: an int state passed to the reorder handler; case 1: result2.
   */
  public val intStateOrResult: Any

  /**
   * Case 0: a float state passed to the reorder handler; case 1: result3.
   */
  public val floatStateOrResult: Any

  /**
   * Case 0: a MutableState passed to the reorder handler; case 1: the extension editor workspace
   * that both buttons act on.
   */
  public val stateOrWorkspace: Any

  /**
   * Case 0: a second float state passed to the reorder handler; case 1: result4.
   */
  public val secondFloatStateOrResult: Any

  /**
   * Set to 0 or 1 by the constructors; invoke's when treats every value other than 0 as the
   * button-bar case.
   */
  public val `$classIndex`: Int

  /**
   * Header variant: sets index 0 and puts context and the five snapshot states into the shared Any
   * fields. Invoke casts them back, so a field holding the wrong type would throw
   * ClassCastException there.
   */
  public constructor(
    state: MutableState<Boolean>,
    state1: MutableState<Any?>,
    state2: MutableState<Any?>,
    context: Context,
    state3: MutableState<Any?>,
    state4: MutableState<Any?>,
    state5: MutableState<Any?>,
    state6: MutableState<Any?>,
    pageState: ParcelableSnapshotMutableIntState,
    state7: MutableState<Any?>,
    state8: MutableState<Any?>,
    state9: MutableState<Any?>,
    intState: ParcelableSnapshotMutableIntState,
    floatState: ParcelableSnapshotMutableFloatState,
    mutableState: MutableState<Any?>,
    secondFloatState: ParcelableSnapshotMutableFloatState,
  ) : super() {
    `$classIndex` = 0
    this.state = state
    this.state1 = state1
    this.state2 = state2
    this.contextOrResult = context
    this.state3 = state3
    this.state4 = state4
    this.state5 = state5
    this.state6 = state6
    this.pageStateOrResult = pageState
    this.state7 = state7
    this.state8 = state8
    this.state9 = state9
    this.intStateOrResult = intState
    this.floatStateOrResult = floatState
    this.stateOrWorkspace = mutableState
    this.secondFloatStateOrResult = secondFloatState
  }

  /**
   * Button-bar variant: sets index 1 and fills the shared Any fields with the five validation
   * results and the workspace, in the slots invoke reads them from.
   */
  public constructor(
    state: MutableState<Boolean>,
    state1: MutableState<Any?>,
    state2: MutableState<Any?>,
    state3: MutableState<Any?>,
    state4: MutableState<Any?>,
    state5: MutableState<Any?>,
    state6: MutableState<Any?>,
    state7: MutableState<Any?>,
    state8: MutableState<Any?>,
    state9: MutableState<Any?>,
    result: ValidationResult,
    result1: ValidationResult,
    result2: ValidationResult,
    result3: ValidationResult,
    result4: ValidationResult,
    workspace: CacheManager.ExtEditorWorkspace,
  ) : super() {
    `$classIndex` = 1
    this.stateOrWorkspace = workspace
    this.contextOrResult = result
    this.pageStateOrResult = result1
    this.intStateOrResult = result2
    this.floatStateOrResult = result3
    this.secondFloatStateOrResult = result4
    this.state = state
    this.state1 = state1
    this.state2 = state2
    this.state3 = state3
    this.state4 = state4
    this.state5 = state5
    this.state6 = state6
    this.state7 = state7
    this.state8 = state8
    this.state9 = state9
  }

  /**
   * Takes the scope receiver, the ComposerImpl and the Int changed flags as Any and casts each
   * one; both branches return Unit.
   */
  override fun invoke(receiver: Any?, composer: Any?, changedFlags: Any?): Any {
    when (`$classIndex`) {
      0 -> {
        // Casts back what the first constructor stored.
        val context = contextOrResult as Context
        val pageState = pageStateOrResult as ParcelableSnapshotMutableIntState
        val intState = intStateOrResult as ParcelableSnapshotMutableIntState
        val floatState = floatStateOrResult as ParcelableSnapshotMutableFloatState
        val mutableState = stateOrWorkspace as MutableState<Any?>
        val secondFloatState = secondFloatStateOrResult as ParcelableSnapshotMutableFloatState
        val `$this$item`: LazyItemScopeImpl = receiver as LazyItemScopeImpl
        val command: ComposerImpl = composer as ComposerImpl
        val pageIndex: Int = changedFlags as Int
        // Runs the body only when the flags and the composer call for it; otherwise skipToGroupEnd
        // below keeps the previous output.
        if (command.shouldExecute((pageIndex and 17) != 16, pageIndex and 1)) {
          val title: Modifier = SizeKt.fillMaxWidth(Modifier.Companion, 1.0f)
          val horizontalPadding = 30.0f
          // Full width with 30 horizontal and 15 vertical padding; horizontalPadding is reused for
          // the divider so its inset matches the row.
          val modifier: Modifier = OffsetKt.padding_VpY3zN4(title, horizontalPadding, 15.0f)
          val vertical: BiasAlignment.Vertical = Alignment.Companion.CenterVertically
          val horizontalArrangement = Arrangement.Start
          // Outer row: start-arranged and vertically centred, holding the heading and then the
          // toggle.
          val composer_impl: RowMeasurePolicy = RowKt.rowMeasurePolicy(
            horizontalArrangement,
            vertical,
            command,
            48
          )
          val compositeKeyHash: Int = command.compositeKeyHashCode.hashCode()
          val persistentCompositionLocalHashMap: PersistentCompositionLocalHashMap = command.currentCompositionLocalScope()
          val materialize: Modifier = ZIndexModifierKt.materializeModifier(
            command,
            modifier
          )
          val composeUiNode: ComposeUiNode.Companion = ComposeUiNode.Companion
          val applier = composeUiNode.Constructor
          // Emits the outer row's layout node: a new node when inserting, otherwise the existing
          // one is reused. The updaters below then push the measure policy, composition locals,
          // key hash and modifier into it.
          command.startReusableNode()
          if (command.inserting) {
            command.createNode(applier)
          } else {
            command.useNode()
          }
          val setMeasurePolicy = composeUiNode.SetMeasurePolicy
          Updater.set_impl(command, composer_impl, setMeasurePolicy)
          val setResolvedCompositionLocals = composeUiNode.SetResolvedCompositionLocals
          Updater.set_impl(command, persistentCompositionLocalHashMap, setResolvedCompositionLocals)
          val setCompositeKeyHash = composeUiNode.SetCompositeKeyHash
          Updater.init_impl(command, compositeKeyHash, setCompositeKeyHash)
          val applyOnDeactivatedNodeAssertion = composeUiNode.ApplyOnDeactivatedNodeAssertion
          Updater.reconcile_impl(command, applyOnDeactivatedNodeAssertion)
          val setModifier = composeUiNode.SetModifier
          Updater.set_impl(command, materialize, setModifier)
          val actions: Int
          // pageState 0 shows the reply personalities heading; any other value, such as 1, shows
          // the rewrite tones heading.
          if (pageState.intValue == 0) {
            actions = R.string.quamemex_reply_personalities
          } else {
            actions = R.string.quamemex_rewrite_tones
          }
          val heading: String = androidx.compose.ui.geometry.SizeKt.stringResource(actions, command)
          val compositionLocal = LocalQuameMexAppPalette
          val onBackground: Long = (command.consume(compositionLocal) as QuameMexAppPalette).onBackground
          val sp: Long = CloseableKt.getSp(24)
          val weight: FontWeight = FontWeight.Black
          if (!(1.0f > 0.0)) {
            InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
          }
          // The heading takes weight 1 in the row, so it fills the leftover width and pushes the
          // toggle to the end.
          TextKt.Text_Nvy7gAk(
            heading,
            LayoutWeightElement(1.0f, true),
            onBackground,
            sp,
            null,
            weight,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            command,
            1597440,
            0,
            262056
          )
          // The reorder handler is keyed on state through state6 and on the context instance.
          val changed: Boolean = command.changed(state)
          val changed2: Boolean = command.changed(state1)
          val changed3: Boolean = command.changed(state2)
          val changed4: Boolean = command.changedInstance(context)
          val changed5: Boolean = command.changed(state3)
          val changed6: Boolean = command.changed(state4)
          val changed7: Boolean = command.changed(state5)
          val changed8: Boolean = command.changed(state6)
          var rememberedValue: Any? = command.rememberedValue()
          // On first composition, the slot is Empty; then, or when any key changed, a new
          // ProductShellExternalSyntheticLambda161 is built and stored, so later recompositions
          // reuse the same handler.
          if (changed or changed2 or changed3 or changed4 or changed5 or changed6 or changed7 or changed8 || rememberedValue === Composer.Companion.Empty) {
            val cls = ProductShellExternalSyntheticLambda161(context, state, state7, state8, state1, state9, state2, intState, floatState, mutableState, secondFloatState, state3, state4, state5, state6, 0)
            command.updateRememberedValue(cls)
            rememberedValue = cls
          }
          // Makes the inner row clickable with the remembered handler.
          val selectable: Modifier = QuameMexColors.quameMexClickable_9ecaMys(
            Modifier.Companion,
            false,
            rememberedValue as Function0<Unit>,
            command,
            6,
            3
          )
          // The inner row repeats the outer row's arrangement and alignment and is emitted through
          // the same node steps.
          val reference: RowMeasurePolicy = RowKt.rowMeasurePolicy(
            horizontalArrangement,
            vertical,
            command,
            48
          )
          val targetActive: Int = command.compositeKeyHashCode.hashCode()
          val keyHash: PersistentCompositionLocalHashMap = command.currentCompositionLocalScope()
          val view: Modifier = ZIndexModifierKt.materializeModifier(
            command,
            selectable
          )
          command.startReusableNode()
          if (command.inserting) {
            command.createNode(applier)
          } else {
            command.useNode()
          }
          Updater.set_impl(command, reference, setMeasurePolicy)
          Updater.set_impl(command, keyHash, setResolvedCompositionLocals)
          Updater.init_impl(command, targetActive, setCompositeKeyHash)
          Updater.reconcile_impl(command, applyOnDeactivatedNodeAssertion)
          Updater.set_impl(command, view, setModifier)
          val onDrag: ImageVector
          // true shows the check icon; false shows the swap-vertical icon.
          if (state.value) {
            onDrag = TypesJVMKt.`getCheck$1`()
          } else {
            onDrag = PagerKt.getSwapVert()
          }
          val primary: Long = (command.consume(compositionLocal) as QuameMexAppPalette).primary
          IconKt.Icon_ww6aTOc_2(
            onDrag,
            null,
            SizeKt.size_3ABfNKs(
              Modifier.Companion,
              20.0f
            ),
            primary,
            command,
            432,
            0
          )
          // A 5-wide gap between the icon and its label.
          OffsetKt.Spacer(
            command,
            SizeKt.width_3ABfNKs(
              Modifier.Companion,
              5.0f
            )
          )
          val caps: String
          if (state.value) {
            // Each branch has its own group key, so when state flips the composer replaces the
            // label's slots rather than matching them across branches.
            command.startReplaceGroup(1489958230)
            caps = androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_reorder_done, command)
          } else {
            command.startReplaceGroup(1489959864)
            caps = androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_reorder_action, command)
          }
          command.end(false)
          TextKt.Text_Nvy7gAk(
            caps,
            null,
            (command.consume(compositionLocal) as QuameMexAppPalette).primary,
            CloseableKt.getSp(14),
            null,
            FontWeight.Bold,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            command,
            1597440,
            0,
            262058
          )
          // The first end closes the inner clickable row and the second closes the outer row, so
          // the divider after them sits below the header.
          command.end(true)
          command.end(true)
          // The divider is inset by the same 30 horizontal padding as the row and drawn in the
          // palette's onBackground colour.
          CardKt.HorizontalDivider_9IZ8Weo(
            OffsetKt.`padding_VpY3zN4$default`(
              Modifier.Companion,
              horizontalPadding,
              0.0f,
              2
            ),
            0.0f,
            (command.consume(compositionLocal) as QuameMexAppPalette).onBackground,
            command,
            6,
            2
          )
        } else {
          command.skipToGroupEnd()
        }
        return Unit
      }
      else -> {
        // Casts back what the second constructor stored.
        val workspace = stateOrWorkspace as CacheManager.ExtEditorWorkspace
        val result = contextOrResult as ValidationResult
        val result1 = pageStateOrResult as ValidationResult
        val result2 = intStateOrResult as ValidationResult
        val result3 = floatStateOrResult as ValidationResult
        val result4 = secondFloatStateOrResult as ValidationResult
        val `$this$AppEditActionButtonBar`: FlorisButtonBarScope = receiver as FlorisButtonBarScope
        val command: ComposerImpl = composer as ComposerImpl
        val pageIndex: Int = changedFlags as Int
        var bitmap: Int = pageIndex
        // When the caller left the receiver's change bits unset, the composer is asked whether the
        // button-bar scope changed. The answer is folded into the flags before the skip check.
        if ((bitmap and 6) == 0) {
          bitmap = bitmap or (if (command.changed(`$this$AppEditActionButtonBar`)) 4 else 2)
        }
        if (command.shouldExecute((bitmap and 19) != 18, bitmap and 1)) {
          // The spacer is emitted first, so the cancel and apply buttons follow it in the bar.
          `$this$AppEditActionButtonBar`.ButtonBarSpacer(bitmap and 14, command)
          val button: String = ResourcesKt.stringRes(
            R.string.action__cancel,
            emptyArray(),
            command,
            0
          )
          val changedInstance: Boolean = command.changedInstance(workspace)
          var rememberedValue: Any? = command.rememberedValue()
          val empty: NeverEqualPolicy = Composer.Companion.Empty
          // The cancel handler wraps the workspace and is rebuilt only when a different workspace
          // instance arrives or the slot is still Empty.
          if (changedInstance || rememberedValue === empty) {
            rememberedValue = ExtensionEditScreenExternalSyntheticLambda39(workspace, 13)
            command.updateRememberedValue(rememberedValue)
          }
          // Moves the receiver-related bits of the flags to where the button calls read them and
          // masks off the rest; both buttons get this same value.
          val flags: Int = bitmap shl 15 and 458752
          `$this$AppEditActionButtonBar`.ButtonBarTextButton(button, null, false, rememberedValue as Function0<Unit>, command, flags)
          val str: String = ResourcesKt.stringRes(
            R.string.action__apply,
            emptyArray(),
            command,
            0
          )
          // The apply handler depends on all five results, the workspace and all ten states, so a
          // change in any of them rebuilds it.
          val changed: Boolean = command.changed(result)
          val changed2: Boolean = command.changed(result1)
          val changed3: Boolean = command.changed(result2)
          val changed4: Boolean = command.changed(result3)
          val changed5: Boolean = command.changed(result4)
          val changed6: Boolean = command.changed(state)
          val changed7: Boolean = command.changedInstance(workspace)
          val changed8: Boolean = command.changed(state1)
          val changed9: Boolean = command.changed(state2)
          val changed10: Boolean = command.changed(state3)
          val changed11: Boolean = command.changed(state4)
          val changed12: Boolean = command.changed(state5)
          val changed13: Boolean = command.changed(state6)
          val changed14: Boolean = command.changed(state7)
          val changed15: Boolean = command.changed(state8)
          val changed16: Boolean = command.changed(state9)
          var rememberedValue2: Any? = command.rememberedValue()
          if (changed or changed2 or changed3 or changed4 or changed5 or changed6 or changed7 or changed8 or changed9 or changed10 or changed11 or changed12 or changed13 or changed14 or changed15 or changed16 || rememberedValue2 === empty) {
            rememberedValue2 = SignInScreenExternalSyntheticLambda19(state, state1, state2, state3, state4, state5, state6, state7, state8, state9, result, result1, result2, result3, result4, workspace)
            command.updateRememberedValue(rememberedValue2)
          }
          // Apply is drawn with ButtonBarButton, unlike cancel, which uses ButtonBarTextButton.
          `$this$AppEditActionButtonBar`.ButtonBarButton(str, null, false, rememberedValue2 as Function0<Unit>, command, flags, 14)
        } else {
          command.skipToGroupEnd()
        }
        return Unit
      }
    }
  }
}
