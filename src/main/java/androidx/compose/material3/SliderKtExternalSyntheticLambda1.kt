/*
 * Dispatches a composable three-argument callback to one of five bodies chosen by classId: a
 * slider track, a success card for a submitted abuse report, the Google sign-in button content,
 * the setup of an extension list screen, or a choice between inline suggestions and the candidates
 * row. Each instance carries one value, which is cast to the type its branch expects, and one
 * Boolean flag that every branch reads. Every branch draws into p2 as a ComposerImpl. Branches 1
 * to 3 pass the changed flags from p3 to shouldExecute and call skipToGroupEnd when it declines.
 */
package androidx.compose.material3

import android.content.Context
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.lazy.LazyListStateKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.SizeKt
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.unit.Density
import androidx.navigation.NavHostController
import app.quamemex.keyboard.product.abuse.AbuseReportSubmitResult
import app.quamemex.keyboard.product.ui.QuameMexAppPalette
import app.quamemex.keyboard.product.ui.QuameMexColors
import app.quamemex.keyboard.product.ui.QuameMexThemeKt
import app.quamemex.keyboard.product.ui.SignInScreenKt
import app.quamemex.keyboard.product.ui.WorkingButton
import app.mojikey.keyboard.R
import dev.garroren.fennetec.FlorisApplicationKt
import dev.garroren.fennetec.app.FlorisAppActivityKt
import dev.garroren.fennetec.app.ext.`ExtensionListScreenKt$$ExternalSyntheticLambda2`
import dev.garroren.fennetec.app.ext.ExtensionListScreenType
import dev.garroren.fennetec.ime.smartbar.CandidatesRowKt
import dev.garroren.fennetec.ime.smartbar.InlineSuggestionsUiKt
import dev.garroren.fennetec.lib.compose.FlorisScreenScopeImpl
import dev.garroren.fennetec.lib.ext.ExtensionManager
import kotlin.Pair
import kotlin.jvm.functions.Function3
import kotlin.math.MathKt
import kotlinx.coroutines.flow.StateFlow
import org.fennetec.lib.compose.ResourcesKt

// classId selects which of the merged lambda bodies runs.
class `SliderKt$$ExternalSyntheticLambda1` private constructor(val classId: Int,
                                       val flag: Boolean,
                                       val value: Any?) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when(classId) {
            0 -> {
                val colors = value as SliderColors
                val state = p1 as SliderState
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                // Forwards only the bits of changed under mask 0xe and ORs in 0x6000000, so
                // changed = 0x13 reaches Track as 0x6000002; flag and colors go in as its third
                // and fourth arguments.
                SliderDefaults.Track_4EFweAY(state, null, flag, colors, null, null, 0.0f, 0.0f, composer,
                        (changed and 0xe) or 0x6000000)
            }
            1 -> {
                val success = value as AbuseReportSubmitResult.Success
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                // The first argument is false only when changed and 0x11 equals 16: 16 gives
                // false, while 17 or 0 give true. When shouldExecute declines, skipToGroupEnd
                // reuses what this group emitted before.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val checkCircle: ImageVector = MathKt.getCheckCircle()
                    val primary: Long
                    // With flag set, the tint is the palette primary from LocalQuameMexAppPalette;
                    // otherwise it is a fixed colour. Each branch opens its own replace group,
                    // even the empty one, so the composer can tell the two apart when flag flips.
                    if (flag) {
                        composer.startReplaceGroup(674721867)
                        primary = (composer.consume(QuameMexThemeKt.LocalQuameMexAppPalette) as QuameMexAppPalette).primary
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(674722417)
                        composer.end(false)
                        primary = ColorKt.Color(4282622567L)
                    }
                    // The title goes in as a resource id, while the body string is resolved here
                    // with receiptId as its one format argument.
                    QuameMexColors.StatusCard_3IgeMak(checkCircle, primary,
                            R.string.quamemex_abuse_report_success_title,
                            SizeKt.stringResource(R.string.quamemex_abuse_report_success_body,
                                    arrayOf<Any?>(success.receiptId), composer), composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val button = value as WorkingButton
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val companion = Modifier.Companion
                    // Shows a spinner while the Google sign-in is in progress.
                    if (flag && button == WorkingButton.GOOGLE) {
                        composer.startReplaceGroup(-1439092836)
                        ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(
                                androidx.compose.foundation.layout.SizeKt.size_3ABfNKs(companion, 18f),
                                (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary, 2f, 0L, 0,
                                0.0f, composer, 390, 56)
                        composer.end(false)
                    } else {
                        // Reached when flag is false or button is any other WorkingButton: draws
                        // the GoogleG icon at size 18, a spacer 10 wide, then the localized label.
                        composer.startReplaceGroup(-1438874038)
                        IconKt.Icon_ww6aTOc_2(SignInScreenKt.GoogleG, null,
                                androidx.compose.foundation.layout.SizeKt.size_3ABfNKs(companion, 18f), 0L, composer,
                                438, 8)
                        OffsetKt.Spacer(composer,
                                androidx.compose.foundation.layout.SizeKt.width_3ABfNKs(companion, 10f))
                        TextKt.Text_Nvy7gAk(SizeKt.stringResource(R.string.quamemex_auth_google, composer), null, 0L, 0L,
                                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                val type = value as ExtensionListScreenType
                val scope = p1 as FlorisScreenScopeImpl
                val composer = p2 as ComposerImpl
                var changed = p3 as Int
                // When changed has no bits under mask 6, the caller gave no change information for
                // scope, so the composer compares scope itself. It uses equality through changed()
                // when bit 8 is clear and identity through changedInstance() otherwise, recording
                // 4 if scope differs and 2 if not.
                if ((changed and 6) == 0) {
                    changed = changed or (if (if ((changed and 8) == 0) composer.changed(scope) else composer.changedInstance(scope)) 4 else 2)
                }
                // The body is skipped only if changed and 0x13 equals 18. A call with changed = 0
                // becomes 4 or 2 above, so the first argument is true.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // The title, the hidden preview field and scrolling are applied to the scope
                    // on each execution of this body, so they follow the current type.
                    val title = ResourcesKt.stringRes(type.titleResId, arrayOf<Pair<*, *>>(), composer, 0)
                    scope.`title$delegate`.value = title
                    scope.setPreviewFieldVisible(false)
                    scope.setScrollable()
                    val context = composer.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context
                    val navController = composer.consume(FlorisAppActivityKt.LocalNavController) as NavHostController
                    val extensionManager = FlorisApplicationKt.extensionManager(context)
                    // type.getExtensionIndex picks which StateFlow of the extension manager is
                    // listed; collecting it into State lets readers recompose when it emits.
                    val extensionIndex: MutableState<*> = Updater.collectAsState(
                            type.getExtensionIndex.invoke(extensionManager.value as ExtensionManager) as StateFlow<*>,
                            composer)
                    // The fab height state starts at 0 and is created once; later compositions get
                    // the same MutableState back because rememberedValue no longer returns Empty.
                    var remembered = composer.rememberedValue()
                    if (remembered == Composer.Companion.Empty) {
                        remembered = Updater.`mutableStateOf$default`(0)
                        composer.updateRememberedValue(remembered)
                    }
                    val fabHeight = remembered as MutableState<*>
                    // Bottom padding is the fab height converted from pixels with the current
                    // density, plus 16: a height of 0 gives 16, and 112 px at density 2 gives 56 +
                    // 16 = 72.
                    val bottomPadding = (composer.consume(CompositionLocalsKt.LocalDensity) as Density)
                            .toDp_u2uoSUM((fabHeight.value as Number).toInt()) + 16
                    val listState = LazyListStateKt.rememberLazyListState(composer)
                    scope.content = Thread_jvmKt.rememberComposableLambda(-1707432539,
                            `ExtensionListScreenKt$$ExternalSyntheticLambda2`(listState, bottomPadding, flag, navController,
                                    extensionIndex, extensionManager), composer)
                    // A floating action button is set only for types with launchExtensionCreate,
                    // and it receives the same fabHeight state the padding derives from; for other
                    // types scope.fab is left untouched.
                    if (type.launchExtensionCreate != null) {
                        composer.startReplaceGroup(-1991436707)
                        scope.fab = Thread_jvmKt.rememberComposableLambda(1202433702,
                                `MenuKt$$ExternalSyntheticLambda1`(type, navController, fabHeight, 19), composer)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1990659258)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Handles every classId other than 0 to 3 and has no skip test. The state's value
                // must be a List when flag is set; with flag clear it is not read.
                val suggestions = value as MutableState<*>
                val composer = p2 as ComposerImpl
                if (flag) {
                    composer.startReplaceGroup(-1339803709)
                    InlineSuggestionsUiKt.InlineSuggestionsUi(suggestions.value as List<*>, null, composer, 0)
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(-1339721094)
                    CandidatesRowKt.CandidatesRow(null, composer, 0, 1)
                    composer.end(false)
                }
            }
        }
    }

    /**
     * Selects branch 3, with the screen type as value and isPrivileged as flag.
     */
    constructor(extType: ExtensionListScreenType, isPrivileged: Boolean) : this(3, isPrivileged, extType) {
    }

    /**
     * param3 becomes classId, param1 the flag and param2 the value, so the value must match the
     * type the chosen branch casts it to, or invoke throws ClassCastException.
     */
    constructor(param1: Boolean, param2: Any?, param3: Int) : this(param3, param1, param2) {
    }
}
