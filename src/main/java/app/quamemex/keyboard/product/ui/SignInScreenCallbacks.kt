/*
 * Packs several screen callbacks into one function object that acts on its single argument
 * according to kind. Most kinds store a String in target and clear companionState. Kind 1 fills a
 * lazy list, kind 4 filters the text to digits, and kind 6 stores an encoder. An argument of the
 * wrong type for its kind throws ClassCastException.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

import app.quamemex.keyboard.product.model.MarketCategory

import org.fennetec.lib.snygg.value.SnyggValueEncoder

/**
 * The two states belong to the caller, which reads them after each call. Kind stays fixed for the
 * life of the object.
 */
internal class SignInScreenCallbacks(
    private val target: MutableState<Any?>,
    private val companionState: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val text = value as String
                target.value = text
                companionState.value = null
            }
            1 -> {
                val scope = value as LazyListScope
                // The list is a header, then one row per MarketCategory keyed by its name so rows
                // keep their identity, then a footer; all three get the same two states.
                scope.item { MarketCategoryHeader(target, companionState) }
                scope.items(MarketCategory.entries, key = { it.name }) { category ->
                    MarketCategoryItem(category, target, companionState)
                }
                scope.item { MarketCategoryFooter(target, companionState) }
            }
            2 -> {
                val text = value as String
                target.value = text
                companionState.value = null
            }
            3 -> {
                val text = value as String
                target.value = text
                companionState.value = null
            }
            4 -> {
                val text = value as String
                // Keeps only the first six decimal digits, as ASCII characters.
                val digits = StringBuilder(6)
                for (index in 0 until text.length) {
                    var digit = Character.digit(text[index], 10)
                    if (digit >= 0) {
                        // Character.digit accepts any Unicode decimal digit, so adding 48 to its
                        // value maps it to '0'..'9'; for example a full-width '３' becomes '3'.
                        digit += 48
                        digits.append(digit.toChar())
                    }
                    // For the input "12-34 567" the loop stops once it holds "123456", so the 7 is
                    // dropped.
                    if (digits.length == 6) {
                        break
                    }
                }
                target.value = digits.toString()
                companionState.value = null
            }
            5 -> {
                val text = value as String
                target.value = text
                companionState.value = null
            }
            6 -> {
                val encoder = value as SnyggValueEncoder
                target.value = encoder
                companionState.value = encoder.defaultValue()
            }
            else -> {
                val text = value as String
                target.value = text
                // Unlike the other text kinds, this one sets the companion to false rather than
                // null.
                companionState.value = false
            }
        }
    }
}
