/*
 * Draws one of three composable bodies, chosen by classId, from the same stored list and the
 * composer given as the second argument. Branch 0 draws a full-width bordered card whose content
 * lambda is built from the list. Branch 1 reads a language-name preference and places list-driven
 * content inside a selection container. Any other classId reads the list as timestamped
 * spell-check results and emits one column per entry, holding a bold header and an indented
 * report. Every branch first asks the composer whether to run, and calls skipToGroupEnd when it
 * should not.
 */
package app.quamemex.keyboard.product.ui

import android.os.Build

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.text.selection.SimpleLayoutKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.room.Room

import dev.garroren.fennetec.app.FlorisPreferenceModel
import dev.garroren.fennetec.app.devtools.DevtoolsOverlayKt
import dev.garroren.fennetec.ime.nlp.SpellingResult
import dev.garroren.jetpref.datastore.ui.PreferenceUiScope

import java.util.Date

import kotlin.io.CloseableKt
import kotlin.text.`StringsKt__StringsKt$$ExternalSyntheticLambda2`

import org.fennetec.lib.snygg.ui.`SnyggUiKt$$ExternalSyntheticLambda12`

/**
 * classId picks the branch in invoke, and list must hold whatever element type that branch uses,
 * or a ClassCastException follows when an element is read.
 */
class CustomPersonaScreenKtExternalSyntheticLambda19(
    val classId: Int,
    val list: List<*>,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId) {
            0 -> {
                p1 as LazyItemScopeImpl
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                // The body runs only when shouldExecute allows it for these changed bits;
                // otherwise the group is skipped in the else branch.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val modifier = Modifier.fillMaxWidth(1.0f)
                    val shape = QuameMexShapes.Card
                    // Surface and border colors are read from LocalQuameMexAppPalette through
                    // consume, so the card takes the palette provided above it in the tree.
                    val surface = composer.consume(LocalQuameMexAppPalette).surface
                    val border = ImageKt.BorderStroke_cXLIe8U(1f, composer.consume(LocalQuameMexAppPalette).outlineVariant)
                    // The card content is the list wrapped in a lambda created through
                    // rememberComposableLambda under a fixed key.
                    SurfaceKt.Surface_T9BRK9s(
                        modifier, shape, surface, 0L, 0.0f, 0.0f, border,
                        Thread_jvmKt.rememberComposableLambda(
                            599008495,
                            `StringsKt__StringsKt$$ExternalSyntheticLambda2`(1, list),
                            composer,
                        ),
                        composer, 12582966, 56,
                    )
                } else {
                    // When the body does not run, skipToGroupEnd still moves the composer past
                    // this group, so the groups that follow line up.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val scope = p1 as PreferenceUiScope<*>
                val composer = p2 as ComposerImpl
                var changed = p3 as Int
                // If the caller left the scope bits unset, they are filled in from
                // composer.changed(scope), so the skip check below accounts for a changed scope.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changed(scope)) 4 else 2)
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // The displayLanguageNamesIn preference is read through Room.collectAsState
                    // and passed with the list to the content lambda; casting prefs to
                    // FlorisPreferenceModel throws for any other model type.
                    val displayLanguageNamesIn = Room.collectAsState(
                        (scope.prefs as FlorisPreferenceModel).localization.displayLanguageNamesIn,
                        composer,
                    )
                    SimpleLayoutKt.SelectionContainer(
                        Modifier.fillMaxWidth(1.0f),
                        Thread_jvmKt.rememberComposableLambda(
                            -1572315138,
                            `SnyggUiKt$$ExternalSyntheticLambda12`(9, list, displayLanguageNamesIn),
                            composer,
                        ),
                        composer, 54, 0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Every classId other than 0 and 1 lands here; the ColumnScope cast only checks
                // the type of p1.
                p1 as ColumnScope
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    @Suppress("UNCHECKED_CAST")
                    for (entry in list as List<Map.Entry<Long, Pair<String, SpellingResult>>>) {
                        val timestamp = entry.key
                        val value = entry.value
                        val word = value.first
                        val suggestionsInfo = value.second.suggestionsInfo
                        val suggestionsCount = suggestionsInfo.suggestionsCount
                        // Suggestions are copied out by index first; a count of 0 gives an empty
                        // array, and no correction lines are written.
                        val suggestions = Array(suggestionsCount) { i -> suggestionsInfo.getSuggestionAt(i) }

                        // Column(Modifier.padding(horizontal = 8.dp)) node
                        val modifier = Modifier.padding(horizontal = 8.dp)
                        // The following steps emit a Column layout node by hand: the node is
                        // created when inserting and reused otherwise, then its measure policy,
                        // composition locals, key hash and modifier are set.
                        val policy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                        val hashCode = composer.compositeKeyHashCode.hashCode()
                        val localMap = composer.currentCompositionLocalScope()
                        val materialized = ZIndexModifierKt.materializeModifier(composer, modifier)
                        val constructor = ComposeUiNode.Constructor
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                        Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                        Updater.init_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
                        Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                        Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)

                        // The header joins the formatted time and the quoted word, for example the
                        // formatted date followed by - "teh".
                        val header = DevtoolsOverlayKt.DateFormat.format(Date(timestamp)) + " - \"" + word + "\""
                        val monospace = FontFamily.Monospace
                        TextKt.Text_Nvy7gAk(
                            header, null, 0L, CloseableKt.getSp(12), null, FontWeight.Bold, monospace, 0L, null, null,
                            0L, 0, false, 0, 0, null, composer, 1597440, 0, 261934,
                        )

                        // Attribute bits: 2 = looks like typo, 8 = looks like grammar error (API 31+)
                        val builder = StringBuilder()
                        val isTypo = (suggestionsInfo.suggestionsAttributes and 2) != 0
                        // The grammar bit is trusted only on SDK 31 or later; below that,
                        // isGrammarError prints false whatever the attributes hold.
                        val sdk = Build.VERSION.SDK_INT
                        builder.append(
                            "isTypo: " + isTypo + " | isGrammarError: " +
                                (sdk >= 31 && (suggestionsInfo.suggestionsAttributes and 8) != 0)
                        )
                        builder.append('\n')
                        // The corrections list is written only for a result flagged as a typo or a
                        // grammar error, so an unflagged word shows just the flags line.
                        if ((suggestionsInfo.suggestionsAttributes and 2) != 0 ||
                            sdk >= 31 && (suggestionsInfo.suggestionsAttributes and 8) != 0
                        ) {
                            builder.append("providing corrections list of size n=" + suggestionsCount)
                            builder.append('\n')
                            for (i in 0 until suggestionsCount) {
                                val suggestion = suggestions[i]
                                // For suggestion "the" at index 0 this writes   [0] = string[3] {
                                // "the" }.
                                builder.append("  [" + i + "] = string[" + suggestion.length + "] { \"")
                                builder.append(suggestion)
                                builder.append("\" }\n")
                            }
                        }
                        // prependIndent puts two spaces before each line of the report, the flags
                        // line included, so it sits under the header.
                        TextKt.Text_Nvy7gAk(
                            builder.toString().prependIndent("  "), null, 0L, CloseableKt.getSp(12), null, null,
                            monospace, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 261998,
                        )
                        // end(true) closes the node started by startReusableNode for this entry;
                        // each loop pass opens exactly one and closes it here.
                        composer.end(true)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
