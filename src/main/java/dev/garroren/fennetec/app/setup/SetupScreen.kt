/*
 * Walks the user through enabling this keyboard in system settings and then choosing it as the
 * current input method. SetupScreen reads two observed flags and passes them to SetupContent,
 * which works out which of the two steps is done or active and lays out a hero banner above them.
 * Once the keyboard is selected, an effect stores the set-up preference and replaces the setup
 * route with the settings home. SetupHero and SetupProgressStep change their look depending on
 * whether the current app theme is BLUE_ORANGE.
 */
package dev.garroren.fennetec.app.setup

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import app.quamemex.keyboard.product.ui.BlueOrangeSectionHeading
import app.quamemex.keyboard.product.ui.QuameMexAppTheme
import app.quamemex.keyboard.product.ui.QuameMexColors
import app.quamemex.keyboard.product.ui.QuameMexTheme
import app.quamemex.keyboard.product.ui.LocalQuameMexAppPalette
import app.quamemex.keyboard.product.ui.LocalQuameMexAppTheme
import app.mojikey.keyboard.R


import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.app.LocalNavController
import dev.garroren.fennetec.app.Routes

import org.fennetec.lib.compose.FlorisStepState
import org.fennetec.lib.compose.stringRes

@Composable
fun SetupScreen() {
    // The context comes from the hosting view and is passed down for reading system state,
    // starting the settings activity and getting the input method service.
    val context = LocalView.current.context
    QuameMexTheme(null) {
        val controller = LocalNavController.current
        // Both flags are read through property delegation, so a change in either one recomposes
        // this screen and passes the new values into SetupContent.
        val isFlorisboardEnabled by observeIsFlorisboardEnabled()
        val isFennetecSelected by observeIsFlorisboardSelected()
        SetupContent(
            forceEnabled = isFlorisboardEnabled,
            isSelected = isFennetecSelected,
            context = context,
            controller = controller,
        )
    }
}

@Composable
fun SetupContent(
    forceEnabled: Boolean,
    isSelected: Boolean,
    context: Context,
    controller: NavHostController,
) {
    // The preference store is used only to record that setup finished once the keyboard is
    // selected.
    val prefs by FlorisPreferenceStore
    // This is checked once for each context and not again on recomposition, so a later enable
    // shows up only through forceEnabled; isEnabled is true if either source says so.
    val enabledNow = remember(context) { isFlorisboardEnabled(context) }
    val isEnabled = enabledNow || forceEnabled
    // The step number survives recreation through its saver. It starts at 2 when the keyboard is
    // already enabled and at 1 otherwise, matching the index of the first unfinished step.
    val setupState = rememberSaveable(saver = FlorisStepState.Saver) {
        FlorisStepState(if (isEnabled) 2 else 1)
    }
    // Keyed on forceEnabled, so this runs on first composition and again whenever that flag
    // changes. For example, when it goes from false to true, isEnabled becomes true and the auto
    // step becomes 2.
    LaunchedEffect(forceEnabled) {
        setupState.currentAuto.value = if (isEnabled) 2 else 1
    }
    // This also runs on first composition. If the keyboard is already selected, it navigates
    // straight away; if isSelected is false, it does nothing.
    LaunchedEffect(isSelected) {
        if (isSelected) {
            prefs.internal.isImeSetUp.set(true)
            controller.navigate(Routes.Settings.Home) {
                // Removing the setup route inclusively takes it off the back stack, so pressing
                // back from settings does not return to setup.
                popUpTo(Routes.Setup.Screen) { inclusive = true }
            }
        }
    }
    // Re-check the system state once, as the observed flags may lag behind the settings
    LaunchedEffect(Unit) {
        // This is skipped when the keyboard is selected, because the effect above is already
        // navigating away. Otherwise a fresh system check can still move the step to 2.
        if (!isSelected && (isEnabled || isFlorisboardEnabled(context))) {
            setupState.currentAuto.value = 2
        }
    }

    // The screen background is a vertical gradient between two colors from the current palette.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        LocalQuameMexAppPalette.current.background,
                        LocalQuameMexAppPalette.current.setupBackgroundEnd,
                    ),
                ),
            ),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SetupHero()
            Spacer(Modifier.height(18.dp))
            // Step 1 shows as done once the keyboard is enabled and stays active until then.
            SetupProgressStep(
                index = 1,
                title = stringRes(R.string.setup__enable_ime__title),
                description = stringRes(R.string.setup__enable_ime__description),
                actionLabel = stringRes(R.string.setup__enable_ime__open_settings_btn),
                completed = isEnabled,
                active = !isEnabled,
            ) {
                val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
                // NEW_TASK lets startActivity succeed even when the context passed in is not an
                // Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            Spacer(Modifier.height(12.dp))
            // Step 2 is active only after enabling and before selection, so at most one step is
            // active at a time. When the keyboard is both enabled and selected, neither step is
            // active.
            SetupProgressStep(
                index = 2,
                title = stringRes(R.string.setup__select_ime__title),
                description = stringRes(R.string.setup__select_ime__description),
                actionLabel = stringRes(R.string.setup__select_ime__switch_keyboard_btn),
                completed = isSelected,
                active = isEnabled && !isSelected,
            ) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // This opens the system picker. The user's choice comes back to this screen only
                // through the observed selection flag.
                imm.showInputMethodPicker()
            }
            // The weighted spacer takes up the remaining height, which keeps the hero and steps at
            // the top.
            Spacer(Modifier.weight(1f))
        }
    }
}

@Composable
fun SetupHero() {
    val theme = LocalQuameMexAppTheme.current
    // The BLUE_ORANGE theme gets a heading and an illustration and returns early. Every other
    // theme falls through to the gradient card below.
    if (theme == QuameMexAppTheme.BLUE_ORANGE) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 26.5.dp, bottom = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            BlueOrangeSectionHeading(
                stringRes(R.string.setup__title),
                Modifier,
                stringRes(R.string.quamemex_tagline),
            )
            Spacer(Modifier.height(22.dp))
            // Only the language code of the first locale is compared, so any Chinese locale gets
            // the zh image and every other language gets the en image.
            val heroRes = when (LocalConfiguration.current.locales[0].language) {
                "zh" -> R.drawable.mojikey_setup_hero_zh
                else -> R.drawable.mojikey_setup_hero_en
            }
            Image(
                painter = painterResource(heroRes),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp),
                contentScale = ContentScale.Fit,
            )
        }
        // Returning here keeps the BLUE_ORANGE layout from also drawing the card below.
        return
    }

    // The surface is transparent so the Row's gradient shows through, clipped to the surface's
    // 30dp rounded shape.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(30.dp),
        color = Color.Transparent,
        shadowElevation = 5.dp,
    ) {
        Row(
            modifier = Modifier
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            LocalQuameMexAppPalette.current.setupHeroStart,
                            LocalQuameMexAppPalette.current.setupHeroEnd,
                        ),
                    ),
                )
                .padding(horizontal = 22.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The text column takes all the width left over after the fixed 82dp icon badge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    text = stringRes(R.string.setup__title),
                    color = LocalQuameMexAppPalette.current.onBackground,
                    style = MaterialTheme.typography.headlineMedium,
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = stringRes(R.string.quamemex_tagline),
                    color = LocalQuameMexAppPalette.current.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
            Surface(
                modifier = Modifier
                    .size(82.dp),
                shape = CircleShape,
                color = Color.White.copy(alpha = 0.82f),
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Default.Keyboard,
                        contentDescription = null,
                        modifier = Modifier.size(42.dp),
                        tint = LocalQuameMexAppPalette.current.primary,
                    )
                }
            }
        }
    }
}

@Composable
fun SetupProgressStep(
    index: Int,
    title: String,
    description: String,
    actionLabel: String,
    completed: Boolean,
    active: Boolean,
    action: () -> Unit,
) {
    // Every animation in this step uses the duration the motion policy derives from a base of 320
    // ms.
    val motionPolicy = QuameMexColors.rememberQuameMexMotionPolicy()
    val theme = LocalQuameMexAppTheme.current
    val isBlueOrange = theme == QuameMexAppTheme.BLUE_ORANGE
    // Completed takes priority over active, and anything else counts as upcoming. This color is
    // used only outside BLUE_ORANGE, which keeps the card transparent.
    val surfaceColor = when {
        completed -> LocalQuameMexAppPalette.current.setupCompletedSurface
        active -> LocalQuameMexAppPalette.current.surface
        else -> LocalQuameMexAppPalette.current.setupUpcomingSurface
    }
    // The content-size animation smooths the card's height change when the description and button
    // appear or disappear.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize(animationSpec = tween(durationMillis = motionPolicy.duration(320))),
        shape = androidx.compose.foundation.shape.RoundedCornerShape(if (isBlueOrange) 10.dp else 24.dp),
        color = if (isBlueOrange) Color.Transparent else surfaceColor,
        shadowElevation = if (active && !isBlueOrange) 3.dp else 0.dp,
        border = BorderStroke(
            width = if (active && !isBlueOrange) 2.dp else 1.dp,
            color = when {
                // An active step is outlined in the primary color in both theme branches; inactive
                // steps use outlineVariant.
                active && isBlueOrange -> LocalQuameMexAppPalette.current.primary
                active -> LocalQuameMexAppPalette.current.primary
                else -> LocalQuameMexAppPalette.current.outlineVariant
            },
        ),
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This circular badge holds the step number or a check mark. Its color goes by
                // completed first, then active, then upcoming, with a separate completed color for
                // BLUE_ORANGE.
                Surface(
                    modifier = Modifier.size(38.dp),
                    shape = CircleShape,
                    color = when {
                        completed && isBlueOrange -> LocalQuameMexAppPalette.current.onSurfaceVariant
                        completed -> LocalQuameMexAppPalette.current.secondary
                        active -> LocalQuameMexAppPalette.current.primary
                        else -> LocalQuameMexAppPalette.current.outlineVariant
                    },
                    contentColor = Color.White,
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        // A completed step shows a check mark in place of its number.
                        if (completed) {
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                            )
                        } else {
                            Text(
                                text = index.toString(),
                                color = Color.White,
                                style = MaterialTheme.typography.titleSmall,
                            )
                        }
                    }
                }
                Spacer(Modifier.width(14.dp))
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                ) {
                    Text(
                        text = title,
                        color = if (completed) LocalQuameMexAppPalette.current.onSurfaceVariant else LocalQuameMexAppPalette.current.onBackground,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    // Only completed steps get the extra completed label under the title.
                    if (completed) {
                        Text(
                            text = stringRes(R.string.quamemex_setup_completed),
                            color = if (isBlueOrange) LocalQuameMexAppPalette.current.onSurfaceVariant else LocalQuameMexAppPalette.current.secondary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
            // The description and button exist only while the step is active, and they expand and
            // fade in or shrink and fade out using the policy duration.
            AnimatedVisibility(
                visible = active,
                enter = expandVertically(
                    animationSpec = tween(durationMillis = motionPolicy.duration(320)),
                ) + fadeIn(animationSpec = tween(durationMillis = motionPolicy.duration(320))),
                exit = shrinkVertically(
                    animationSpec = tween(durationMillis = motionPolicy.duration(320)),
                ) + fadeOut(animationSpec = tween(durationMillis = motionPolicy.duration(320))),
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // The 52dp start padding equals the 38dp badge plus the 14dp spacer, so the
                    // description lines up with the title text.
                    Text(
                        text = description,
                        modifier = Modifier.padding(start = 52.dp, top = 10.dp),
                        color = LocalQuameMexAppPalette.current.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(Modifier.height(14.dp))
                    // The button calls the action the caller passed in, and its corner radius
                    // follows the theme: 10dp for BLUE_ORANGE, otherwise 23dp.
                    Button(
                        onClick = action,
                        shape = RoundedCornerShape(if (isBlueOrange) 10.dp else 23.dp),
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(54.dp),
                    ) {
                        Text(
                            text = actionLabel,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}
