package app.quamemex.keyboard.product.ai

import android.app.Application
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The gateway endpoint setting: https, or plain http to this machine in a debug build. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AiSettingsRepositoryTest {
    @Test
    fun onlyHttpsOrLoopbackHttpEndpointsAreKept() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = context.getSharedPreferences("mojikey_ai_runtime", Context.MODE_PRIVATE)
        fun load(endpoint: String) = prefs.edit().putString("endpoint", endpoint).commit().let { android(context).load()!!.endpoint }

        assertEquals("http://127.0.0.1:8787", load("http://127.0.0.1:8787"))
        assertEquals("https://gateway.example.org", load("https://gateway.example.org"))
        // Plain http to another host is dropped for the default, and the stored value is removed.
        assertEquals("https://api.keyboard-service.example", load("http://gateway.example.org"))
        assertNull(prefs.getString("endpoint", null))
        assertEquals("https://api.keyboard-service.example", load("https://legacy-gateway.example/"))
    }
}
