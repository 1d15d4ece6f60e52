package dev.garroren.fennetec.ime.landscapeinput

import android.annotation.SuppressLint
import android.content.Context
import android.inputmethodservice.ExtractEditText
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The landscape extract view: the framework's [editText] (when there is one) over the whole
 * area above the keyboard.
 */
@SuppressLint("ViewConstructor")
class ExtractedInputRootView(context: Context, editText: ExtractEditText?) : FrameLayout(context) {
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (editText != null) {
            addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }
}
