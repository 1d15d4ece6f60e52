package dev.garroren.fennetec.ime.text.keyboard

/**
 * One key of a [TextKeyboard]; [widthWeight] is its width relative to a letter key.
 */
data class TextKey(val data: TextKeyData, val widthWeight: Float = 1f)
