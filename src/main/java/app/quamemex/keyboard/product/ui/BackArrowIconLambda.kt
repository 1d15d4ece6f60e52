package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.pager.PagerKt
import androidx.compose.material3.IconKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.geometry.SizeKt

import app.mojikey.keyboard.R

/**
 * Back arrow icon drawn in tint, a packed color value.
 */
class BackArrowIconLambda(@JvmField val tint: Long) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            // The content description comes from quamemex_back so screen readers can announce the
            // icon. A null modifier falls back to the default.
            IconKt.Icon_ww6aTOc_2(PagerKt.getArrowBack(), SizeKt.stringResource(R.string.quamemex_back, composer), null,
                    tint, composer, 0, 4)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
