/*
 * Serves five small composable bodies from one class, picked by variant, and reads value
 * differently in each. Value is a string resource shown as 12 sp text, the same text in bold, a
 * resend countdown, a clipboard category title, or the selected index for a tab indicator. The
 * scope argument is cast to the type each body needs (a RowScope, a staggered grid item scope or a
 * tab row scope), so a caller must pair each variant with the matching scope or the cast throws.
 * Variants 0 to 3 skip their work when the composer reports no change, while the last branch
 * recomposes its indicator on every call.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScopeImpl
import androidx.compose.material3.TabIndicatorModifier
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.`TabRowKt$TabRowImpl$1$scope$1$1`
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.geometry.SizeKt
import androidx.compose.ui.text.font.FontWeight
import app.mojikey.keyboard.R
import dev.garroren.fennetec.ime.clipboard.ClipboardInputLayoutKt
import dev.garroren.fennetec.ime.theme.FlorisImeUi
import kotlin.io.CloseableKt
import org.fennetec.lib.compose.ResourcesKt
import org.fennetec.lib.snygg.SnyggSinglePropertySet
import org.fennetec.lib.snygg.ui.SnyggUiKt

class KeyboardAiUiLambda16(
    val value: Int,
    val variant: Int,
) : Function3<Any, ComposerImpl, Int, Unit> {
    override fun invoke(scope: Any, composer: ComposerImpl, changed: Int) {
        when (variant) {
            0 -> {
                scope as RowScope
                // The text is emitted only when the masked change bits differ from 16; otherwise
                // the group is skipped and the earlier text stays.
                if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    TextKt.Text_Nvy7gAk(
                        SizeKt.stringResource(value, composer), null, 0L, CloseableKt.getSp(12), null,
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262126,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                scope as RowScope
                if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // Same as variant 0, except that the text is bold.
                    TextKt.Text_Nvy7gAk(
                        SizeKt.stringResource(value, composer), null, 0L, CloseableKt.getSp(12), null,
                        FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597440, 0,
                        262062,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                scope as RowScope
                if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    val text: String
                    // A positive value is the remaining countdown before another code can be sent.
                    if (value > 0) {
                        // Each wording has its own replace group, so the slot layout switches
                        // cleanly when the countdown reaches 0; at value 5 the countdown string is
                        // formatted with 5, and at 0 or below the plain resend label is shown.
                        composer.startReplaceGroup(1447130304)
                        text = SizeKt.stringResource(R.string.quamemex_auth_resend_in, arrayOf<Any>(value), composer)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(1447230868)
                        text = SizeKt.stringResource(R.string.quamemex_auth_resend, composer)
                        composer.end(false)
                    }
                    // Unlike variants 0 and 1, this text keeps the default size.
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 262142,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                scope as LazyStaggeredGridItemScopeImpl
                if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // The category title is resolved with no format arguments.
                    ClipboardInputLayoutKt.ClipCategoryTitle(
                        0, composer, null,
                        ResourcesKt.stringRes(value, emptyArray<Pair<String, Any?>>(), composer, 0),
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // This branch has no skip check; value is the selected tab index, and the
                // indicator uses it with the row's tab positions and the row's animation spec.
                val tabRowScope = scope as `TabRowKt$TabRowImpl$1$scope$1$1`
                val uiCompanion = FlorisImeUi.Companion
                val themeQuery = SnyggUiKt.rememberSnyggThemeQuery("media-emoji-tab", null, composer, 390, 2)
                // The indicator color is the foreground of the media-emoji-tab theme query.
                TabRowDefaults.PrimaryIndicator_10LGxhE(
                    TabIndicatorModifier(
                        tabRowScope.tabPositions,
                        value,
                        false,
                        tabRowScope.`$tabIndicatorAnimationSpec`,
                    ),
                    0f,
                    4f,
                    SnyggSinglePropertySet.`foreground_l2rxGTc$default`(themeQuery),
                    null,
                    composer,
                    384,
                    18,
                )
            }
        }
    }
}
