/*
 * Builds a composable condition for the typing settings screen. Given an evaluator scope, a
 * composer and change flags, it opens a replace group and reads the enabled preference of the
 * suggestion settings from the UI scope's prefs. It then passes that preference and TRUE to a
 * shared helper and returns the helper's result. $r8$classId is fixed at construction and picks
 * the branch.
 */
package dev.garroren.fennetec.app.settings.typing;

import androidx.compose.runtime.ComposerImpl;
import androidx.navigation.NavDeepLink$$ExternalSyntheticOutline0;

import dev.garroren.fennetec.app.FlorisPreferenceModel;
import dev.garroren.jetpref.datastore.model.PreferenceData;
import dev.garroren.jetpref.datastore.model.PreferenceDataEvaluatorScope;
import dev.garroren.jetpref.datastore.ui.PreferenceUiScope;

import kotlin.jvm.functions.Function3;

/* Evaluates whether the suggestion preference equals true; the variants differ only in their group key. */
public final class ComposableSingletons$TypingScreenKt$$ExternalSyntheticLambda15 implements Function3 {
    public final /* synthetic */ int $r8$classId;
    /**
     * Scope whose prefs object is cast to FlorisPreferenceModel on every call; any other model
     * type there raises ClassCastException.
     */
    public final /* synthetic */ PreferenceUiScope $uiScope;

    public /* synthetic */ ComposableSingletons$TypingScreenKt$$ExternalSyntheticLambda15(PreferenceUiScope preferenceUiScope, int i) {
        this.$r8$classId = i;
        this.$uiScope = preferenceUiScope;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        PreferenceDataEvaluatorScope preferenceDataEvaluatorScope = (PreferenceDataEvaluatorScope) obj;
        ComposerImpl current = (ComposerImpl) obj2;
        int changedFlags = ((Integer) obj3).intValue();
        PreferenceData enabled;
        Boolean expected;
        switch (this.$r8$classId) {
            case 0:
                // getClass() only forces a NullPointerException when the evaluator scope is null;
                // the scope is not used otherwise.
                preferenceDataEvaluatorScope.getClass();
                current.startReplaceGroup(1253321392);
                enabled = ((FlorisPreferenceModel) this.$uiScope.prefs).getSuggestion().enabled;
                expected = Boolean.TRUE;
                break;
            case 1:
                preferenceDataEvaluatorScope.getClass();
                current.startReplaceGroup(-1097673999);
                enabled = ((FlorisPreferenceModel) this.$uiScope.prefs).getSuggestion().enabled;
                expected = Boolean.TRUE;
                break;
            default:
                preferenceDataEvaluatorScope.getClass();
                current.startReplaceGroup(846297906);
                enabled = ((FlorisPreferenceModel) this.$uiScope.prefs).getSuggestion().enabled;
                expected = Boolean.TRUE;
                break;
        }
        // The caller's flags are shifted left six bits, masked to bits 7 to 9 (0x380) and ORed
        // with 0x30; for changedFlags 6 this gives 384 & 896 = 384, then 384 | 48 = 432.
        return NavDeepLink$$ExternalSyntheticOutline0.m(enabled, expected, current, changedFlags << 6 & 0x380 | 0x30, false);
    }
}
