package dev.garroren.fennetec.ime.smartbar

/** How the candidate row lays out its suggestions (pref suggestion.displayMode). */
enum class CandidatesDisplayMode {
    CLASSIC,
    DYNAMIC_SCROLLABLE,
}
