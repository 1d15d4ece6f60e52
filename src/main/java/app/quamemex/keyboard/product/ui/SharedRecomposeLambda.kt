/*
 * Stores the arguments of one of four composable calls in shared fields so the call can be
 * repeated on recomposition. Each public constructor fixes classId and maps its arguments onto
 * first, firstInt, flag, second and secondInt, and invoke casts them back in the same order. The
 * changed flags sit in firstInt for classIds 0 and 1, but in secondInt for 2 and 3. The Int that
 * invoke receives is always ignored.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState

/** Recompose callbacks for several composables; the constructor used decides [classId]. */
class SharedRecomposeLambda private constructor(
    @JvmField val classId: Int,
    @JvmField val first: Any?,
    @JvmField val firstInt: Int,
    @JvmField val flag: Boolean,
    @JvmField val second: Any?,
    @JvmField val secondInt: Int,
) : (Any?, Any?) -> Any? {

    /**
     * classId 2: the item scope goes to first, the index to firstInt, the content to second and
     * changed to secondInt.
     */
    constructor(
        itemScope: LazyItemScopeImpl,
        index: Int,
        flag: Boolean,
        content: ComposableLambdaImpl,
        changed: Int,
    ) : this(2, itemScope, index, flag, content, changed)

    /**
     * classId 1: changed goes to firstInt, the modifier to second and the default mask to
     * secondInt.
     */
    constructor(
        defaults: ExposedDropdownMenuDefaults,
        expanded: Boolean,
        modifier: Modifier,
        changed: Int,
        defaultFlags: Int,
    ) : this(1, defaults, changed, expanded, modifier, defaultFlags)

    /**
     * classId 0: the controller goes to first, the state to second, changed to firstInt and the
     * default mask to secondInt.
     */
    constructor(
        controller: KeyboardAiController,
        state: KeyboardAiState,
        flag: Boolean,
        changed: Int,
        defaultFlags: Int,
    ) : this(0, controller, changed, flag, state, defaultFlags)

    /**
     * classId 3: firstInt keeps the caller's own Int, and changed goes to secondInt.
     */
    constructor(
        value: String,
        onValueChange: Function1<*, *>,
        firstInt: Int,
        flag: Boolean,
        changed: Int,
    ) : this(3, value, firstInt, flag, onValueChange, changed)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val controller = first as KeyboardAiController
                val state = second as KeyboardAiState
                val composer = p1 as ComposerImpl
                p2 as Int
                // Each branch passes its stored flags with the lowest bit set through
                // updateChangedFlags; only the field holding them differs.
                val updateChangedFlags = Updater.updateChangedFlags(firstInt or 1)
                KeyboardAiUiKt.KeyboardAiToolbar(controller, state, flag, composer, updateChangedFlags, secondInt)
            }
            1 -> {
                val defaults = first as ExposedDropdownMenuDefaults
                val modifier = second as Modifier
                val composer = p1 as ComposerImpl
                p2 as Int
                val updateChangedFlags = Updater.updateChangedFlags(firstInt or 1)
                // Calls TrailingIcon on the stored ExposedDropdownMenuDefaults instance, passing
                // secondInt as the default mask.
                defaults.TrailingIcon(flag, modifier, composer, updateChangedFlags, secondInt)
            }
            2 -> {
                val itemScope = first as LazyItemScopeImpl
                val content = second as ComposableLambdaImpl
                val composer = p1 as ComposerImpl
                p2 as Int
                // Flags come from secondInt here because firstInt holds the item index.
                val updateChangedFlags = Updater.updateChangedFlags(secondInt or 1)
                ProductShellKt.MarketListingEnter(itemScope, firstInt, flag, content, composer, updateChangedFlags)
            }
            else -> {
                val value = first as String
                val onValueChange = second as Function1<*, *>
                val composer = p1 as ComposerImpl
                p2 as Int
                val updateChangedFlags = Updater.updateChangedFlags(secondInt or 1)
                // Covers classId 3 and any other value; a wrong type in first or second fails its
                // cast with ClassCastException.
                SignInScreenKt.PasswordField(value, onValueChange, firstInt, flag, composer, updateChangedFlags)
            }
        }
        return Unit
    }
}
