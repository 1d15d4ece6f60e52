/*
 * Packs the keyboard's whole state into the single ULong rawValue. Bits 0-3 hold the keyboard mode
 * ordinal, bits 4-5 the shift state, bits 6-7 the UI mode, and bits from 0x100 upward are
 * single-bit flags. Every property write goes through updateRawValue, which
 * ObservableKeyboardState overrides to publish a snapshot to its StateFlow and to onChanged.
 * batchEdit holds that publishing back until the outermost block ends.
 */
package dev.garroren.fennetec.ime.keyboard

import dev.garroren.fennetec.ime.ImeUiMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The keyboard's state packed into one number ([rawValue]): regions for the keyboard mode, shift
 * state and UI mode, and flags such as 0x8000 (incognito) and 0x10000 (actions overflow shown).
 */
open class KeyboardState protected constructor(
    rawValue: ULong,
    activeKeyboardLabel: String,
) {
    /**
     * Subclasses may assign this directly, but the property setters below always go through
     * updateRawValue so that a change can be observed.
     */
    var rawValue: ULong = rawValue
        protected set

    /**
     * Open so the observable subclass can publish a change when only the label changes.
     */
    open var activeKeyboardLabel: String = activeKeyboardLabel

    /**
     * True when any bit of flag is set; every flag constant here has exactly one bit.
     */
    fun getFlag(flag: ULong): Boolean = rawValue and flag != 0uL

    /**
     * Sets or clears the bits of flag and leaves every other bit unchanged, writing through
     * updateRawValue.
     */
    protected open fun setFlag(flag: ULong, value: Boolean) {
        updateRawValue(if (value) rawValue or flag else rawValue and flag.inv())
    }

    /**
     * Shifts the region down and masks it. With rawValue 0x25, mode is 0x25 and 0xF = 5 and shift
     * is (0x25 shr 4) and 3 = 2.
     */
    private fun getRegion(mask: ULong, shift: Int): Int = ((rawValue shr shift) and mask).toInt()

    private fun setRegion(mask: ULong, shift: Int, value: Int) {
        // Clears the region first, then ORs in value masked to the region's width. A value wider
        // than the mask is truncated, so 5 under mask 0x03 stores 1.
        updateRawValue((rawValue and (mask shl shift).inv()) or ((value.toULong() and mask) shl shift))
    }

    /**
     * The one write path for rawValue used by setFlag and setRegion.
     */
    protected open fun updateRawValue(value: ULong) {
        rawValue = value
    }

    /**
     * Reading indexes entries by the stored number, so the region must hold a valid ordinal or the
     * getter throws.
     */
    var keyboardMode: KeyboardMode
        get() = KeyboardMode.entries[getRegion(M_MODE, O_MODE)]
        set(value) = setRegion(M_MODE, O_MODE, value.ordinal)

    var inputShiftState: InputShiftState
        get() = InputShiftState.entries[getRegion(M_SHIFT, O_SHIFT)]
        set(value) = setRegion(M_SHIFT, O_SHIFT, value.ordinal)

    var imeUiMode: ImeUiMode
        get() = ImeUiMode.entries[getRegion(M_UI, O_UI)]
        set(value) = setRegion(M_UI, O_UI, value.ordinal)

    var isSelectionMode: Boolean
        get() = getFlag(F_SELECTION_MODE)
        set(value) = setFlag(F_SELECTION_MODE, value)

    var isEditModeActive: Boolean
        get() = getFlag(F_EDIT_MODE)
        set(value) = setFlag(F_EDIT_MODE, value)

    var isPhysicalKeyboardViewPresent: Boolean
        get() = getFlag(F_PHYSICAL_KEYBOARD_VIEW)
        set(value) = setFlag(F_PHYSICAL_KEYBOARD_VIEW, value)

    var isActionsEditorVisible: Boolean
        get() = getFlag(F_ACTIONS_EDITOR)
        set(value) = setFlag(F_ACTIONS_EDITOR, value)

    var isIncognitoMode: Boolean
        get() = getFlag(F_INCOGNITO)
        set(value) = setFlag(F_INCOGNITO, value)

    var isActionsOverflowVisible: Boolean
        get() = getFlag(F_ACTIONS_OVERFLOW)
        set(value) = setFlag(F_ACTIONS_OVERFLOW, value)

    /**
     * True for every shift state except UNSHIFTED, caps lock included.
     */
    val isUppercase: Boolean get() = inputShiftState != InputShiftState.UNSHIFTED

    /**
     * A plain, non-observable copy, so later edits to this state do not change a published value.
     */
    fun snapshot(): KeyboardState = KeyboardState(rawValue, activeKeyboardLabel)

    /**
     * The label takes part, so two states with equal bits but different labels are not equal and
     * both get published.
     */
    override fun equals(other: Any?): Boolean =
        other is KeyboardState && other.rawValue == rawValue && other.activeKeyboardLabel == activeKeyboardLabel

    override fun hashCode(): Int = 31 * rawValue.hashCode() + activeKeyboardLabel.hashCode()

    override fun toString(): String = "KeyboardState(mode=$keyboardMode, shift=$inputShiftState, raw=0x${rawValue.toString(16)})"

    companion object {
        /**
         * Mode has 4 bits at offset 0, shift and UI mode have 2 bits each at offsets 4 and 6, and
         * bits 8 to 15 and above are reserved for flags.
         */
        private const val M_MODE = 0x0FuL
        private const val O_MODE = 0
        private const val M_SHIFT = 0x03uL
        private const val O_SHIFT = 4
        private const val M_UI = 0x03uL
        private const val O_UI = 6
        private const val F_SELECTION_MODE = 0x100uL
        private const val F_EDIT_MODE = 0x200uL
        private const val F_PHYSICAL_KEYBOARD_VIEW = 0x400uL
        private const val F_ACTIONS_EDITOR = 0x800uL
        private const val F_INCOGNITO = 0x8000uL
        private const val F_ACTIONS_OVERFLOW = 0x10000uL

        /**
         * All regions are 0, which gives the first entry of each enum, every flag is off and the
         * label is empty.
         */
        fun new(): KeyboardState = KeyboardState(0uL, "")
    }
}

/**
 * The keyboard manager's live state: every change is published as a [snapshot] to its collectors
 * and to [onChanged], once per [batchEdit].
 */
class ObservableKeyboardState private constructor(
    private val flow: MutableStateFlow<KeyboardState>,
    private val onChanged: () -> Unit,
) : KeyboardState(0uL, ""), StateFlow<KeyboardState> by flow {
    /**
     * Nesting depth of batchEdit; changes are published only while it is 0.
     */
    private var batchEditCount = 0

    override var activeKeyboardLabel: String
        get() = super.activeKeyboardLabel
        set(value) {
            super.activeKeyboardLabel = value
            dispatchChanges()
        }

    override fun updateRawValue(value: ULong) {
        super.updateRawValue(value)
        dispatchChanges()
    }

    /**
     * May be nested. Inner blocks only decrement the depth, and the outermost one publishes once,
     * even when block throws.
     */
    fun batchEdit(block: (ObservableKeyboardState) -> Unit) {
        batchEditCount++
        try {
            block(this)
        } finally {
            batchEditCount--
            dispatchChanges()
        }
    }

    private fun dispatchChanges() {
        if (batchEditCount > 0) return
        val newState = snapshot()
        // Publishes, and calls onChanged, only when the snapshot differs from the last one, so
        // writes that change nothing stay silent.
        if (flow.value != newState) {
            flow.value = newState
            onChanged()
        }
    }

    companion object {
        fun new(onChanged: () -> Unit = {}) = ObservableKeyboardState(MutableStateFlow(KeyboardState.new()), onChanged)
    }
}
