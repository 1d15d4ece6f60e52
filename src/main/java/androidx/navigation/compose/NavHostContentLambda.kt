/*
 * Provides one Function2 whose body is picked by classId, covering five composable bodies and one
 * plain predicate. Cases 0 and 1 forward to a navigation destination's content for a back stack
 * entry, case 2 wraps stored content in SaveableStateProvider, case 3 emits a centered column with
 * an icon and a label, and case 4 draws a value icon. Any other classId compares two declaration
 * descriptors with the stored pair and returns a Boolean instead of Unit. The two fields are cast
 * per case, so they must hold the types that case expects.
 */
package androidx.navigation.compose

import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.geometry.SizeKt as GeometrySizeKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavBackStackEntry

import app.quamemex.keyboard.product.ui.KeyboardAiControlColors
import app.quamemex.keyboard.product.ui.KeyboardAiStyleKt
import app.quamemex.keyboard.product.ui.KeyboardMoreAction
import app.mojikey.keyboard.R

import dev.garroren.fennetec.app.settings.theme.SnyggValueIconKt

import kotlin.io.ByteStreamsKt
import kotlin.io.CloseableKt
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor

import org.fennetec.lib.snygg.value.SnyggValue

// Shared lambda class; classId selects which body runs.
class `NavHostKt$NavHost$32$1`(val classId: Int, val currentEntry: Any?, val thisAnimatedContent: Any?) : Function2<Any?, Any?, Any?> {

  /**
   * Stores the entry first and the destination second, so case 1 reads the destination from
   * thisAnimatedContent and the entry from currentEntry.
   */
  constructor(destination: DialogNavigator.Destination, entry: NavBackStackEntry) : this(1, entry, destination)

  override fun invoke(p1: Any?, p2: Any?): Any? {
    when (classId) {
      0 -> {
        val composer = p1 as ComposerImpl
        val changed = (p2 as Number).toInt()
        val entry = currentEntry as NavBackStackEntry
        // Low bits equal to 2 mean no input changed; if the composer is also skipping, the earlier
        // output is kept and the content is not invoked.
        if ((3 and changed) == 2 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // The entry's destination must be a ComposeNavigator destination; its content gets the
          // stored animated scope, the entry and a zero changed mask.
          val destination = entry.destination
          (destination as ComposeNavigator.Destination).content
            .invoke(thisAnimatedContent as AnimatedContentScopeImpl, entry, composer, 0)
        }
        return Unit
      }
      1 -> {
        val composer = p1 as ComposerImpl
        if ((3 and (p2 as Number).toInt()) == 2 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          (thisAnimatedContent as DialogNavigator.Destination).content
            .invoke(currentEntry as NavBackStackEntry, composer, 0)
        }
        return Unit
      }
      2 -> {
        val composer = p1 as ComposerImpl
        if ((3 and (p2 as Number).toInt()) == 2 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // currentEntry holds the state holder and thisAnimatedContent the content lambda given
          // to the provider.
          ByteStreamsKt.SaveableStateProvider(currentEntry as SaveableStateHolder, thisAnimatedContent as ComposableLambdaImpl, composer, 0)
        }
        return Unit
      }
      3 -> {
        val composer = p1 as ComposerImpl
        val changed = (p2 as Number).toInt()
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
          val companion = Modifier.Companion
          // Fills the available space, then pads by 5 horizontally and 6 vertically.
          val modifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxSize(companion, 1.0f), 5f, 6f)
          val horizontal = Alignment.CenterHorizontally
          val center = Arrangement.Center
          val action = currentEntry as KeyboardMoreAction
          val colors = thisAnimatedContent as KeyboardAiControlColors
          val policy = ColumnKt.columnMeasurePolicy(center, horizontal, composer, 54)
          val hashCode = composer.compositeKeyHashCode.hashCode()
          val localMap = composer.currentCompositionLocalScope()
          val materialized = ZIndexModifierKt.materializeModifier(composer, modifier)
          val constructor = ComposeUiNode.Companion.Constructor
          // Emits the column layout node directly: a new node is created only while inserting,
          // otherwise the existing one is reused, and then measure policy, composition locals, key
          // hash and modifier are applied to it.
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(constructor)
          } else {
            composer.useNode()
          }
          Updater.set_impl(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
          Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
          Updater.init_impl(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
          Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
          Updater.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
          val icon = action.icon
          val actionText = colors.actionText
          // The icon is 24 in size and tinted with the action text color from the stored colors.
          IconKt.Icon_ww6aTOc_2(icon, null, SizeKt.size_3ABfNKs(companion, 24f), actionText, composer, 432, 0)
          OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 4f))
          var displayLabel = action.displayLabel
          // A missing label falls back to a string resource; the two replace groups keep each
          // branch's slots apart, and end(false) closes whichever was opened.
          if (displayLabel == null) {
            composer.startReplaceGroup(1462035300)
            displayLabel = GeometrySizeKt.stringResource(R.string.quamemex_ime_login, composer)
          } else {
            composer.startReplaceGroup(1462034649)
          }
          composer.end(false)
          TextKt.Text_Nvy7gAk(displayLabel, null, KeyboardAiStyleKt.getKeyboardText(),
            CloseableKt.getSp(12), null, FontWeight.Medium, null, 0L, null, TextAlign(3), 0L, 2,
            false, 2, 0, null, composer, 1597440, 24960, 240554)
          // end(true) closes the node opened by startReusableNode, after the icon, spacer and text
          // have been emitted as its children.
          composer.end(true)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      4 -> {
        val composer = p1 as ComposerImpl
        val changed = (p2 as Number).toInt()
        if (composer.shouldExecute((changed and 3) != 2, 1 and changed)) {
          // currentEntry holds the value and thisAnimatedContent the map passed as the icon's
          // second argument.
          SnyggValueIconKt.SnyggValueIcon(currentEntry as SnyggValue, thisAnimatedContent as Map<*, *>, null, null, composer, 0, 12)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      else -> {
        // Returns true only when p1 equals the first stored descriptor and p2 the second; the
        // order matters, so a swapped pair gives false.
        val descriptor = currentEntry as CallableDescriptor
        val otherDescriptor = thisAnimatedContent as CallableDescriptor
        val first = p1 as DeclarationDescriptor
        val second = p2 as DeclarationDescriptor
        return first == descriptor && second == otherDescriptor
      }
    }
  }
}
