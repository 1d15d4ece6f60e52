/*
 * Wraps composable content so that it sees a Context and Configuration set to a product locale.
 * When followInputLocale is true, the input engine controller's state flow is collected if a
 * controller exists, and Simplified Chinese is chosen when the input locale mode is
 * PINYIN_SIMPLIFIED; in every other case the locale is English. The localized Context is
 * remembered against the context, the chosen locale and the configuration. It is then supplied
 * through LocalContext and LocalConfiguration, along with the activity result registry owner when
 * one was found.
 */
package app.quamemex.keyboard.product.locale;

import android.content.Context;
import android.content.res.Configuration;

import androidx.activity.compose.BackHandlerKt$$ExternalSyntheticLambda3;
import androidx.activity.compose.LocalActivityResultRegistryOwner;
import androidx.activity.result.ActivityResultRegistryOwner;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.DynamicProvidableCompositionLocal;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.State;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Thread_jvmKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.quamemex.keyboard.ai.ReplyPayload$$ExternalSyntheticLambda0;
import app.quamemex.keyboard.engine.InputLocaleMode;
import app.quamemex.keyboard.engine.InputState;
import app.quamemex.keyboard.product.ui.KeyboardTrialGuideKt$$ExternalSyntheticLambda0;

import dev.garroren.fennetec.FlorisImeService$Companion;
import dev.garroren.fennetec.ime.engine.QuameMexInputEngineController;

import java.util.Locale;

import kotlinx.coroutines.flow.ReadonlyStateFlow;

public abstract class QuameMexLocalePolicyKt {
    /**
     * Whatever is provided here must be a QuameMexRuntimeLocaleController or null, because the
     * consumer below casts the value to that type and checks for null.
     */
    public static final StaticProvidableCompositionLocal LocalQuameMexRuntimeLocaleController = new StaticProvidableCompositionLocal(new ReplyPayload$$ExternalSyntheticLambda0(11));

    /**
     * In defaultFlags, bit 0 means followInputLocale was left out and defaults to false. In
     * changedFlags, bits 1-2 and 4-5 record the changed state that Compose already knows for each
     * of the two parameters.
     */
    public static final void ProvideQuameMexProductLocale(boolean followInputLocale, ComposableLambdaImpl content, ComposerImpl composer, int changedFlags, int defaultFlags) {
        int dirty;
        composer.startRestartGroup(2036763917);
        boolean useDefault = (defaultFlags & 1) != 0;
        // A defaulted parameter's slot is marked with 6. Otherwise the composer compares the value
        // itself and records 4 for changed or 2 for unchanged.
        if (useDefault) {
            dirty = changedFlags | 6;
        } else if ((changedFlags & 6) == 0) {
            dirty = changedFlags | (composer.changed(followInputLocale) ? 4 : 2);
        } else {
            dirty = changedFlags;
        }
        // The content lambda uses the second slot: 32 if its instance changed, 16 if it did not.
        if ((changedFlags & 48) == 0) {
            dirty |= composer.changedInstance(content) ? 32 : 16;
        }
        // The test is false only when both parameters are known unchanged (2 | 16) and bit 0 is
        // clear. For example, dirty 18 skips, while dirty 20 (followInputLocale changed) runs.
        if (composer.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            if (useDefault) {
                followInputLocale = false;
            }
            StaticProvidableCompositionLocal staticProvidableCompositionLocal = AndroidCompositionLocals_androidKt.LocalContext;
            Context context = (Context) composer.consume(staticProvidableCompositionLocal);
            DynamicProvidableCompositionLocal dynamicProvidableCompositionLocal = AndroidCompositionLocals_androidKt.LocalConfiguration;
            Configuration configuration = (Configuration) composer.consume(dynamicProvidableCompositionLocal);
            QuameMexRuntimeLocaleController quameMexRuntimeLocaleController = (QuameMexRuntimeLocaleController) composer.consume(LocalQuameMexRuntimeLocaleController);
            // The registry owner is read while the outer locals are still in place, so it can be
            // provided again below the localized context.
            ActivityResultRegistryOwner registryOwner = LocalActivityResultRegistryOwner.getCurrent(composer);
            QuameMexProductLocale productLocale = QuameMexProductLocale.ENGLISH;
            if (followInputLocale) {
                composer.startReplaceGroup(-2063506441);
                QuameMexInputEngineController inputEngineController = FlorisImeService$Companion.inputEngineControllerOrNull();
                InputLocaleMode inputLocaleMode = null;
                ReadonlyStateFlow stateFlow;
                if (inputEngineController != null) {
                    stateFlow = inputEngineController.state;
                } else {
                    stateFlow = null;
                }
                State state;
                // collectAsState runs inside its own replace group, and its absence gets a
                // separate group. When a controller appears or disappears between recompositions,
                // the groups switch rather than shifting the remembered flow state.
                if (stateFlow == null) {
                    composer.startReplaceGroup(-2063227132);
                    composer.end(false);
                    state = null;
                } else {
                    composer.startReplaceGroup(-1174934371);
                    state = Updater.collectAsState(stateFlow, composer);
                    composer.end(false);
                }
                if (state != null) {
                    InputState inputState = (InputState) state.getValue();
                    if (inputState != null) {
                        inputLocaleMode = inputState.localeMode;
                    }
                }
                // Any other mode, a missing controller, or a null state leaves productLocale as
                // ENGLISH.
                if (inputLocaleMode == InputLocaleMode.PINYIN_SIMPLIFIED) {
                    productLocale = QuameMexProductLocale.SIMPLIFIED_CHINESE;
                }
                composer.end(false);
            } else {
                composer.startReplaceGroup(-2063093335);
                composer.end(false);
                // On this branch productLocale stays ENGLISH. The language tag and override read
                // here are not used to choose it.
                configuration.getLocales().get(0).toLanguageTag();
                if (quameMexRuntimeLocaleController != null) {
                    quameMexRuntimeLocaleController.override$delegate.getValue();
                }
            }
            // The localized context is rebuilt only when one of these three inputs changes, or on
            // first composition, when the slot still holds Empty.
            boolean changed = composer.changed(context) | composer.changed(productLocale.ordinal()) | composer.changed(configuration);
            Object rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer$Companion.Empty) {
                // The ambient configuration is copied so it stays unchanged. For example,
                // SIMPLIFIED_CHINESE gives Locale.forLanguageTag("zh-CN").
                Configuration localizedConfiguration = new Configuration(configuration);
                localizedConfiguration.setLocale(Locale.forLanguageTag(productLocale.languageTag));
                rememberedValue = context.createConfigurationContext(localizedConfiguration);
                composer.updateRememberedValue(rememberedValue);
            }
            Context localizedContext = (Context) rememberedValue;
            // The content is wrapped together with localizedContext in a remembered composable
            // lambda, which the providers below run.
            ComposableLambdaImpl rememberComposableLambda = Thread_jvmKt.rememberComposableLambda(-377711595, new KeyboardTrialGuideKt$$ExternalSyntheticLambda0(localizedContext, content, 1), composer);
            // Both branches replace LocalContext and LocalConfiguration with the localized context
            // and the configuration from its own resources. The configuration context is not the
            // activity, so when a registry owner was found it is provided explicitly first.
            if (registryOwner == null) {
                composer.startReplaceGroup(-2062059020);
                ProvidedValue[] providedValueArr = new ProvidedValue[2];
                providedValueArr[0] = staticProvidableCompositionLocal.defaultProvidedValue$runtime(localizedContext);
                Configuration localizedContextConfiguration = localizedContext.getResources().getConfiguration();
                providedValueArr[1] = dynamicProvidableCompositionLocal.defaultProvidedValue$runtime(localizedContextConfiguration);
                Updater.CompositionLocalProvider(providedValueArr, rememberComposableLambda, composer, 56);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-2061827295);
                ProvidedValue[] providedValueArr2 = new ProvidedValue[3];
                providedValueArr2[0] = LocalActivityResultRegistryOwner.LocalComposition.defaultProvidedValue$runtime(registryOwner);
                providedValueArr2[1] = staticProvidableCompositionLocal.defaultProvidedValue$runtime(localizedContext);
                Configuration localizedContextConfiguration = localizedContext.getResources().getConfiguration();
                providedValueArr2[2] = dynamicProvidableCompositionLocal.defaultProvidedValue$runtime(localizedContextConfiguration);
                Updater.CompositionLocalProvider(providedValueArr2, rememberComposableLambda, composer, 56);
                composer.end(false);
            }
        } else {
            // When skipped, nothing is read, and the children keep what they produced last time.
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Lets this scope recompose alone by calling the function again with the same flags.
            // followInputLocale is captured after the default was applied.
            endRestartGroup.block = new BackHandlerKt$$ExternalSyntheticLambda3(followInputLocale, content, changedFlags, defaultFlags, 3);
        }
    }
}
