package dev.garroren.fennetec.app

import androidx.compose.ui.graphics.Color
import dev.garroren.fennetec.ime.landscapeinput.LandscapeInputUiMode
import dev.garroren.fennetec.ime.smartbar.CandidatesDisplayMode
import dev.garroren.fennetec.ime.smartbar.IncognitoDisplayMode
import dev.garroren.jetpref.datastore.model.PreferenceModel
import kotlin.reflect.KProperty

/**
 * The app's and the keyboard's preferences, in groups. Each key is the preference's dotted path;
 * [FlorisPreferenceModelImpl] lists them all.
 */
abstract class FlorisPreferenceModel : PreferenceModel("florisboard-app-prefs") {
    val clipboard = Clipboard()
    val correction = Correction()
    val devtools = Devtools()
    val dictionary = Dictionary()
    val emoji = Emoji()
    val gestures = Gestures()
    val glide = Glide()
    val inputFeedback = InputFeedback()
    val internal = Internal()
    val keyboard = Keyboard()
    val localization = Localization()
    val other = Other()
    val physicalKeyboard = PhysicalKeyboard()
    val smartbar = Smartbar()
    val spelling = Spelling()
    val suggestion = Suggestion()
    val theme = Theme()

    inner class Clipboard {
        val useInternalClipboard = boolean("clipboard.useInternalClipboard", true)
        val syncToFloris = boolean("clipboard.syncToFloris", true)
        val syncToSystem = boolean("clipboard.syncToSystem", false)
        val suggestionEnabled = boolean("clipboard.suggestionEnabled", true)
        val suggestionTimeout = int("clipboard.suggestionTimeout", 60)
        val historyEnabled = boolean("clipboard.historyEnabled", false)
        val historyNumGridColumnsPortrait = int("clipboard.historyNumGridColumnsPortrait", 2)
        val historyNumGridColumnsLandscape = int("clipboard.historyNumGridColumnsLandscape", 3)
        val historyAutoCleanOldEnabled = boolean("clipboard.historyAutoCleanOldEnabled", false)
        val historyAutoCleanOldAfter = int("clipboard.historyAutoCleanOldAfter", 20)
        val historyAutoCleanSensitiveEnabled = boolean("clipboard.historyAutoCleanSensitiveEnabled", false)
        val historyAutoCleanSensitiveAfter = int("clipboard.historyAutoCleanSensitiveAfter", 20)
        val historySizeLimitEnabled = boolean("clipboard.historySizeLimitEnabled", true)
        val historySizeLimit = int("clipboard.historySizeLimit", 100)
        val historyHideOnPaste = boolean("clipboard.historyHideOnPaste", false)
        val historyHideOnNextTextField = boolean("clipboard.historyHideOnNextTextField", true)
        val clearPrimaryClipAffectsHistoryIfUnpinned = boolean("clipboard.clearPrimaryClipAffectsHistoryIfUnpinned", true)
    }

    inner class Correction {
        val autoCapitalization = boolean("correction.autoCapitalization", true)
        val autoSpacePunctuation = boolean("correction.autoSpacePunctuation", false)
        val doubleSpacePeriod = boolean("correction.doubleSpacePeriod", true)
        val rememberCapsLockState = boolean("correction.rememberCapsLockState", false)
    }

    inner class Devtools {
        val enabled = boolean("devtools.enabled", false)
        val showPrimaryClip = boolean("devtools.showPrimaryClip", false)
        val showInputStateOverlay = boolean("devtools.showInputStateOverlay", false)
        val showSpellingOverlay = boolean("devtools.showSpellingOverlay", false)
        val showInlineAutofillOverlay = boolean("devtools.showInlineAutofillOverlay", false)
        val showKeyTouchBoundaries = boolean("devtools.showKeyTouchBoundaries", false)
        val showDragAndDropHelpers = boolean("devtools.showDragAndDropHelpers", false)
        val showWindowResizeHandleBoundaries = boolean("devtools.showWindowResizeHandleBoundaries", false)
    }

    inner class Dictionary {
        val enableSystemUserDictionary = boolean("dictionary.enableSystemUserDictionary", true)
        val enableFlorisUserDictionary = boolean("dictionary.enableFlorisUserDictionary", true)
    }

    inner class Emoji {
        val preferredSkinTone = string("emoji.preferredSkinTone", "default")
        val preferredHairStyle = string("emoji.preferredHairStyle", "default")
        val historyEnabled = boolean("emoji.historyEnabled", true)
        val historyData = string("emoji.historyData", "")
        val historyPinnedUpdateStrategy = string("emoji.historyPinnedUpdateStrategy", "manual")
        val historyPinnedMaxSize = int("emoji.historyPinnedMaxSize", 0)
        val historyRecentUpdateStrategy = string("emoji.historyRecentUpdateStrategy", "auto")
        val historyRecentMaxSize = int("emoji.historyRecentMaxSize", 90)
        val suggestionEnabled = boolean("emoji.suggestionEnabled", true)
        val suggestionType = string("emoji.suggestionType", "leading_colon")
        val suggestionUpdateHistory = boolean("emoji.suggestionUpdateHistory", true)
        val suggestionCandidateShowName = boolean("emoji.suggestionCandidateShowName", false)
        val suggestionQueryMinLength = int("emoji.suggestionQueryMinLength", 3)
        val suggestionCandidateMaxCount = int("emoji.suggestionCandidateMaxCount", 5)
    }

    inner class Gestures {
        val swipeUp = string("gestures.swipeUp", "no_action")
        val swipeDown = string("gestures.swipeDown", "no_action")
        val swipeLeft = string("gestures.swipeLeft", "no_action")
        val swipeRight = string("gestures.swipeRight", "no_action")
        val spaceBarSwipeUp = string("gestures.spaceBarSwipeUp", "no_action")
        val spaceBarSwipeLeft = string("gestures.spaceBarSwipeLeft", "no_action")
        val spaceBarSwipeRight = string("gestures.spaceBarSwipeRight", "no_action")
        val spaceBarLongPress = string("gestures.spaceBarLongPress", "no_action")
        val deleteKeySwipeLeft = string("gestures.deleteKeySwipeLeft", "no_action")
        val deleteKeyLongPress = string("gestures.deleteKeyLongPress", "delete_repeatedly")
        val swipeDistanceThreshold = int("gestures.swipeDistanceThreshold", 32)
        val swipeVelocityThreshold = int("gestures.swipeVelocityThreshold", 1900)
    }

    inner class Glide {
        val enabled = boolean("glide.enabled", false)
        val showTrail = boolean("glide.showTrail", true)
        val trailDuration = int("glide.trailDuration", 200)
        val showPreview = boolean("glide.showPreview", true)
        val previewRefreshDelay = int("glide.previewRefreshDelay", 150)
        val immediateBackspaceDeletesWord = boolean("glide.immediateBackspaceDeletesWord", true)
    }

    inner class InputFeedback {
        val audioEnabled = boolean("inputFeedback.audioEnabled", true)
        val audioActivationMode = string("inputFeedback.audioActivationMode", "respect_system_settings")
        val audioVolume = int("inputFeedback.audioVolume", 50)
        val audioFeatKeyPress = boolean("inputFeedback.audioFeatKeyPress", true)
        val audioFeatKeyLongPress = boolean("inputFeedback.audioFeatKeyLongPress", false)
        val audioFeatKeyRepeatedAction = boolean("inputFeedback.audioFeatKeyRepeatedAction", false)
        val audioFeatGestureSwipe = boolean("inputFeedback.audioFeatGestureSwipe", false)
        val audioFeatGestureMovingSwipe = boolean("inputFeedback.audioFeatGestureMovingSwipe", false)
        val hapticEnabled = boolean("inputFeedback.hapticEnabled", true)
        val hapticActivationMode = string("inputFeedback.hapticActivationMode", "respect_system_settings")
        val hapticVibrationMode = string("inputFeedback.hapticVibrationMode", "use_vibrator_directly")
        val hapticVibrationDuration = int("inputFeedback.hapticVibrationDuration", 50)
        val hapticVibrationStrength = int("inputFeedback.hapticVibrationStrength", 50)
        val hapticFeatKeyPress = boolean("inputFeedback.hapticFeatKeyPress", true)
        val hapticFeatKeyLongPress = boolean("inputFeedback.hapticFeatKeyLongPress", false)
        val hapticFeatKeyRepeatedAction = boolean("inputFeedback.hapticFeatKeyRepeatedAction", true)
        val hapticFeatGestureSwipe = boolean("inputFeedback.hapticFeatGestureSwipe", false)
        val hapticFeatGestureMovingSwipe = boolean("inputFeedback.hapticFeatGestureMovingSwipe", true)
    }

    inner class Internal {
        val homeIsBetaToolboxCollapsed = boolean("internal.homeIsBetaToolboxCollapsed", false)
        val isImeSetUp = boolean("internal.isImeSetUp", false)
        val hasCompletedReplyTour = boolean("internal.hasCompletedReplyTour", false)
        val versionOnInstall = string("internal.versionOnInstall", "0.0.0")
        val versionLastUse = string("internal.versionLastUse", "0.0.0")
        val versionLastChangelog = string("internal.versionLastChangelog", "0.0.0")
        val notificationPermissionState = string("internal.notificationPermissionState", "not_set")
        val keyboardAiSkin = string("internal.keyboardAiSkin", "")
    }

    inner class Keyboard {
        val windowConfig = string("keyboard.windowConfig", "")
        val numberRow = boolean("keyboard.numberRow", false)
        val hintedNumberRowEnabled = boolean("keyboard.hintedNumberRowEnabled", true)
        val hintedNumberRowMode = string("keyboard.hintedNumberRowMode", "accent_priority")
        val hintedSymbolsEnabled = boolean("keyboard.hintedSymbolsEnabled", true)
        val hintedSymbolsMode = string("keyboard.hintedSymbolsMode", "accent_priority")
        val utilityKeyEnabled = boolean("keyboard.utilityKeyEnabled", true)
        val utilityKeyAction = string("keyboard.utilityKeyAction", "dynamic_switch_language_emojis")
        val spaceBarMode = string("keyboard.spaceBarMode", "current_language")
        val capitalizationBehavior = string("keyboard.capitalizationBehavior", "capslock_by_double_tap")
        val fontSizeMultiplierPortrait = int("keyboard.fontSizeMultiplierPortrait", 100)
        val fontSizeMultiplierLandscape = int("keyboard.fontSizeMultiplierLandscape", 100)
        val landscapeInputUiMode = enum("keyboard.landscapeInputUiMode", LandscapeInputUiMode.AUTOMATIC)
        val keySpacingVertical = float("keyboard.keySpacingVertical", 5.0f)
        val keySpacingHorizontal = float("keyboard.keySpacingHorizontal", 2.0f)
        val popupEnabled = boolean("keyboard.popupEnabled", true)
        val mergeHintPopupsEnabled = boolean("keyboard.mergeHintPopupsEnabled", false)
        val longPressDelay = int("keyboard.longPressDelay", 300)
        val spaceBarSwitchesToCharacters = boolean("keyboard.spaceBarSwitchesToCharacters", true)
        val incognitoDisplayMode = enum("keyboard.incognitoDisplayMode", IncognitoDisplayMode.DISPLAY_BEHIND_KEYBOARD)
    }

    inner class Localization {
        val displayLanguageNamesIn = string("localization.displayLanguageNamesIn", "system_locale")
        val displayKeyboardLabelsInSubtypeLanguage = boolean("localization.displayKeyboardLabelsInSubtypeLanguage", false)
        val activeSubtypeId = int("localization.activeSubtypeId", -1)
        val subtypes = string("localization.subtypes", "[]")
    }

    inner class Other {
        val settingsTheme = string("other.settingsTheme", "auto")
        val accentColor = color("other.accentColor", Color(0xFF2F6FED))
        val settingsLanguage = string("other.settingsLanguage", "auto")
        val showAppIcon = boolean("other.showAppIcon", true)
    }

    inner class PhysicalKeyboard {
        val showOnScreenKeyboard = boolean("physicalKeyboard.showOnScreenKeyboard", false)
    }

    inner class Smartbar {
        val enabled = boolean("smartbar.enabled", true)
        val layout = string("smartbar.layout", "suggestions_actions_shared")
        val actionArrangement = string("smartbar.actionArrangement", "")
        val flipToggles = boolean("smartbar.flipToggles", false)
        val sharedActionsExpanded = boolean("smartbar.sharedActionsExpanded", false)
        val sharedActionsAutoExpandCollapse = boolean("smartbar.sharedActionsAutoExpandCollapse", true)
        val sharedActionsExpandWithAnimation = boolean("smartbar.sharedActionsExpandWithAnimation", true)
        val extendedActionsExpanded = boolean("smartbar.extendedActionsExpanded", false)
        val extendedActionsPlacement = string("smartbar.extendedActionsPlacement", "above_candidates")
    }

    inner class Spelling {
        val languageMode = string("spelling.languageMode", "use_keyboard_subtypes")
        val useContacts = boolean("spelling.useContacts", true)
        val useUdmEntries = boolean("spelling.useUdmEntries", true)
    }

    inner class Suggestion {
        val api30InlineSuggestionsEnabled = boolean("suggestion.api30InlineSuggestionsEnabled", true)
        val enabled = boolean("suggestion.enabled", true)
        val autocorrectEnabled = boolean("suggestion.autocorrectEnabled", true)
        val personalizationEnabled = boolean("suggestion.personalizationEnabled", true)
        val displayMode = enum("suggestion.displayMode", CandidatesDisplayMode.DYNAMIC_SCROLLABLE)
        val blockPossiblyOffensive = boolean("suggestion.blockPossiblyOffensive", true)
        val incognitoMode = string("suggestion.incognitoMode", "dynamic_on_off")
        val forceIncognitoModeFromDynamic = boolean("suggestion.forceIncognitoModeFromDynamic", false)
    }

    inner class Theme {
        val mode = string("theme.mode", "follow_system")
        val dayThemeId = string("theme.dayThemeId", "")
        val nightThemeId = string("theme.nightThemeId", "")
        val accentColor = color("theme.accentColor", Color(0xFF2F6FED))
        val sunriseTime = string("theme.sunriseTime", "06:00")
        val sunsetTime = string("theme.sunsetTime", "18:00")
        val editorColorRepresentation = string("theme.editorColorRepresentation", "hex")
        val editorDisplayKbdAfterDialogs = string("theme.editorDisplayKbdAfterDialogs", "remember")
        val editorLevel = string("theme.editorLevel", "advanced")
    }
}

/** The app's one preference model: `val prefs by FlorisPreferenceStore`. */
object FlorisPreferenceStore {
    val model: FlorisPreferenceModel = FlorisPreferenceModelImpl()

    operator fun getValue(thisRef: Any?, property: KProperty<*>): FlorisPreferenceModel = model
}
