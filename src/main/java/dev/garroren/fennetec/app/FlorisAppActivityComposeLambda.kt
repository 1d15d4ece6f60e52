/*
 * Builds the activity's composed UI as a chain of bodies chosen by classId. Body 0 calls
 * AppContent on the activity. Body 1 provides localized resources around body 2, body 2 applies
 * FlorisAppTheme around body 3, and body 3 draws a background Surface around the last body, which
 * calls AppContent again. Each inner body is a fresh instance invoked with the current composer
 * and flags 0.
 */
package dev.garroren.fennetec.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.updateChangedFlags
import app.mojikey.keyboard.R
import dev.garroren.fennetec.app.apptheme.FlorisAppTheme
import org.fennetec.lib.compose.ProvideLocalizedResources

/**
 * classId selects which body invoke runs, and marker is never read.
 */
class FlorisAppActivityComposeLambda(
    private val activity: FlorisAppActivity,
    private val classId: Int,
    @Suppress("UNUSED_PARAMETER") marker: Byte,
) : Function2<Any?, Any?, Any?> {
    // This form always selects the first branch, whatever id is passed
    constructor(activity: FlorisAppActivity, @Suppress("UNUSED_PARAMETER") id: Int) : this(activity, 0, 0)

    override fun invoke(o1: Any?, o2: Any?): Any? {
        when (classId) {
            0 -> {
                o1 as Composer
                // Passes updateChangedFlags(1) as the flags, while the last branch passes a plain
                // 0.
                activity.AppContent(updateChangedFlags(1), o1)
                return Unit
            }
            1 -> {
                o1 as Composer
                // o2 holds the change flags, and the composer decides whether to run the body or
                // skip it. The first argument is true whenever the low two bits differ from 2, so
                // flags 0 give true and flags 2 give false.
                if (o1.shouldExecute((o2 as Int) and 3 != 2, o2 and 1)) {
                    ProvideLocalizedResources(
                        activity.resourcesContext,
                        R.string.quamemex_product_name,
                    ) {
                        FlorisAppActivityComposeLambda(
                            activity,
                            2,
                            0,
                        ).invoke(currentComposer, 0)
                    }
                } else {
                    // Skips the rest of the current group, so the previously composed content is
                    // kept as it was.
                    o1.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                o1 as Composer
                if (o1.shouldExecute((o2 as Int) and 3 != 2, o2 and 1)) {
                    FlorisAppTheme {
                        FlorisAppActivityComposeLambda(
                            activity,
                            3,
                            0,
                        ).invoke(currentComposer, 0)
                    }
                } else {
                    o1.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                o1 as Composer
                if (o1.shouldExecute((o2 as Int) and 3 != 2, o2 and 1)) {
                    Surface(
                        color = MaterialTheme.colorScheme.background
                    ) {
                        FlorisAppActivityComposeLambda(
                            activity,
                            4,
                            0,
                        ).invoke(currentComposer, 0)
                    }
                } else {
                    o1.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                o1 as Composer
                if (o1.shouldExecute((o2 as Int) and 3 != 2, o2 and 1)) {
                    // Any classId other than 0 to 3 ends here and calls AppContent with flags 0.
                    activity.AppContent(0, o1)
                } else {
                    o1.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
