package dev.garroren.fennetec.ime.theme

/** The elements of the keyboard UI a theme styles, by their stylesheet names. */
enum class FlorisImeUi(val elementName: String) {
    Window("window"),
    Key("key"),
    Smartbar("smartbar"),
    SmartbarCandidatesRow("smartbar-candidates-row"),
    SmartbarCandidateWord("smartbar-candidate-word"),
    SmartbarCandidateClip("smartbar-candidate-clip"),
    SmartbarCandidateWordSecondaryText("smartbar-candidate-word-secondary-text"),
    IncognitoModeIndicator("incognito-mode-indicator"),
    InlineAutofillChip("inline-autofill-chip"),
}
