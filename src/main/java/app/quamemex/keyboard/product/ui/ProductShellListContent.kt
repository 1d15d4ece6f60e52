/*
 * Fills a lazy list with three items in fixed order: a header built from sign-in, trial and
 * session data with the agreement and privacy callbacks and scale, a shared static item, and a row
 * of five purchase and support actions.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import app.quamemex.keyboard.product.auth.AuthSession
import app.quamemex.keyboard.product.locale.QuameMexProductLocale
import app.quamemex.keyboard.product.locale.QuameMexRuntimeLocaleController
import org.fennetec.lib.snygg.ui.`SnyggRowKt$$ExternalSyntheticLambda0`

class ProductShellListContent(
    controller: QuameMexRuntimeLocaleController,
    val isSignedIn: Boolean,
    val isTrial: Boolean,
    val session: AuthSession?,
    val onOpenAgreement: () -> Unit,
    val onOpenPrivacy: () -> Unit,
    val scale: Float,
    val onSkipTrial: () -> Unit,
    val onBuy: () -> Unit,
    val onRestore: () -> Unit,
    val onManage: () -> Unit,
    val onSupport: () -> Unit,
    theme: QuameMexAppTheme,
    locale: QuameMexProductLocale,
) : Function1<LazyListIntervalContent, Unit> {

    /**
     * Items are added with null keys, so the list identifies them only by position; inserting an
     * item shifts the identity of every item after it.
     */
    override fun invoke(p1: LazyListIntervalContent) {
        val header = `ProductShellKt$$ExternalSyntheticLambda129`(isSignedIn, isTrial, session, onOpenAgreement,
            onOpenPrivacy, scale)
        LazyListIntervalContent.`item$default`(p1, null, ComposableLambdaImpl(883163644, true, header), 3)
        // The middle item reuses a single lambda held by QuameMexColors instead of wrapping fresh
        // captures.
        LazyListIntervalContent.`item$default`(p1, null, QuameMexColors.`lambda$1745197427`, 3)
        val actions = `SnyggRowKt$$ExternalSyntheticLambda0`(onSkipTrial, onBuy, onRestore, onManage, onSupport, 2)
        LazyListIntervalContent.`item$default`(p1, null, ComposableLambdaImpl(908402484, true, actions), 3)
    }
}
