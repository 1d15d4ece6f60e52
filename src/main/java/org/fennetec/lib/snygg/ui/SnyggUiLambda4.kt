/*
 * Produces a fallback value on demand, chosen by classId, and returns it as Any. Some branches
 * build a real value: a platform resource id, enum serializers, a date-time formatter, a layout
 * direction, an empty selector or a fixed name string. The others throw IllegalStateException with
 * a message naming the setup call that did not happen.
 */
package org.fennetec.lib.snygg.ui

import android.content.res.Resources
import androidx.compose.runtime.StaticProvidableCompositionLocal
import androidx.compose.ui.unit.LayoutDirection
import com.materialkolor.Contrast
import com.materialkolor.PaletteStyle
import com.materialkolor.dynamiccolor.ColorSpec
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import kotlinx.serialization.internal.EnumSerializer
import org.fennetec.lib.compose.LocalResourcesContext
import org.fennetec.lib.snygg.SnyggSelector

/* Default value factories, selected by [classId]. */
class SnyggUiLambda4(@JvmField val classId: Int) : () -> Any {

    /**
     * classId 0, 9 and every value from 11 upward throw the same message, while 5 throws its own.
     */
    override fun invoke(): Any {
        return when (classId) {
            0 -> error("ProvideSnyggTheme not called.")
            // Looks up a platform string resource by name; getIdentifier returns 0 when no such
            // resource exists.
            1 -> Resources.getSystem().getIdentifier("ime_action_default", "string", "android")
            // Each serializer is built from the enum's serial name and its values() array.
            2 -> EnumSerializer("com.materialkolor.PaletteStyle", PaletteStyle.values())
            3 -> EnumSerializer("com.materialkolor.Contrast", Contrast.values())
            4 -> EnumSerializer("com.materialkolor.dynamiccolor.ColorSpec.SpecVersion", ColorSpec.SpecVersion.values())
            5 -> error("resources context not initialized!!")
            6 -> {
                @Suppress("UNUSED_VARIABLE")
                val local: StaticProvidableCompositionLocal<*> = LocalResourcesContext
                "FenneTec"
            }
            // Uses a medium localized style with Locale.ROOT, in the system default zone read when
            // this branch runs.
            7 -> DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM).withLocale(Locale.ROOT).withZone(ZoneId.systemDefault())
            8 -> LayoutDirection.Ltr
            9 -> error("ProvideSnyggTheme not called.")
            10 -> SnyggSelector.NONE
            11 -> error("ProvideSnyggTheme not called.")
            12 -> error("ProvideSnyggTheme not called.")
            13 -> error("ProvideSnyggTheme not called.")
            14 -> error("ProvideSnyggTheme not called.")
            else -> error("ProvideSnyggTheme not called.")
        }
    }
}
