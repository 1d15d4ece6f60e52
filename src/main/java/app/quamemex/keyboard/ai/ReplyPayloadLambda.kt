/*
 * Maps an integer index to a zero-argument factory whose invoke returns a value chosen by classId.
 * The values range from set serializers for payload types, through constants and a palette and
 * theme, to new Compose state holders. A few indices instead cause side effects, such as launching
 * an app destination, hiding the input method or changing the global control skin.
 */
package app.quamemex.keyboard.ai

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.room.Room
import app.quamemex.keyboard.product.model.MarketChannel
import app.quamemex.keyboard.product.ui.QuameMexAppTheme
import app.quamemex.keyboard.product.ui.KeyboardAiControlSkin
import app.quamemex.keyboard.product.ui.KeyboardAiControlStyle
import app.quamemex.keyboard.product.ui.defaultQuameMexAppPalette
import dev.garroren.fennetec.FlorisImeService
import dev.garroren.fennetec.FlorisImeServiceReference
import dev.garroren.fennetec.app.MojikeyAppDestination
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

class ReplyPayloadLambda(val classId: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        // Unknown classId values, including negatives, fall through to the final branch and return
        // a new mutableIntStateOf(0) rather than failing.
        return when (classId) {
            // Indices 0 to 8 return set serializers: 0 and 8 both build a set of
            // ReplyOptionPayload, and 1, 2, 4 and 7 build a set of strings.
            0 -> { SetSerializer(ReplyOptionPayload.Companion.serializer()) }
            1 -> { SetSerializer(String.serializer()) }
            2 -> { SetSerializer(String.serializer()) }
            3 -> { SetSerializer(GatewayWireRewriteStyle.Companion.serializer()) }
            4 -> { SetSerializer(String.serializer()) }
            5 -> { SetSerializer(OpeningOptionPayload.Companion.serializer()) }
            6 -> { SetSerializer(RewriteOptionPayload.Companion.serializer()) }
            7 -> { SetSerializer(String.serializer()) }
            8 -> { SetSerializer(ReplyOptionPayload.Companion.serializer()) }
            9 -> { Unit }
            10 -> { true }
            11 -> { null }
            12 -> { defaultQuameMexAppPalette }
            13 -> { QuameMexAppTheme.BLUE_ORANGE }
            // Returns whatever the launchAppDestination call returns for the PERSONA_MARKET
            // destination.
            14 -> { FlorisImeService.Companion.launchAppDestination(MojikeyAppDestination.PERSONA_MARKET) }
            // When the reference is absent or not a FlorisImeService, the safe cast yields null,
            // nothing is hidden and Unit is still returned.
            15 -> { (FlorisImeServiceReference.get() as? FlorisImeService)?.requestHideSelf(0); Unit }
            // Changes the shared KeyboardAiControlStyle.skin for every reader, not only for the
            // caller.
            16 -> { KeyboardAiControlStyle.skin = KeyboardAiControlSkin.BLUE_ORANGE; Unit }
            // Each invocation builds a fresh state holder, so repeated calls with the same index
            // never share state.
            17 -> { mutableStateOf(false) }
            18 -> { mutableStateOf(false) }
            19 -> { mutableStateOf(false) }
            20 -> { mutableStateOf(false) }
            21 -> { mutableStateOf(false) }
            22 -> { Room.authorizer }
            23 -> { mutableIntStateOf(0) }
            24 -> { mutableStateOf(false) }
            25 -> { mutableStateOf(MarketChannel.REPLY) }
            26 -> { mutableStateOf(null) }
            27 -> { mutableStateOf(false) }
            28 -> { mutableIntStateOf(0) }
            else -> { mutableIntStateOf(0) }
        }
    }
}
