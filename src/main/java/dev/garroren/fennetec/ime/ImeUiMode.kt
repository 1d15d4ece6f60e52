package dev.garroren.fennetec.ime

/** What the keyboard area shows. */
enum class ImeUiMode {
    TEXT,
    CLIPBOARD,
}
