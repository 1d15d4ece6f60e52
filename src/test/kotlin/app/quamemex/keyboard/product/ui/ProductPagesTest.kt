/*
 * Drives the product pages one at a time (market, My keyboard, custom persona, skin, haptic
 * settings and the keyboard trial) with Compose test clicks and text input, then checks the
 * outcome in stored state, not only on screen. Each repository check goes through reloaded(),
 * which builds a new ProductContextRepository over the same shared-preferences file, so an
 * assertion passes only when the change was written to storage and not merely held in memory.
 * setUp clears the process-wide repository singletons before every test, so no test sees a catalog
 * or context built for an earlier test's application. The skin and haptic tests read
 * FlorisPreferenceStore, the store the keyboard reads.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onAllNodesWithText
import app.quamemex.keyboard.product.ai.SharedPreferencesStringStorage
import app.quamemex.keyboard.product.data.OwnerLocalProductCatalogRepository
import app.quamemex.keyboard.product.data.ProductCatalogRepositories
import app.quamemex.keyboard.product.data.ProductContextRepository
import app.quamemex.keyboard.product.model.ProductFeature
import app.quamemex.keyboard.product.model.ReplyPersonalityId
import app.quamemex.keyboard.product.model.RewriteToneId
import dev.garroren.fennetec.app.FlorisPreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The product pages as the shell shows them, over the repositories the app builds. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class ProductPagesTest {
    /**
     * JUnit needs a public rule, so the annotation targets the Kotlin property's getter;
     * createComposeRule hosts whatever each test passes to setContent.
     */
    @get:Rule
    val compose = createComposeRule()

    /**
     * Assigned in setUp before each test, and read by reloaded() and the tests.
     */
    private lateinit var context: Context

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // The repositories are process singletons; each test starts from its own application.
        ProductCatalogRepositories.productContextInstance = null
        // The field is read by reflection by its declared name and set to null on the
        // ProductCatalogRepositories object; renaming it breaks every test at runtime with
        // NoSuchFieldException, not at compile time.
        ProductCatalogRepositories::class.java.getDeclaredField("processInstance").apply { isAccessible = true }.set(ProductCatalogRepositories, null)
    }

    /** A repository read afresh from the stored preferences, as on the next start. */
    private fun reloaded() = ProductContextRepository(
        ProductCatalogRepositories.from(context),
        SharedPreferencesStringStorage(context.getSharedPreferences("mojikey_product_context", Context.MODE_PRIVATE)),
    )

    @Test
    fun marketInstallsThenRemovesAPersonality() {
        // from() gives the catalog of listings and fromContext() gives the repository of
        // installed, enabled and selected ids; MarketPage takes both.
        val catalog = ProductCatalogRepositories.from(context)
        val repository = ProductCatalogRepositories.fromContext(context)
        val id = ReplyPersonalityId("reply_boundary_keeper")
        // Precondition: the personality is not installed by default, so the first click installs
        // it instead of removing it.
        assertFalse(id in repository.installedReplyPersonalityIds.value)
        compose.setContent {
            QuameMexTheme { MarketPage(catalog, repository, catalog.catalogListings(), MarketFocus(app.quamemex.keyboard.product.model.MarketChannel.REPLY), {}) }
        }
        // Clicking the card installs the personality.
        compose.onNodeWithText("Boundary Keeper").performClick()
        compose.waitForIdle()
        // Read through reloaded(), so this also proves the install was persisted; installing
        // enables it as well, as the next line checks.
        assertTrue(id in reloaded().installedReplyPersonalityIds.value)
        assertTrue(id in reloaded().enabledReplyPersonalityIds.value)
        // A second click on the same card uninstalls it, so the card works as a toggle.
        compose.onNodeWithText("Boundary Keeper").performClick()
        compose.waitForIdle()
        assertFalse(id in reloaded().installedReplyPersonalityIds.value)
    }

    @Test
    fun myKeyboardReordersAndDisablesToneAndKeepsFiveEnabled() {
        val repository = ProductCatalogRepositories.fromContext(context)
        compose.setContent {
            QuameMexTheme {
                KeyboardPage(
                    ProductCatalogRepositories.from(context), repository,
                    repository::selectReplyPersonality, repository::selectRewriteTone, repository::selectPersona,
                    repository::selectRelationship, repository::moveReplyPersonality, repository::moveRewriteTone,
                    repository::toggleReplyPersonalityEnabled, repository::toggleRewriteToneEnabled,
                    repository::removeReplyPersonality, repository::removeRewriteTone, {}, {},
                )
            }
        }
        // Switches the page from reply personalities to the rewrite tone list.
        compose.onNodeWithText("Rewrite tones").performClick()
        // The first tone is taken from the live repository before the move, so it can be looked
        // for after it.
        val first = repository.installedRewriteToneIds.value.first()
        // Index 0 is the first matching button, and the move-down click is expected to land the
        // first tone at index 1, as the next assertion checks.
        compose.onAllNodesWithContentDescription("Move down")[0].performClick()
        compose.waitForIdle()
        assertEquals(first, reloaded().installedRewriteToneIds.value[1])
        // The tone now first is disabled; its place in the order is kept.
        val disabled = repository.installedRewriteToneIds.value.first()
        // Toggled through the repository directly, not the UI; enabling and ordering are kept in
        // separate lists.
        repository.toggleRewriteToneEnabled(disabled)
        assertFalse(disabled in reloaded().enabledRewriteToneIds.value)
        // Disabling leaves the installed order untouched: the tone is still at index 0.
        assertEquals(disabled, reloaded().installedRewriteToneIds.value.first())
        // Five tones are enabled at most: a sixth stays off.
        repository.toggleRewriteToneEnabled(disabled)
        // This tone is appended as an extra installed tone after the five enabled ones.
        val extra = RewriteToneId("business_formal")
        // The reply list is passed back unchanged, so only the tone list grows.
        repository.persistInstalled(repository.installedReplyPersonalityIds.value, repository.installedRewriteToneIds.value + extra)
        // The toggle returns false when it refuses to enable a tone.
        assertFalse(repository.toggleRewriteToneEnabled(extra))
        // After the refusal the stored enabled count is still the cap of five.
        assertEquals(5, reloaded().enabledRewriteToneIds.value.size)
    }

    @Test
    fun anUpgradeKeepsTheEnabledRepliesAndTonesUnderTheirNewIds() {
        // Writes old-format, comma-separated ids straight into the file the repository loads;
        // commit() writes synchronously, so the values are stored before the repository is built
        // on the next line.
        context.getSharedPreferences("mojikey_product_context", Context.MODE_PRIVATE).edit()
            .putString("installed_reply_ids", "warm_ack,dry_humor,story_echo")
            .putString("enabled_reply_ids", "dry_humor,story_echo")
            .putString("installed_rewrite_ids", "warm,playful,vivid")
            .putString("enabled_rewrite_ids", "playful,vivid")
            .commit()
        // Built after the write, so its load sees the old ids.
        val repository = ProductCatalogRepositories.fromContext(context)
        // Only the enabled old ids come through, mapped in their stored order: dry_humor gives
        // reply_deadpan and story_echo gives reply_storyteller; warm_ack was installed but not
        // enabled, so it is absent.
        assertEquals(listOf("reply_deadpan", "reply_storyteller"), repository.enabledReplyPersonalityIds.value.map { it.value })
        // In the same way, playful gives witty and vivid gives artsy_poster; warm was not enabled.
        assertEquals(listOf("witty", "artsy_poster"), repository.enabledRewriteToneIds.value.map { it.value })
    }

    @Test
    fun customPersonaIsAddedEditedAndDeleted() {
        // The custom persona page composed on its own, without the shell around it.
        compose.setContent { QuameMexTheme { ProductFeaturePlaceholderScreen(ProductFeature.CUSTOM_PERSONA) {} } }
        compose.onNodeWithText("Add persona").performClick()
        // A draft the repository's rules refuse is not saved, and the rule is shown.
        compose.onNodeWithText("Save").performClick()
        compose.onNodeWithText("Invalid persona name").assertExists()
        // Fields are found by their label text, so a change to a label breaks the lookup.
        compose.onNodeWithText("Name").performTextInput("Coach")
        compose.onNodeWithText("Description").performTextInput("Short and upbeat.")
        compose.onNodeWithText("Traits, separated by commas").performTextInput("upbeat, brief")
        compose.onNodeWithText("Save").performClick()
        // The list shows the saved persona's name.
        compose.onNodeWithText("Coach").assertExists()
        // The cast exposes personas(); it throws ClassCastException if from() returns another
        // repository type.
        val catalog = ProductCatalogRepositories.from(context) as OwnerLocalProductCatalogRepository
        // single() fails unless exactly one non-built-in persona exists, so it also checks that
        // Save added exactly one.
        val persona = catalog.personas().single { !it.isBuiltIn }
        // The new persona is selected, so that deleting it later must move the selection.
        ProductCatalogRepositories.fromContext(context).selectPersona(app.quamemex.keyboard.product.model.PersonaId(persona.id))

        compose.onAllNodesWithContentDescription("Edit persona")[0].performClick()
        // The name field is found by the text it now holds.
        compose.onNodeWithText("Coach").performTextReplacement("Mentor")
        compose.onNodeWithText("Save").performClick()
        compose.onNodeWithText("Mentor").assertExists()
        // The traits typed as "upbeat, brief" are stored split on the comma and trimmed, and
        // renaming the persona leaves them unchanged.
        assertEquals(listOf("upbeat", "brief"), catalog.personas().single { !it.isBuiltIn }.traits)

        compose.onAllNodesWithContentDescription("Remove")[0].performClick()
        compose.waitForIdle()
        // Once every persona is built in, the custom one has been deleted.
        assertTrue(catalog.personas().all { it.isBuiltIn })
        // The selection that pointed at the deleted persona is back on the default one.
        assertEquals(catalog.defaultSelection().personaId, reloaded().selection.value.personaId)
    }

    @Test
    fun chosenSkinIsWhatTheKeyboardReads() {
        compose.setContent { QuameMexTheme { KeyboardSkinPage({}) } }
        // Picks the skin card; the next click applies it.
        compose.onNodeWithText("Ink lime").performClick()
        // Index 1 takes the second of the matching buttons.
        compose.onAllNodesWithText("Use this skin")[1].performClick()
        compose.waitForIdle()
        // A delegated read of the same preference store the keyboard reads.
        val prefs by FlorisPreferenceStore
        // The stored string is turned back into the enum to check that the right skin id was
        // written.
        assertEquals(KeyboardAiControlSkin.INK_LIME, keyboardAiControlSkinFromStorage(prefs.internal.keyboardAiSkin.get()))
        // The in-memory style object also reflects the new skin.
        assertEquals(KeyboardAiControlSkin.INK_LIME, KeyboardAiControlStyle.skin)
    }

    @Test
    fun vibrationSwitchAndStrengthAreSaved() {
        val prefs by FlorisPreferenceStore
        compose.setContent { QuameMexTheme { ProfileKeyboardSettingsPage({}, {}) } }
        // By the assertion below, the "Strong" option stores a strength of 75.
        compose.onNodeWithText("Strong").performClick()
        compose.waitForIdle()
        assertEquals(75, prefs.inputFeedback.hapticVibrationStrength.get())
        // onNode fails if more than one toggleable node matches, so this expects the page's only
        // switch.
        compose.onNode(isToggleable()).performClick()
        compose.waitForIdle()
        // Haptics must start enabled for one click to leave them off.
        assertFalse(prefs.inputFeedback.hapticEnabled.get())
    }

    @Test
    fun trialSendFinishesTheReplyTour() {
        val prefs by FlorisPreferenceStore
        compose.setContent { QuameMexTheme { KeyboardTrialScreen({}, showReplyTrial = true, onStartReplyTrial = {}) } }
        // The first Copy button puts the sample incoming message on the clipboard.
        compose.onAllNodesWithText("Copy")[0].performClick()
        val clipboard = context.getSystemService(android.content.ClipboardManager::class.java)
        // The !! operators throw if nothing was copied.
        assertEquals("Are you free this weekend?", clipboard!!.primaryClip!!.getItemAt(0).text.toString())
        // The only node that accepts text input is the reply field.
        compose.onNode(hasSetTextAction()).performTextInput("Yes, let's meet")
        // The IME action sends the reply, as a keyboard's send key would.
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.waitForIdle()
        compose.onNodeWithText("Yes, let's meet").assertExists()
        // Sending the trial reply records the reply tour as completed.
        assertTrue(prefs.internal.hasCompletedReplyTour.get())
    }
}
