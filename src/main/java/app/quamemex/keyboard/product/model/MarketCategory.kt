/*
 * Ties each market category's id string to a string resource and resolves that resource as a label
 * during composition.
 */
package app.quamemex.keyboard.product.model

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.mojikey.keyboard.R

/** Market categories; the id is the name a CatalogListing carries in its categories. */
enum class MarketCategory(val id: String, @StringRes private val labelRes: Int) {
    /**
     * The id must match exactly a string in a catalog entry's "categories" array. The enum name is
     * not used for that match.
     */
    LOVE_AND_FLIRTING("love_and_flirting", R.string.quamemex_market_category_love_and_flirting),
    HIGH_EQ_SOCIAL("high_eq_social", R.string.quamemex_market_category_high_eq_social),
    HUMOR("humor", R.string.quamemex_market_category_humor),
    INTERNET_EXPRESSION("internet_expression", R.string.quamemex_market_category_internet_expression),
    WORKPLACE_COMMUNICATION("workplace_communication", R.string.quamemex_market_category_workplace_communication),
    EMOTIONAL_SUPPORT("emotional_support", R.string.quamemex_market_category_emotional_support),
    INTERESTS_AND_LIFE("interests_and_life", R.string.quamemex_market_category_interests_and_life),
    MATURE_AND_RATIONAL("mature_and_rational", R.string.quamemex_market_category_mature_and_rational);

    /**
     * stringResource reads LocalContext's resources, so this works only inside composition and
     * follows whatever locale configuration the caller provides.
     */
    @Composable
    fun localizedLabel(): String = stringResource(labelRes)
}
