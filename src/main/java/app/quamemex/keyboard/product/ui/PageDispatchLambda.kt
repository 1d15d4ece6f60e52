/*
 * Dispatches one composable call to a page function chosen by classId, passing the stored callback
 * and modifier together with the current composer and updateChangedFlags(1).
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class PageDispatchLambda(
    val onAction: () -> Unit,
    val modifier: Modifier,
    flags: Int,
    val classId: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * p2 is never read, and the composer must be a ComposerImpl or the cast throws
     * ClassCastException.
     */
    override fun invoke(p1: Composer, p2: Int) {
        val composer = p1 as ComposerImpl
        // classId picks which page this shared lambda class renders.
        when (classId) {
            // Any classId outside 0 to 2, including negative values, renders the privacy policy
            // page.
            0 -> KeyboardSkinPage(onAction, modifier, composer, Updater.updateChangedFlags(1))
            1 -> TrialGuideSkipButton(onAction, modifier, composer, Updater.updateChangedFlags(1))
            2 -> UserAgreementPage(onAction, modifier, composer, Updater.updateChangedFlags(1))
            else -> PrivacyPolicyPage(onAction, modifier, composer, Updater.updateChangedFlags(1))
        }
    }
}
