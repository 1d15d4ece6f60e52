package dev.garroren.jetpref.datastore.model

import androidx.test.core.app.ApplicationProvider
import dev.garroren.fennetec.FlorisApplication
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.ime.landscapeinput.LandscapeInputUiMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceModelTest {
    private val app get() = ApplicationProvider.getApplicationContext<FlorisApplication>()
    private val prefs get() = FlorisPreferenceStore.model

    @Test
    fun storedValuesAreReadBackOnTheNextStartAndUnreadableOnesFallBackToTheDefault() {
        // As an earlier run left them: two values this model wrote and one it cannot read.
        app.getSharedPreferences(prefs.name, 0).edit()
            .putString("internal.isImeSetUp", "true")
            .putString("keyboard.landscapeInputUiMode", "NEVER")
            .putString("keyboard.longPressDelay", "soon")
            .commit()

        // A new start: the application loads the store again.
        prefs.initialize(app)

        assertEquals(true, prefs.internal.isImeSetUp.get())
        assertEquals(LandscapeInputUiMode.NEVER, prefs.keyboard.landscapeInputUiMode.get())
        assertEquals(300, prefs.keyboard.longPressDelay.get())
    }
}
