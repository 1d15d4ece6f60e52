/*
 * Shows an icon button with a page-view glyph whose click handler is built from the pager,
 * candidate, context and several states. The handler is remembered and rebuilt only when the pager
 * state, selected candidate, context instance or isPagerShown changes. The icon vector is built on
 * the first call and then stored in PagerKt._pageview, so later compositions and other callers
 * reuse the same ImageVector.
 */
package dev.garroren.fennetec.ime.smartbar

import android.content.Context
import androidx.collection.`IntIntPair$$ExternalSyntheticOutline0`
import androidx.compose.foundation.pager.PagerKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.`RememberSaveableKt$$ExternalSyntheticLambda2`
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.navigation.`NavDeepLink$$ExternalSyntheticOutline0`
import org.fennetec.lib.compose.StateKt

class PagerIconLambda(
    val pagerState: State<*>,
    val selectedCandidate: State<*>,
    val localContext: Context,
    val isPagerShown: MutableState<*>,
    val keyboardViewHeight: Long,
    val expandedCandidateStyle: MutableState<*>,
    val actionState: MutableState<*>,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Mask 3 lets the body skip only when the flags equal 2 and no force bit is set.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            // The non-short-circuit or is needed because each changed call reads and writes its
            // own slot; stopping early would shift the slots that later checks compare against.
            val invalid = composer.changed(pagerState) or composer.changed(selectedCandidate) or
                composer.changedInstance(localContext) or composer.changed(isPagerShown)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
                // Besides the four keyed values, the handler also captures expandedCandidateStyle
                // and actionState.
                val lambda = `RememberSaveableKt$$ExternalSyntheticLambda2`(
                    localContext, expandedCandidateStyle, pagerState, selectedCandidate, actionState, isPagerShown, 6,
                )
                composer.updateRememberedValue(lambda)
                onClick = lambda
            }
            @Suppress("UNCHECKED_CAST")
            val onClickAction = onClick as Function0<Unit>
            // The page view icon is built once and cached
            var icon = PagerKt._pageview
            // A null field means no call has built the vector yet.
            if (icon == null) {
                // The icon is 24 by 24 dp with a 24 by 24 viewport, so path coordinates map one to
                // one onto dp.
                val builder = ImageVector.Builder("Filled.Pageview", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val color = SolidColor(Color.Black)
                val pathBuilder = `NavDeepLink$$ExternalSyntheticOutline0`.m(11.5f, 9.0f)
                pathBuilder.curveTo(10.12f, 9.0f, 9.0f, 10.12f, 9.0f, 11.5f)
                pathBuilder.reflectiveCurveToRelative(1.12f, 2.5f, 2.5f, 2.5f)
                pathBuilder.reflectiveCurveToRelative(2.5f, -1.12f, 2.5f, -2.5f)
                pathBuilder.reflectiveCurveTo(12.88f, 9.0f, 11.5f, 9.0f)
                `IntIntPair$$ExternalSyntheticOutline0`.m(pathBuilder, 20.0f, 4.0f, 4.0f, 4.0f)
                pathBuilder.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                pathBuilder.verticalLineToRelative(12.0f)
                pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                pathBuilder.horizontalLineToRelative(16.0f)
                pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                pathBuilder.lineTo(22.0f, 6.0f)
                pathBuilder.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                pathBuilder.close()
                pathBuilder.moveTo(16.79f, 18.21f)
                pathBuilder.lineToRelative(-2.91f, -2.91f)
                pathBuilder.curveToRelative(-0.69f, 0.44f, -1.51f, 0.7f, -2.39f, 0.7f)
                pathBuilder.curveTo(9.01f, 16.0f, 7.0f, 13.99f, 7.0f, 11.5f)
                pathBuilder.reflectiveCurveTo(9.01f, 7.0f, 11.5f, 7.0f)
                pathBuilder.reflectiveCurveTo(16.0f, 9.01f, 16.0f, 11.5f)
                pathBuilder.curveToRelative(0.0f, 0.88f, -0.26f, 1.69f, -0.7f, 2.39f)
                pathBuilder.lineToRelative(2.91f, 2.9f)
                pathBuilder.lineToRelative(-1.42f, 1.42f)
                pathBuilder.close()
                // The finished path is filled with solid black at full alpha; the button may tint
                // the icon when it is drawn.
                ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathBuilder.namesAndValues, color, 1.0f, 2, 1.0f)
                icon = builder.build()
                // Storing the built vector means the path is assembled only once.
                PagerKt._pageview = icon
            }
            StateKt.FlorisIconButton_V_9fs2A(onClickAction, null, icon, false, null, this.keyboardViewHeight, composer, 0, 26)
        } else {
            // Skipping keeps the button from the previous composition.
            composer.skipToGroupEnd()
        }
    }
}
