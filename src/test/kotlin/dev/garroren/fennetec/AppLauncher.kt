package dev.garroren.fennetec

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.widget.EditText
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import dev.garroren.fennetec.app.FlorisAppActivity
import dev.garroren.fennetec.app.update.SideloadAppUpdateClient
import java.io.File
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.server.GatewayStandIn
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start (README "Start"), not a test: Robolectric is the host. It starts the gateway
 * and update stand-in (stubs/server) and points the app's settings at it, starts the app from its
 * manifest, opens FlorisAppActivity as the launcher would, prints the texts on the screen and
 * writes a screenshot to target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The device's key store, which the account code uses on resume, is not in Robolectric. */
    @Before
    fun installKeyStore() = AndroidKeyStoreStandIn.install()

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<FlorisApplication>()
        val server = GatewayStandIn.start(0)
        println("Stand-in server: ${server.baseUrl()}")
        app.getSharedPreferences("mojikey_ai_runtime", Context.MODE_PRIVATE).edit()
            .putString("endpoint", server.baseUrl()).commit()
        app.getSharedPreferences(SideloadAppUpdateClient.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(SideloadAppUpdateClient.MANIFEST_URL_KEY, server.baseUrl() + "/update/latest.json").commit()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val activity = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        println("Launcher entry ${activity.name} -> ${activity.targetActivity}")
        val scenario = ActivityScenario.launch<FlorisAppActivity>(Intent(app, FlorisAppActivity::class.java))
        compose.waitForIdle()

        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
            .fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("FlorisAppActivity shows:")
        texts.forEach { println("  $it") }

        val file = File("target/app-start.png")
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot: ${file.absolutePath}")
        server.stop()
    }

    /**
     * The keyboard's start: FlorisImeService created from the manifest and bound to an editor the
     * way the system binds it, its keyboard shown; prints the keys and writes target/keyboard-start.png.
     */
    @Test
    fun keyboard() {
        val app = ApplicationProvider.getApplicationContext<FlorisApplication>()
        val service = Robolectric.buildService(FlorisImeService::class.java).create().get()
        val editText = EditText(app).apply { inputType = InputType.TYPE_CLASS_TEXT }
        bindToEditorAndShow(service, editText)
        compose.waitForIdle()

        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
            .fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("FlorisImeService shows the keys: ${texts.joinToString(" ")}")

        val view = service.window.window!!.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/keyboard-start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
