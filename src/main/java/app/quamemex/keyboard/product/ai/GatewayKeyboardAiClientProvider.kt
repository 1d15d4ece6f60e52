package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.GatewayConfig
import app.quamemex.keyboard.ai.GatewayTransport
import app.quamemex.keyboard.product.auth.AuthException
import app.quamemex.keyboard.product.auth.GatewaySessionHolder

/**
 * The keyboard AI's client provider: a gateway transport signed by the current session's
 * authorizer, at the endpoint and model of the runtime settings. Without a session it throws
 * AuthException, which sends the user to sign in.
 */
internal class GatewayKeyboardAiClientProvider(
    private val settings: AiSettingsRepository,
    private val clientFactory: AiClientFactory,
) : KeyboardAiClientProvider {
    override fun create(): GatewayTransport {
        val requestAuthorizer = GatewaySessionHolder.authorizer ?: throw AuthException("session_expired", 401, null)
        val runtime = checkNotNull(settings.load()) { "AI runtime settings unavailable" }
        return clientFactory.create(GatewayConfig(runtime.endpoint, runtime.model, requestAuthorizer = requestAuthorizer))
    }
}
