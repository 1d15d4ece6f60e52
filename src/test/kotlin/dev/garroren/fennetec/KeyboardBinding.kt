package dev.garroren.fennetec

import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.widget.EditText
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Binds [editText] to the created [service] the way the system does, and shows the keyboard. */
fun bindToEditorAndShow(service: FlorisImeService, editText: EditText, info: EditorInfo = EditorInfo()) {
    val connection = editText.onCreateInputConnection(info)
    val inputMethod = service.onCreateInputMethodInterface() as InputMethod
    // The system hands the input window its token; there is no window manager to do it here.
    ReflectionHelpers.callInstanceMethod<Any>(service.window, "setToken", ClassParameter.from(IBinder::class.java, Binder()))
    inputMethod.startInput(connection, info)
    service.onCreateInputView()
    service.window.show()
    service.onStartInputView(info, false)
    service.onWindowShown()
    shadowOf(Looper.getMainLooper()).idle()
}
