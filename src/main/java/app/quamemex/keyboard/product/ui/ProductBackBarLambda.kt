/*
 * Captures the arguments for one of two composable calls and replays them when invoked with a
 * composer. The constructor that is used sets classId. The title-and-onBack form sets 0 and
 * renders ProductBackBar_FNF3uiM, and the icon form sets 1 and renders StatusCard_3IgeMak. The
 * target field carries either the onBack function or the icon, and invoke casts it back to the
 * type that classId selects.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.graphics.vector.ImageVector

class ProductBackBarLambda : Function2<Any?, Any?, Any?> {
    val classId: Int
    val target: Any
    val textColor: Long
    /**
     * In the icon form this value goes to the status card as an argument. In the back-bar form it
     * is the source of the changed flags.
     */
    val value: Int
    val title: String
    val flags: Int

    constructor(icon: ImageVector, textColor: Long, value: Int, title: String, flags: Int) {
        classId = 1
        target = icon
        this.textColor = textColor
        this.value = value
        this.title = title
        this.flags = flags
    }

    constructor(title: String, onBack: Function0<*>, textColor: Long, value: Int, flags: Int) {
        classId = 0
        this.title = title
        target = onBack
        this.textColor = textColor
        this.value = value
        this.flags = flags
    }

    override fun invoke(p: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val onBack = target as Function0<*>
                val composer = p as ComposerImpl
                // The back bar builds its changed flags from value and passes flags as a separate
                // argument. The status card branch instead builds its changed flags from flags.
                val changedFlags = Updater.updateChangedFlags(value or 1)
                ProductShellKt.ProductBackBar_FNF3uiM(title, onBack, textColor, composer, changedFlags, flags)
            }
            else -> {
                val icon = target as ImageVector
                val composer = p as ComposerImpl
                val changedFlags = Updater.updateChangedFlags(flags or 1)
                QuameMexColors.StatusCard_3IgeMak(icon, textColor, value, title, composer, changedFlags)
            }
        }
        return Unit
    }
}
