/*
 * Input to a suggestion lookup: locale, the word being composed with its neighbouring tokens, and
 * the case, privacy and field modes. Defaults cap results at 24 and turn personalization on.
 */
package app.quamemex.keyboard.engine.latin

data class LanguageQuery(
    val localeTag: String,
    val composingToken: String,
    val precedingTokens: List<String>,
    val followingToken: String? = null,
    val capitalizationMode: CapitalizationMode = CapitalizationMode.AS_TYPED,
    val privacyMode: PrivacyMode = PrivacyMode.NORMAL,
    val fieldKind: FieldKind = FieldKind.NORMAL,
    val maxResults: Int = 24,
    val identity: RequestIdentity,
    val personalizationEnabled: Boolean = true,
)
