/*
 * Builds QuameMexInputEngineController with a factory that records any call and then throws, and
 * with a sink that collects effects. The test then runs preparation and input start, and checks
 * the locale mode and that a typed letter comes back as ForwardToHost.
 */
package dev.garroren.fennetec.ime.engine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import app.quamemex.keyboard.engine.EngineEffect
import app.quamemex.keyboard.engine.InputKeyEvent
import app.quamemex.keyboard.engine.InputLocaleMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The profile allows English only: keys go to the host and the Chinese engine is never built. */
@RunWith(RobolectricTestRunner::class)
class QuameMexInputEngineControllerTest {
    /**
     * The lifecycle is held at RESUMED so coroutines in lifecycleScope can run.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    @Test
    fun latinSessionHandsKeysToTheHostAndNeverLoadsTheChineseEngine() {
        var engineBuilt = false
        val effects = mutableListOf<EngineEffect>()
        val controller = QuameMexInputEngineController(
            engineFactory = { engineBuilt = true; error("no native library") },
            effectSink = { effects += it },
            scope = owner.lifecycleScope,
        )
        controller.startPreparationIfNeeded()
        controller.startInput(incognito = false, passwordField = false)
        // Preparation would build the engine on the IO dispatcher; give it the time to.
        repeat(5) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(60)
        }

        assertFalse(engineBuilt)
        assertEquals(InputLocaleMode.LATIN, controller.state.value.localeMode)
        val key = InputKeyEvent.Character('a'.code)
        // The session passes the key back unchanged as a ForwardToHost effect.
        assertEquals(EngineEffect.ForwardToHost(key), controller.session!!.process(key))
        assertFalse(controller.handleEffect(EngineEffect.ForwardToHost(key)))
    }
}
