package dev.garroren.fennetec.ime.core

import dev.garroren.fennetec.lib.FlorisLocale

/**
 * A language the keyboard types in.
 */
data class Subtype(
    val id: Long,
    val primaryLocale: FlorisLocale,
) {
    /** A subtype without a language of its own takes its label from the system locale. */
    val isNoLanguage: Boolean get() = primaryLocale.language == "zxx"

    companion object {
        val DEFAULT = Subtype(0L, FlorisLocale.from("en", "US"))
    }
}
