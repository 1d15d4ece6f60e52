/*
 * Renders one lazy-list row, picking the content by classId: a market category filter chip for 0,
 * an outlined extension card for 1, and a clickable locale list item for any other value. Each
 * branch first works out dirty flags for the item scope and index. It then either composes the row
 * inside a replace group or skips to the group end. The two delegate fields are read differently
 * per branch: MutableState values in 0, a NavHostController and a SynchronizedLazyImpl in 1, and a
 * NavHostController and a State in the default branch.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.SizeKt
import androidx.navigation.NavHostController

import app.quamemex.keyboard.product.model.MarketCategory
import app.mojikey.keyboard.R

import dev.garroren.fennetec.app.ext.`ExtensionListScreenKt$ExtensionListScreen$1$1$1$1$3$1`
import dev.garroren.fennetec.ime.core.DisplayLanguageNamesIn
import dev.garroren.fennetec.lib.FlorisLocale
import dev.garroren.fennetec.lib.ext.Extension
import dev.garroren.jetpref.material.ui.JetPrefDropdownKt

import kotlin.SynchronizedLazyImpl
import kotlin.reflect.jvm.internal.`KClassImpl$Data$$Lambda$22`
import kotlin.reflect.jvm.internal.`KClassImpl$Data$$Lambda$23`

import org.fennetec.lib.compose.StateKt

/**
 * Lazy list item content shared by several lists: market category filters (0),
 * extension entries (1) and locale entries (any other id).
 */
class MarketPageItem(
    private val items: List<*>,
    private val categoryDelegate: Any?,
    private val newOnlyDelegate: Any?,
    private val classId: Int,
) : (Any?, Any?, Any?, Any?) -> Any? {

    /**
     * Called by the lazy list for each visible index with the item scope, the index, the composer
     * and the caller's changed flags; it always returns Unit. A cast fails if the list elements do
     * not match the branch chosen by classId.
     */
    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                val itemScope = scope as LazyItemScopeImpl
                val itemIndex = (index as Number).toInt()
                val composerImpl = composer as ComposerImpl
                val changedFlags = (changed as Number).toInt()
                val newOnly = newOnlyDelegate as MutableState<*>
                val selectedCategory = categoryDelegate as MutableState<*>
                // Mark scope and index as changed or static when the caller did not tell.
                var dirty = if ((changedFlags and 6) == 0) {
                    changedFlags or (if (composerImpl.changed(itemScope)) 4 else 2)
                } else {
                    changedFlags
                }
                // Bits 0x30 carry the index: 32 marks it changed and 16 marks it unchanged,
                // following the same rule as the scope bits.
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composerImpl.changed(itemIndex)) 32 else 16)
                }
                // Work is skipped only when dirty masked with 0x93 equals exactly 146. For
                // example, with scope unchanged (2) and index unchanged (16), dirty is 18, and 18
                // & 0x93 = 18, which is not 146, so the row still runs unless the caller's flags
                // also carry 0x80.
                if (composerImpl.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    val category = items[itemIndex] as MarketCategory
                    composerImpl.startReplaceGroup(-1094006276)
                    // Each of the eight MarketCategory ordinals 0 to 7 maps to its own label
                    // string, and any other ordinal throws.
                    val labelRes = when (category.ordinal) {
                        0 -> R.string.quamemex_market_category_love_and_flirting
                        1 -> R.string.quamemex_market_category_high_eq_social
                        2 -> R.string.quamemex_market_category_humor
                        3 -> R.string.quamemex_market_category_internet_expression
                        4 -> R.string.quamemex_market_category_workplace_communication
                        5 -> R.string.quamemex_market_category_emotional_support
                        6 -> R.string.quamemex_market_category_interests_and_life
                        7 -> R.string.quamemex_market_category_mature_and_rational
                        else -> throw NoWhenBranchMatchedException()
                    }
                    val label = SizeKt.stringResource(labelRes, composerImpl)
                    // The chip shows as selected only when it equals the stored category and the
                    // new-only state is false. While new-only is on, no category chip is
                    // highlighted.
                    val selected = selectedCategory.value == category && !(newOnly.value as Boolean)
                    // The non-short-circuit `or` makes all three changed() calls run on every
                    // pass. This keeps the composer's slot reads in the same order each time.
                    val invalid = composerImpl.changed(selectedCategory) or
                        composerImpl.changed(category.ordinal) or
                        composerImpl.changed(newOnly)
                    var onClick = composerImpl.rememberedValue()
                    // The click lambda is rebuilt when the selected state, the category or the
                    // new-only state changed, or when nothing was remembered yet. Otherwise the
                    // stored instance is reused across recompositions.
                    if (invalid || onClick === empty) {
                        onClick = `KClassImpl$Data$$Lambda$23`(category, selectedCategory, newOnly, 1)
                        composerImpl.updateRememberedValue(onClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    EditorialMarketFilter(label, selected, onClick as () -> Unit, composerImpl, 0)
                    // Closes the replace group opened before the label lookup, so every
                    // startReplaceGroup on this path is matched.
                    composerImpl.end(false)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val itemScope = scope as LazyItemScopeImpl
                val itemIndex = (index as Number).toInt()
                val composerImpl = composer as ComposerImpl
                val changedFlags = (changed as Number).toInt()
                var dirty = if ((changedFlags and 6) == 0) {
                    changedFlags or (if (composerImpl.changed(itemScope)) 4 else 2)
                } else {
                    changedFlags
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composerImpl.changed(itemIndex)) 32 else 16)
                }
                if (composerImpl.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    // In this branch categoryDelegate is used as the NavHostController and
                    // newOnlyDelegate as a lazy value. Both are handed to the card's content
                    // lambda together with the extension.
                    val extension = items[itemIndex] as Extension
                    composerImpl.startReplaceGroup(-1622266174)
                    // Builds an outlined box from the extension's meta title and id. Its inner
                    // content is a remembered composable lambda that holds the extension, the
                    // controller and the lazy value.
                    StateKt.FlorisOutlinedBox_wK_Y8yA_2(
                        StateKt.defaultFlorisOutlinedBox(Modifier.Companion),
                        extension.meta.title, null, extension.meta.id, null, 0.0f, 0L, null, null,
                        Thread_jvmKt.rememberComposableLambda(
                            934232997,
                            `ExtensionListScreenKt$ExtensionListScreen$1$1$1$1$3$1`(
                                extension,
                                categoryDelegate as NavHostController,
                                newOnlyDelegate as SynchronizedLazyImpl<*>,
                            ),
                            composerImpl,
                        ),
                        composerImpl, 805306368, 500,
                    )
                    composerImpl.end(false)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val itemScope = scope as LazyItemScopeImpl
                val itemIndex = (index as Number).toInt()
                val composerImpl = composer as ComposerImpl
                val changedFlags = (changed as Number).toInt()
                val controller = categoryDelegate as NavHostController
                var dirty = if ((changedFlags and 6) == 0) {
                    changedFlags or (if (composerImpl.changed(itemScope)) 4 else 2)
                } else {
                    changedFlags
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composerImpl.changed(itemIndex)) 32 else 16)
                }
                if (composerImpl.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    val locale = items[itemIndex] as FlorisLocale
                    composerImpl.startReplaceGroup(-530645669)
                    // The controller is compared by instance and the locale by value. A new
                    // controller object or a different locale causes a new click lambda to be
                    // stored.
                    val invalid = composerImpl.changedInstance(controller) or composerImpl.changed(locale)
                    var onClick = composerImpl.rememberedValue()
                    if (invalid || onClick === empty) {
                        onClick = `KClassImpl$Data$$Lambda$22`(9, controller, locale)
                        composerImpl.updateRememberedValue(onClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val modifier = ImageKt.`clickable_oSLSa3U$default`(
                        Modifier.Companion, false, null, null, onClick as () -> Unit, 15,
                    )
                    // The display-language setting decides the label. Ordinal 0 uses the locale's
                    // default display name, ordinal 1 passes the locale itself as the display
                    // locale, and any other ordinal throws.
                    val displayName = when (((newOnlyDelegate as State<*>).value as DisplayLanguageNamesIn).ordinal) {
                        0 -> FlorisLocale.`displayName$default`(locale)
                        1 -> locale.displayName(locale)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    JetPrefDropdownKt.JetPrefListItem_yndP2WQ(
                        modifier, null, displayName, null, false, false, null, null,
                        0.0f, 0.0f, composerImpl, 0, 2038,
                    )
                    composerImpl.end(false)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
