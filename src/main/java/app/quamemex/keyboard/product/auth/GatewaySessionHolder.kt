package app.quamemex.keyboard.product.auth

/**
 * The signed-in session for the whole process, kept in step by AuthRepository.publishCredentials:
 * the current access token and the authorizer that signs gateway requests, both null while signed
 * out.
 */
internal object GatewaySessionHolder {
    @Volatile
    var current: String? = null

    @Volatile
    var authorizer: GatewaySessionAuthorizer? = null
}
