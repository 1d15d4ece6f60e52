/*
 * Reads one State, or in two cases writes one, and derives a single value from it. The classId
 * picks the behavior, so one Function0 type serves many derived-state lambdas. Most ids are pure
 * reads of the current value, such as filtering back stack entries, comparing a number, or
 * computing keyboard row and smartbar heights. Ids 6 and 7 write the inverse of a Boolean into a
 * candidate picker's expanded state instead. Each branch casts source.value to the type it
 * expects, so a mismatched id and state throws ClassCastException.
 */
package androidx.navigation.compose

import androidx.compose.foundation.text.selection.SelectionMagnifierKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.times
import androidx.navigation.NavBackStackEntry
import dev.garroren.fennetec.ime.smartbar.FlorisCandidatePickerState
import dev.garroren.fennetec.ime.smartbar.RimeCandidatePickerState
import dev.garroren.fennetec.ime.window.ImeWindowController
import dev.garroren.fennetec.ime.window.ImeWindowSpec
import kotlin.io.`FilesKt$$ExternalSyntheticBUOutline0`

class NavHostStateSelector(
    private val source: State<*>,
    private val classId: Int,
) : Function0<Any?> {

    /**
     * This constructor fixes classId at 13, which lands in the else branch. The navigator argument
     * is not stored.
     */
    constructor(state: MutableState<*>, navigator: MutableState<*>) :
            this(
                source = state,
                classId = 13
            )

    override fun invoke(): Any? {
        return when (classId) {
            // Back stack entries shown by the composable navigator
            0 -> {
                // The filter keeps the original order and includes only entries whose destination
                // reports the navigator name "composable".
                val entries = source.value as List<*>
                val filtered = ArrayList<Any?>()
                for (entry in entries) {
                    if ((entry as NavBackStackEntry).destination.navigatorName == "composable") {
                        filtered.add(entry)
                    }
                }
                filtered
            }

            1 -> {
                // Returns a new Offset with the same packed bits, which is equal in value to the
                // stored one.
                val packedValue = (source.value as Offset).packedValue
                Offset(packedValue)
            }

            2 -> {
                val unspecified = SelectionMagnifierKt.UnspecifiedAnimationVector2D
                val packedValue = (source.value as Offset).packedValue
                Offset(packedValue)
            }

            // Only strictly positive values give true, so 0 and any negative number give false.
            3 -> {
                (source.value as Number).toFloat() > 0.0f
            }

            4 -> {
                (source.value as Number).toFloat() > 0.0f
            }

            // Keyboard row height and smartbar height
            5 -> {
                val value = source.value as ImeWindowSpec
                // For example, with keyboardHeight 240, baselineRowCount 4, defKeyboardHeight 200,
                // static factor 0.2 and dynamic factor 0.8, the row height is 60. The default row
                // height is 50, and the smartbar is 60·0.8 + 0.2·50 = 58.
                val rowHeight = (source.value as ImeWindowSpec).props.keyboardHeight / value.constraints.baselineRowCount
                val value1 = source.value as ImeWindowSpec
                val keyboardHeight = (source.value as ImeWindowSpec).props.keyboardHeight
                val defRowHeight = value1.constraints.defKeyboardHeight / value1.constraints.baselineRowCount
                val currentRowHeight = keyboardHeight / value1.constraints.baselineRowCount
                val staticPart = value1.constraints.smartbarStaticScalingFactor * defRowHeight
                val smartbarHeight = currentRowHeight * value1.constraints.smartbarDynamicScalingFactor + staticPart
                Pair(rowHeight, smartbarHeight)
            }

            6 -> {
                // Assigning the inverse here is a side effect of calling invoke, and the return
                // value is Unit, not the new state.
                FlorisCandidatePickerState.expanded.value = !(source.value as Boolean)
                Unit
            }

            7 -> {
                RimeCandidatePickerState.expanded.value = !(source.value as Boolean)
                Unit
            }

            // The value is truncated with toInt before the comparison, so 0.7 counts as zero but
            // 1.0 does not.
            8 -> {
                (source.value as Number).toInt() == 0
            }

            9 -> {
                (source.value as ImeWindowSpec).fontScale
            }

            10 -> {
                source.value is ImeWindowSpec.Fixed
            }

            11 -> {
                (source.value as ImeWindowController.EditorState).isEnabled
            }

            // Whether a floating window differs from its default size
            12 -> {
                val value = source.value as ImeWindowSpec
                var changed = false
                // A Fixed spec always gives false. A Floating spec gives true when its height or
                // its width differs from the default props.
                if (value !is ImeWindowSpec.Fixed) {
                    if (value !is ImeWindowSpec.Floating) {
                        // A spec that is neither Fixed nor Floating runs the helper and makes
                        // invoke return null instead of a Boolean.
                        `FilesKt$$ExternalSyntheticBUOutline0`.m()
                        return null
                    }
                    val defaultProps = value.constraints.defaultProps
                    val props = value.props
                    if (defaultProps.keyboardHeight != props.keyboardHeight ||
                        defaultProps.keyboardWidth != props.keyboardWidth
                    ) {
                        changed = true
                    }
                }
                changed
            }

            else -> {
                // This branch only checks that source.value is an ImeWindowSpec, throwing
                // otherwise, and always returns false.
                val value = source.value as ImeWindowSpec
                false
            }
        }
    }
}
