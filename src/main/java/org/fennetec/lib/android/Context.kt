package org.fennetec.lib.android

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.ContextCompat
import kotlin.reflect.KClass

/** The system service of [kClass], or null where the system has none. */
fun <T : Any> Context.systemServiceOrNull(kClass: KClass<T>): T? =
    runCatching { ContextCompat.getSystemService(this, kClass.java) }.getOrNull()

/** Shows a short toast, on the main thread whichever thread calls. */
fun Context.showShortToastSync(text: String) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    } else {
        Handler(Looper.getMainLooper()).post { Toast.makeText(this, text, Toast.LENGTH_SHORT).show() }
    }
}

fun Context.showShortToastSync(textId: Int) = showShortToastSync(getString(textId))

/** Ids of framework resources that the public android.R does not expose. */
object AndroidInternalR {
    object string {
        val ime_action_default = id("ime_action_default")
        val ime_action_done = id("ime_action_done")
        val ime_action_go = id("ime_action_go")
        val ime_action_next = id("ime_action_next")
        val ime_action_previous = id("ime_action_previous")
        val ime_action_search = id("ime_action_search")
        val ime_action_send = id("ime_action_send")

        private fun id(name: String) = Resources.getSystem().getIdentifier(name, "string", "android")
    }
}
