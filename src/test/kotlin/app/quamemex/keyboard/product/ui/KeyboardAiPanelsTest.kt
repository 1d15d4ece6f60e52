/*
 * Runs the AI panels through the real keyboard service. setUp registers an account on
 * GatewayStandIn. Each test builds FlorisImeService with Robolectric, binds it to an EditText and
 * takes the controller the service built, then clicks Compose nodes by their text and checks the
 * controller state and the editor. Network events reach the controller through the main looper, so
 * waits idle that looper and then let Compose settle before node assertions. The server can also
 * slow its events, and it reports the activity pings it received.
 */
package app.quamemex.keyboard.product.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.text.InputType
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import app.quamemex.keyboard.product.ai.KeyboardAiCommitState
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiStreamStatus
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.auth.register
import app.quamemex.keyboard.product.auth.startGateway
import app.quamemex.keyboard.product.data.ProductCatalogRepositories
import dev.garroren.fennetec.FlorisImeService
import dev.garroren.fennetec.app.FlorisAppActivity
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.bindToEditorAndShow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.server.GatewayStandIn

/**
 * The keyboard's AI panels in the running keyboard service bound to an EditText, with a signed-in
 * session and the gateway stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class KeyboardAiPanelsTest {
    /**
     * An empty rule: the Compose content comes from the keyboard service's own views, not from an
     * activity the test starts.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var server: GatewayStandIn
    private lateinit var context: Context
    private lateinit var editText: EditText
    /**
     * Kept so that tearDown can destroy the service; it stays null when a test never shows the
     * keyboard.
     */
    private var keyboard: ServiceController<FlorisImeService>? = null

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        server = startGateway(context)
        // Registration gives a signed-in session before any service is built.
        register(AuthRepositories.from(context), "kim@example.com")
        // Suggestions are turned off in the shared preference store before the service is created.
        FlorisPreferenceStore.model.suggestion.enabled.set(false)
        // showKeyboard copies this plain text input type into the EditorInfo.
        editText = EditText(context).apply { inputType = InputType.TYPE_CLASS_TEXT }
    }

    @After
    fun tearDown() {
        // Destroying the service and then idling the main looper runs its shutdown work before the
        // server stops.
        keyboard?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }

    /** Binds the editor to a started keyboard the way the system does and shows the keyboard. */
    private fun showKeyboard(): KeyboardAiController {
        // The service only goes through create; bindToEditorAndShow then binds the editor and
        // shows the keyboard.
        val service = Robolectric.buildService(FlorisImeService::class.java).also { keyboard = it }.create().get()
        bindToEditorAndShow(service, editText, EditorInfo().apply { inputType = editText.inputType })
        // The controller is read through FlorisImeService.keyboardAiController after the keyboard
        // is bound and shown; checkNotNull fails the test if it returns null.
        return checkNotNull(FlorisImeService.keyboardAiController())
    }

    // Network replies reach the controller through the main looper.
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        // Unlike the controller test's await, this one checks the condition before idling, so a
        // condition that already holds returns at once.
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition not reached: ${'$'}{condition}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Lets Compose recompose from the new state, so node assertions see it.
        compose.waitForIdle()
    }

    private fun copy(text: String) {
        context.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("chat", text))
    }

    /**
     * The English name is the text looked up on the personality's button.
     */
    private fun firstPersonalityName(controller: KeyboardAiController) = controller.getReplyPersonalities().first().name.en

    @Test
    fun copiedMessageAndAPersonalityGiveAReplyCommittedIntoTheEditor() {
        editText.setText("Me: ")
        editText.setSelection(4)
        copy("are you free tonight?")
        val controller = showKeyboard()
        // The smartbar's AI toolbar opens the panel
        compose.onNodeWithText("Reply").performClick()
        // The copied message is shown in the panel before any request.
        compose.onNodeWithText("are you free tonight?").assertExists()

        compose.onNodeWithText(firstPersonalityName(controller)).performClick()
        await { controller.state.value.commitState == KeyboardAiCommitState.COMMITTED }

        val reply = controller.state.value.streamingText
        assertTrue(reply.isNotBlank())
        // The reply is inserted at the caret after Me:.
        assertEquals("Me: $reply", editText.text.toString())
    }

    @Test
    fun replyWithNothingCopiedShowsWhyAndSendsNothing() {
        // An empty clip leaves the reply panel with no input.
        copy("")
        val controller = showKeyboard()
        controller.openPanel(KeyboardAiPanel.REPLY)
        compose.onNodeWithText("Copy a message, then pick a personality to reply").assertExists()

        compose.onNodeWithText(firstPersonalityName(controller)).performClick()
        compose.waitForIdle()

        // With no input, picking a personality shows this message; the status stays IDLE and the
        // editor stays empty.
        compose.onNodeWithText("There is no text to work with").assertExists()
        assertEquals(KeyboardAiStreamStatus.IDLE, controller.state.value.status)
        assertEquals("", editText.text.toString())
    }

    @Test
    fun openingCategoryInsertsAnOpeningLine() {
        val controller = showKeyboard()
        val category = controller.catalog.openingCategories().first()
        controller.openPanel(KeyboardAiPanel.OPENING)

        // The category button's text includes its emoji, so a substring match finds it.
        compose.onNodeWithText(category.emoji, substring = true).performClick()
        await { controller.state.value.commitState == KeyboardAiCommitState.COMMITTED }

        assertEquals(category.id, controller.state.value.selectedOpeningCategoryId)
        assertTrue(editText.text.isNotBlank())
        // The editor started empty, so it holds exactly the committed opening line.
        assertEquals(controller.state.value.streamingText, editText.text.toString())
    }

    @Test
    fun draftGivesOneResultPerToneThatCanBeRegeneratedAndApplied() {
        editText.setText("see you tomorow")
        val controller = showKeyboard()
        val tones = ProductCatalogRepositories.fromContext(context).enabledRewriteToneIds.value
        controller.openPanel(KeyboardAiPanel.REWRITE)
        compose.onNodeWithText("see you tomorow").assertExists()
        // The composer actions size to the keyboard's width: 34dp tall at 390dp, raised to 30dp on this 320dp screen.
        compose.onNodeWithText("Send").assertHeightIsEqualTo(30.dp)

        compose.onNodeWithText("Send").performClick()
        await { controller.state.value.status == KeyboardAiStreamStatus.COMPLETE }
        val results = controller.state.value.rewriteResults
        assertEquals(tones, results.map { it.tone.id })
        compose.onNodeWithText(results[0].text).assertExists()

        // Each "Again" gives the first tone a new text; the others stay.
        var replaced = results
        // Each round compares with the results before it, so the second round also checks that the
        // other tones kept their texts after the first regeneration.
        repeat(2) {
            compose.onAllNodesWithText("Again")[0].performClick()
            await {
                // Both conditions are needed: a null regeneratingIndex means the regeneration has
                // ended, and COMPLETE means it did not end in an error.
                controller.state.value.regeneratingIndex == null && controller.state.value.status == KeyboardAiStreamStatus.COMPLETE
            }
            val regenerated = controller.state.value.rewriteResults
            assertEquals(replaced.map { it.tone }, regenerated.map { it.tone })
            assertEquals(replaced.drop(1), regenerated.drop(1))
            assertNotEquals(replaced[0].text, regenerated[0].text)
            replaced = regenerated
        }

        // Use on the first card replaces the draft in the editor and clears the results.
        compose.onAllNodesWithText("Use")[0].performClick()
        compose.waitForIdle()
        assertEquals(replaced.first().text, editText.text.toString())
        assertTrue(controller.state.value.rewriteResults.isEmpty())
    }

    @Test
    fun cancelStopsTheReplyAndLeavesTheEditorAsItWas() {
        // A one-second gap between events keeps the reply running long enough to press Cancel.
        server.setEventDelayMillis(1_000)
        editText.setText("Me: ")
        editText.setSelection(4)
        copy("lunch?")
        val controller = showKeyboard()
        controller.openPanel(KeyboardAiPanel.REPLY)
        compose.onNodeWithText(firstPersonalityName(controller)).performClick()
        // Waits until the state reports a reply generation in progress, before the test clicks
        // Cancel.
        await { controller.state.value.generatingFor(KeyboardAiPanel.REPLY) }

        compose.onNodeWithText("Cancel").performClick()
        // The partial reply is removed and the status ends in IDLE, not ERROR.
        await { editText.text.toString() == "Me: " && controller.state.value.status == KeyboardAiStreamStatus.IDLE }

        assertEquals("cancelled", controller.state.value.localErrorCode)
        compose.onNodeWithText("Cancelled").assertExists()
    }

    @Test
    fun relationshipPickedFromTheRewriteBarBecomesTheSelection() {
        val controller = showKeyboard()
        val relationships = controller.catalog.relationships()
        // The currently selected relationship, and any other one to switch to.
        val current = relationships.first { it.id == controller.state.value.selection.relationshipId.value }
        val other = relationships.first { it.id != current.id }
        controller.openPanel(KeyboardAiPanel.REWRITE)

        // The rewrite bar shows the current relationship's label; clicking it opens the picker.
        compose.onNodeWithText(current.label.en).performClick()
        compose.onNodeWithText("Who are you talking to?").assertExists()
        compose.onNodeWithText(other.label.en).performClick()
        compose.waitForIdle()

        assertEquals(other.id, controller.state.value.selection.relationshipId.value)
        // Choosing closes the picker, and the bar then shows the new label.
        compose.onNodeWithText("Who are you talking to?").assertDoesNotExist()
        compose.onNodeWithText(other.label.en).assertExists()
    }

    @Test
    fun moreButtonsOpenTheAppOnAccountAndPersonaMarket() {
        val controller = showKeyboard()
        controller.openPanel(KeyboardAiPanel.MORE)
        // The shadow application records activities started from the service, and
        // nextStartedActivity hands them back in order.
        val app = shadowOf(RuntimeEnvironment.getApplication())

        // Already signed in: the sign-in button opens the account page.
        compose.onNodeWithText("Sign in").performClick()
        val account = app.nextStartedActivity
        assertEquals(FlorisAppActivity::class.java.name, account.component?.className)
        // The destination extra carries the page the app is asked to open.
        assertEquals("my", account.getStringExtra("app.mojikey.keyboard.extra.APP_DESTINATION"))

        controller.openPanel(KeyboardAiPanel.MORE)
        compose.onNodeWithText("Persona market").performClick()
        assertEquals("persona_market", app.nextStartedActivity.getStringExtra("app.mojikey.keyboard.extra.APP_DESTINATION"))
    }

    @Test
    fun theKeyboardSendsOneSignedActivityPingADay() {
        showKeyboard()
        // The first ping arrives after the keyboard is shown.
        await { server.activityPings().isNotEmpty() }
        keyboard!!.get().apply {
            // Hiding and showing the window again gives the service a second chance to send a ping
            // on the same day.
            onWindowHidden()
            onWindowShown()
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Idling, sleeping and idling again gives any second ping time to reach the server before
        // the count is checked.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, server.activityPings().size)
    }
}
