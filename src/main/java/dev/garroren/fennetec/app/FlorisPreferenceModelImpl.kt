/*
 * Builds the preference model's lookup table from typed key to preference and checks the
 * declarations before building it. The one override walks a hand-written list that pairs each
 * preference object with a dotted label. It groups those pairs by storage key and throws if any
 * key appears more than once. Only after that check passes does it drop the labels and index the
 * objects by type and key. The labels are used only in the failure message; lookups rely on each
 * object's own key.
 */
package dev.garroren.fennetec.app

import dev.garroren.jetpref.datastore.model.PreferenceData
import dev.garroren.jetpref.datastore.model.PreferenceDataImpl
import dev.garroren.jetpref.datastore.model.PreferenceModel.TypedKey
import dev.garroren.jetpref.datastore.runtime.PreferenceModelDuplicateKeyException

/**
 * The grouping step compares keys alone, not type and key together. So two preferences that share
 * a key but differ in type are still rejected, even though their TypedKeys would differ. Because
 * that check runs first, associateBy never meets a repeated TypedKey, and no entry can silently
 * replace another (associateBy keeps the last one). Every listed object must be a
 * PreferenceDataImpl, or the casts throw ClassCastException. To add a preference, append another
 * pair. Its label is free text and is never compared with the real key.
 */
class FlorisPreferenceModelImpl : FlorisPreferenceModel() {

    // Built once on construction; duplicate keys abort construction.
    override val declaredPreferenceEntries: Map<TypedKey, PreferenceData<*>> =
        listOf(
            clipboard.useInternalClipboard to "clipboard.useInternalClipboard",
            clipboard.syncToFloris to "clipboard.syncToFloris",
            clipboard.syncToSystem to "clipboard.syncToSystem",
            clipboard.suggestionEnabled to "clipboard.suggestionEnabled",
            clipboard.suggestionTimeout to "clipboard.suggestionTimeout",
            clipboard.historyEnabled to "clipboard.historyEnabled",
            clipboard.historyNumGridColumnsPortrait to "clipboard.historyNumGridColumnsPortrait",
            clipboard.historyNumGridColumnsLandscape to "clipboard.historyNumGridColumnsLandscape",
            clipboard.historyAutoCleanOldEnabled to "clipboard.historyAutoCleanOldEnabled",
            clipboard.historyAutoCleanOldAfter to "clipboard.historyAutoCleanOldAfter",
            clipboard.historyAutoCleanSensitiveEnabled to "clipboard.historyAutoCleanSensitiveEnabled",
            clipboard.historyAutoCleanSensitiveAfter to "clipboard.historyAutoCleanSensitiveAfter",
            clipboard.historySizeLimitEnabled to "clipboard.historySizeLimitEnabled",
            clipboard.historySizeLimit to "clipboard.historySizeLimit",
            clipboard.historyHideOnPaste to "clipboard.historyHideOnPaste",
            clipboard.historyHideOnNextTextField to "clipboard.historyHideOnNextTextField",
            clipboard.clearPrimaryClipAffectsHistoryIfUnpinned to "clipboard.clearPrimaryClipAffectsHistoryIfUnpinned",

            correction.autoCapitalization to "correction.autoCapitalization",
            correction.autoSpacePunctuation to "correction.autoSpacePunctuation",
            correction.doubleSpacePeriod to "correction.doubleSpacePeriod",
            correction.rememberCapsLockState to "correction.rememberCapsLockState",

            devtools.enabled to "devtools.enabled",
            devtools.showPrimaryClip to "devtools.showPrimaryClip",
            devtools.showInputStateOverlay to "devtools.showInputStateOverlay",
            devtools.showSpellingOverlay to "devtools.showSpellingOverlay",
            devtools.showInlineAutofillOverlay to "devtools.showInlineAutofillOverlay",
            devtools.showKeyTouchBoundaries to "devtools.showKeyTouchBoundaries",
            devtools.showDragAndDropHelpers to "devtools.showDragAndDropHelpers",
            devtools.showWindowResizeHandleBoundaries to "devtools.showWindowResizeHandleBoundaries",

            dictionary.enableSystemUserDictionary to "dictionary.enableSystemUserDictionary",
            dictionary.enableFlorisUserDictionary to "dictionary.enableFlorisUserDictionary",

            emoji.preferredSkinTone to "emoji.preferredSkinTone",
            emoji.preferredHairStyle to "emoji.preferredHairStyle",
            emoji.historyEnabled to "emoji.historyEnabled",
            emoji.historyData to "emoji.historyData",
            emoji.historyPinnedUpdateStrategy to "emoji.historyPinnedUpdateStrategy",
            emoji.historyPinnedMaxSize to "emoji.historyPinnedMaxSize",
            emoji.historyRecentUpdateStrategy to "emoji.historyRecentUpdateStrategy",
            emoji.historyRecentMaxSize to "emoji.historyRecentMaxSize",
            emoji.suggestionEnabled to "emoji.suggestionEnabled",
            emoji.suggestionType to "emoji.suggestionType",
            emoji.suggestionUpdateHistory to "emoji.suggestionUpdateHistory",
            emoji.suggestionCandidateShowName to "emoji.suggestionCandidateShowName",
            emoji.suggestionQueryMinLength to "emoji.suggestionQueryMinLength",
            emoji.suggestionCandidateMaxCount to "emoji.suggestionCandidateMaxCount",

            gestures.swipeUp to "gestures.swipeUp",
            gestures.swipeDown to "gestures.swipeDown",
            gestures.swipeLeft to "gestures.swipeLeft",
            gestures.swipeRight to "gestures.swipeRight",
            gestures.spaceBarSwipeUp to "gestures.spaceBarSwipeUp",
            gestures.spaceBarSwipeLeft to "gestures.spaceBarSwipeLeft",
            gestures.spaceBarSwipeRight to "gestures.spaceBarSwipeRight",
            gestures.spaceBarLongPress to "gestures.spaceBarLongPress",
            gestures.deleteKeySwipeLeft to "gestures.deleteKeySwipeLeft",
            gestures.deleteKeyLongPress to "gestures.deleteKeyLongPress",
            gestures.swipeDistanceThreshold to "gestures.swipeDistanceThreshold",
            gestures.swipeVelocityThreshold to "gestures.swipeVelocityThreshold",

            glide.enabled to "glide.enabled",
            glide.showTrail to "glide.showTrail",
            glide.trailDuration to "glide.trailDuration",
            glide.showPreview to "glide.showPreview",
            glide.previewRefreshDelay to "glide.previewRefreshDelay",
            glide.immediateBackspaceDeletesWord to "glide.immediateBackspaceDeletesWord",

            inputFeedback.audioEnabled to "inputFeedback.audioEnabled",
            inputFeedback.audioActivationMode to "inputFeedback.audioActivationMode",
            inputFeedback.audioVolume to "inputFeedback.audioVolume",
            inputFeedback.audioFeatKeyPress to "inputFeedback.audioFeatKeyPress",
            inputFeedback.audioFeatKeyLongPress to "inputFeedback.audioFeatKeyLongPress",
            inputFeedback.audioFeatKeyRepeatedAction to "inputFeedback.audioFeatKeyRepeatedAction",
            inputFeedback.audioFeatGestureSwipe to "inputFeedback.audioFeatGestureSwipe",
            inputFeedback.audioFeatGestureMovingSwipe to "inputFeedback.audioFeatGestureMovingSwipe",

            inputFeedback.hapticEnabled to "inputFeedback.hapticEnabled",
            inputFeedback.hapticActivationMode to "inputFeedback.hapticActivationMode",
            inputFeedback.hapticVibrationMode to "inputFeedback.hapticVibrationMode",
            inputFeedback.hapticVibrationDuration to "inputFeedback.hapticVibrationDuration",
            inputFeedback.hapticVibrationStrength to "inputFeedback.hapticVibrationStrength",
            inputFeedback.hapticFeatKeyPress to "inputFeedback.hapticFeatKeyPress",
            inputFeedback.hapticFeatKeyLongPress to "inputFeedback.hapticFeatKeyLongPress",
            inputFeedback.hapticFeatKeyRepeatedAction to "inputFeedback.hapticFeatKeyRepeatedAction",
            inputFeedback.hapticFeatGestureSwipe to "inputFeedback.hapticFeatGestureSwipe",
            inputFeedback.hapticFeatGestureMovingSwipe to "inputFeedback.hapticFeatGestureMovingSwipe",

            internal.homeIsBetaToolboxCollapsed to "internal.homeIsBetaToolboxCollapsed",
            internal.isImeSetUp to "internal.isImeSetUp",
            internal.hasCompletedReplyTour to "internal.hasCompletedReplyTour",
            internal.versionOnInstall to "internal.versionOnInstall",
            internal.versionLastUse to "internal.versionLastUse",
            internal.versionLastChangelog to "internal.versionLastChangelog",
            internal.notificationPermissionState to "internal.notificationPermissionState",
            internal.keyboardAiSkin to "internal.keyboardAiSkin",

            keyboard.windowConfig to "keyboard.windowConfig",
            keyboard.numberRow to "keyboard.numberRow",
            keyboard.hintedNumberRowEnabled to "keyboard.hintedNumberRowEnabled",
            keyboard.hintedNumberRowMode to "keyboard.hintedNumberRowMode",
            keyboard.hintedSymbolsEnabled to "keyboard.hintedSymbolsEnabled",
            keyboard.hintedSymbolsMode to "keyboard.hintedSymbolsMode",
            keyboard.utilityKeyEnabled to "keyboard.utilityKeyEnabled",
            keyboard.utilityKeyAction to "keyboard.utilityKeyAction",
            keyboard.spaceBarMode to "keyboard.spaceBarMode",
            keyboard.capitalizationBehavior to "keyboard.capitalizationBehavior",
            keyboard.fontSizeMultiplierPortrait to "keyboard.fontSizeMultiplierPortrait",
            keyboard.fontSizeMultiplierLandscape to "keyboard.fontSizeMultiplierLandscape",
            keyboard.landscapeInputUiMode to "keyboard.landscapeInputUiMode",
            keyboard.keySpacingVertical to "keyboard.keySpacingVertical",
            keyboard.keySpacingHorizontal to "keyboard.keySpacingHorizontal",
            keyboard.popupEnabled to "keyboard.popupEnabled",
            keyboard.mergeHintPopupsEnabled to "keyboard.mergeHintPopupsEnabled",
            keyboard.longPressDelay to "keyboard.longPressDelay",
            keyboard.spaceBarSwitchesToCharacters to "keyboard.spaceBarSwitchesToCharacters",
            keyboard.incognitoDisplayMode to "keyboard.incognitoDisplayMode",

            localization.displayLanguageNamesIn to "localization.displayLanguageNamesIn",
            localization.displayKeyboardLabelsInSubtypeLanguage to "localization.displayKeyboardLabelsInSubtypeLanguage",
            localization.activeSubtypeId to "localization.activeSubtypeId",
            localization.subtypes to "localization.subtypes",

            other.settingsTheme to "other.settingsTheme",
            other.accentColor to "other.accentColor",
            other.settingsLanguage to "other.settingsLanguage",
            other.showAppIcon to "other.showAppIcon",

            physicalKeyboard.showOnScreenKeyboard to "physicalKeyboard.showOnScreenKeyboard",

            smartbar.enabled to "smartbar.enabled",
            smartbar.layout to "smartbar.layout",
            smartbar.actionArrangement to "smartbar.actionArrangement",
            smartbar.flipToggles to "smartbar.flipToggles",
            smartbar.sharedActionsExpanded to "smartbar.sharedActionsExpanded",
            smartbar.sharedActionsAutoExpandCollapse to "smartbar.sharedActionsAutoExpandCollapse",
            smartbar.sharedActionsExpandWithAnimation to "smartbar.sharedActionsExpandWithAnimation",
            smartbar.extendedActionsExpanded to "smartbar.extendedActionsExpanded",
            smartbar.extendedActionsPlacement to "smartbar.extendedActionsPlacement",

            spelling.languageMode to "spelling.languageMode",
            spelling.useContacts to "spelling.useContacts",
            spelling.useUdmEntries to "spelling.useUdmEntries",

            suggestion.api30InlineSuggestionsEnabled to "suggestion.api30InlineSuggestionsEnabled",
            suggestion.enabled to "suggestion.enabled",
            suggestion.autocorrectEnabled to "suggestion.autocorrectEnabled",
            suggestion.personalizationEnabled to "suggestion.personalizationEnabled",
            suggestion.displayMode to "suggestion.displayMode",
            suggestion.blockPossiblyOffensive to "suggestion.blockPossiblyOffensive",
            suggestion.incognitoMode to "suggestion.incognitoMode",
            suggestion.forceIncognitoModeFromDynamic to "suggestion.forceIncognitoModeFromDynamic",

            theme.mode to "theme.mode",
            theme.dayThemeId to "theme.dayThemeId",
            theme.nightThemeId to "theme.nightThemeId",
            theme.accentColor to "theme.accentColor",
            theme.sunriseTime to "theme.sunriseTime",
            theme.sunsetTime to "theme.sunsetTime",
            theme.editorColorRepresentation to "theme.editorColorRepresentation",
            theme.editorDisplayKbdAfterDialogs to "theme.editorDisplayKbdAfterDialogs",
            theme.editorLevel to "theme.editorLevel",
        ).also { entryPairs ->
            entryPairs
                .groupBy { (it.first as PreferenceDataImpl<*>).key }
                .filter { it.value.size > 1 }
                .mapValues { it.value.map{ pair -> pair.second} }
                .also { duplicateKeys ->
                    if (duplicateKeys.isNotEmpty()) {
                        // The message prints the map of each repeated key to the labels that share
                        // it, in the order those keys first appear in the list. For example, if
                        // entries labelled "a.b" and "c.d" both used key k, the message would
                        // contain {k=[a.b, c.d]}. Keys that appear only once were removed by the
                        // earlier filter, so every listed key has at least two labels.
                        throw PreferenceModelDuplicateKeyException(
                            "Preference model 'dev.garroren.fennetec.app.FlorisPreferenceModel' contains duplicate keys $duplicateKeys\n"
                        )
                    }
                }
        }.map { it.first }.associateBy { (it as PreferenceDataImpl<*>).let { impl -> TypedKey(impl.type, impl.key) } }
}
