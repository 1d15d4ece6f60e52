/*
 * Provides one Function4 whose body is picked by classId: case 0 composes the content of a
 * navigation back stack entry inside an animated transition, and every other value composes one
 * card of a lazy list of personas. The five constructor fields are reused by role, so each case
 * casts them to different types, and a field holding the wrong type for the chosen case fails with
 * ClassCastException. Each body opens and closes its own composer groups and returns Unit.
 */
package androidx.navigation.compose

import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry

import app.quamemex.keyboard.product.data.CustomPersonaRepository
import app.quamemex.keyboard.product.model.Persona
import app.quamemex.keyboard.product.ui.`CustomPersonaScreenKt$CustomPersonaContent$1$3$1$1$3$1`
import app.quamemex.keyboard.product.ui.QuameMexColors

import kotlin.io.ByteStreamsKt

// Shared lambda class; classId selects which body runs.
class `NavHostKt$NavHost$32`(val transitionState: Any?, val backStackEntry: Any?, val saveableStateHolder: Any?, val inPredictiveBackDelegate: MutableState<*>, val visibleEntriesDelegate: State<*>, val classId: Int) : Function4<Any?, Any?, Any?, Any?, Any?> {
  override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
    when (classId) {
      0 -> {
        val scope = p1 as AnimatedContentScopeImpl
        var entry = p2 as NavBackStackEntry?
        val composer = p3 as ComposerImpl
        // True only when the transition's current state is the entry this lambda was built for.
        val areEqual = (transitionState as SeekableTransitionState<*>).currentState == backStackEntry as NavBackStackEntry
        // Outside predictive back, while the transition is still away from this entry, the entry
        // passed in is swapped for the last equal element of the visible entries; if it is no
        // longer visible the result is null and nothing is composed.
        if (!(inPredictiveBackDelegate.value as Boolean) && !areEqual) {
          val value = visibleEntriesDelegate.value as List<*>
          entry = value.findLast { entry == it } as NavBackStackEntry?
        }
        if (entry == null) {
          composer.startReplaceGroup(105930796)
        } else {
          composer.startReplaceGroup(-1520603531)
          ByteStreamsKt.LocalOwnersProvider(entry, saveableStateHolder as SaveableStateHolder,
            Thread_jvmKt.rememberComposableLambda(-1263531443,
              `NavHostKt$NavHost$32$1`(0, entry, scope), composer), composer, 384)
        }
        // Closes whichever replace group was opened above, so both branches leave the group stack
        // balanced.
        composer.end(false)
        return Unit
      }
      else -> {
        val scope = p1 as LazyItemScopeImpl
        val index = (p2 as Number).toInt()
        val composer = p3 as ComposerImpl
        val changed = (p4 as Number).toInt()
        var dirty: Int
        // When the caller gives no change state for the scope (changed and 6 is 0), the composer
        // is asked and 4 for changed or 2 for same is merged in; the index bits under 0x30 are
        // filled the same way with 32 or 16.
        if ((changed and 6) == 0) {
          dirty = (if (composer.changed(scope)) 4 else 2) or changed
        } else {
          dirty = changed
        }
        if ((changed and 0x30) == 0) {
          dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Example: changed 0 with scope and index both unchanged gives dirty 2 or 16 = 18, and 18
        // and 0x93 is 18, not 146, so the card is composed.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
          // Here transitionState holds the persona list, so an index outside it throws.
          val persona = (transitionState as List<*>)[index] as Persona
          composer.startReplaceGroup(677694968)
          val modifier = SizeKt.fillMaxWidth(Modifier.Companion, 1.0f)
          // The remaining fields carry the repository, a string, an int state and a mutable state,
          // all handed to the card's inner content.
          val repository = backStackEntry as CustomPersonaRepository
          val text = saveableStateHolder as String
          val intState = visibleEntriesDelegate as ParcelableSnapshotMutableIntState
          val mutableState = inPredictiveBackDelegate
          QuameMexColors.QuameMexCard_sW7UJKQ(modifier, 0L,
            Thread_jvmKt.rememberComposableLambda(-794492526,
              `CustomPersonaScreenKt$CustomPersonaContent$1$3$1$1$3$1`(persona, repository, text,
                mutableState, intState), composer), composer, 3078, 6)
          composer.end(false)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
    }
  }
}
