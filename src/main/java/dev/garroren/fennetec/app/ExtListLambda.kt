// EnumSerializer and ObjectSerializer are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dev.garroren.fennetec.app

import androidx.compose.runtime.mutableIntStateOf
import com.google.android.gms.internal.fido.zzag
import dev.garroren.fennetec.app.ext.ExtensionListScreenType
import dev.garroren.fennetec.app.settings.dictionary.UserDictionaryType
import dev.garroren.fennetec.app.settings.localization.LanguagePackManagerScreenAction
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.ObjectSerializer
import java.util.UUID

/**
 * Turns an integer id into a value built on demand. Ids 0 to 26 build kotlinx.serialization
 * serializers, either for route objects or for enums, each named by a fully qualified serial name.
 * Id 27 throws, id 28 creates a Compose int state, and any other id returns a random UUID string.
 * The instance holds only classId, and every invoke builds a new value.
 */
class ExtListLambda(val classId: Int) : () -> Any? {
    /**
     * The when is evaluated on every call, so nothing is cached: two calls with the same classId
     * return two separate serializer, state or string objects.
     */
    override fun invoke(): Any? {
        return when(classId) {
            // The string passed here becomes the serializer descriptor's serial name, so editing
            // it changes the name seen during encoding and decoding.
            0 -> EnumSerializer("dev.garroren.fennetec.app.ext.ExtensionListScreenType", ExtensionListScreenType.values())
            // ObjectSerializer gets an empty annotations array, so the singleton is encoded with
            // no fields, and decoding hands back the same KeyboardTrial instance.
            1 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Product.KeyboardTrial", KeyboardTrial, arrayOf())
            2 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Product.Onboarding", Onboarding, arrayOf())
            3 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Product.ScreenshotAnalysis", ScreenshotAnalysis, arrayOf())
            4 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.About", About, arrayOf())
            5 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.AccountDelete", AccountDelete, arrayOf())
            6 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.Backup", Backup, arrayOf())
            7 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.Clipboard", Clipboard, arrayOf())
            8 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.Dictionary", Dictionary, arrayOf())
            9 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.Gestures", Gestures, arrayOf())
            10 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.Home", Home, arrayOf())
            11 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.InputFeedback", InputFeedback, arrayOf())
            12 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.Keyboard", Keyboard, arrayOf())
            // The enum serializer accepts only the entries present in values() when it is built.
            13 -> EnumSerializer("dev.garroren.fennetec.app.settings.localization.LanguagePackManagerScreenAction", LanguagePackManagerScreenAction.values())
            14 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.Localization", Localization, arrayOf())
            15 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.Media", Media, arrayOf())
            16 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.Other", Other, arrayOf())
            17 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.PhysicalKeyboard", PhysicalKeyboard, arrayOf())
            18 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.ProjectLicense", ProjectLicense, arrayOf())
            19 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.Restore", Restore, arrayOf())
            20 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.SelectLocale", SelectLocale, arrayOf())
            21 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.Smartbar", Smartbar, arrayOf())
            22 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.SubtypeAdd", SubtypeAdd, arrayOf())
            23 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.ThirdPartyLicenses", ThirdPartyLicenses, arrayOf())
            24 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Settings.Typing", Typing, arrayOf())
            25 -> EnumSerializer("dev.garroren.fennetec.app.settings.dictionary.UserDictionaryType", UserDictionaryType.values())
            26 -> ObjectSerializer("dev.garroren.fennetec.app.Routes.Setup.Screen", Screen, arrayOf())
            // Case 27 never returns a value: the zzag exception with this message propagates out
            // of invoke to whoever called it.
            27 -> throw zzag("Success! The app crashed purposely to display this beautiful screen we all love :)")
            // Each call creates a separate MutableIntState that starts at 0, so callers never
            // share one counter through this lambda.
            28 -> mutableIntStateOf(0)
            else -> {
                // Every id not listed above, including negatives, lands here. For example, classId
                // 29 yields a different random UUID on each call.
                UUID.randomUUID().toString()
            }
        }
    }
}
