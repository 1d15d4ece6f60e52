/*
 * Chooses which product-shell screen to show for a given destination and wires each screen's
 * buttons to shared Compose state flags and caller-supplied callbacks. The single invoke operator
 * tests the destination's overlay flags in a fixed order and falls back to the home, AI or my-page
 * tab content when none of them is set. Screens never navigate directly: opening or closing
 * something means writing true or false into one of the MutableState holders passed in, or calling
 * a lambda, so the caller's state decides what shows next. The market focus holder is written
 * before the sheet flag, so a market shown afterwards starts on that channel.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import app.quamemex.keyboard.product.abuse.AndroidAbuseReportSender
import app.quamemex.keyboard.product.auth.AuthRepository
import app.quamemex.keyboard.product.auth.AuthSession
import app.quamemex.keyboard.product.data.ProductCatalogRepository
import app.quamemex.keyboard.product.data.ProductContextRepository
import app.quamemex.keyboard.product.model.CatalogListing
import app.quamemex.keyboard.product.model.ContextSelection
import app.quamemex.keyboard.product.model.MarketChannel

/**
 * Holds every state holder and callback the shell screens need, so one instance can be built once
 * and then invoked for each destination. The class only writes to the MutableState holders it
 * receives and does not own them.
 */
internal class ProductShellDestinationContent(
    private val authRepository: AuthRepository,
    private val accountState: MutableState<Boolean>,
    private val contentPadding: PaddingValues,
    private val profileState: MutableState<Boolean>,
    private val profileSettingsAction: () -> Unit,
    private val agreementState: MutableState<Boolean>,
    private val privacyState: MutableState<Boolean>,
    private val abuseReportState: MutableState<Boolean>,
    private val abuseReportSender: AndroidAbuseReportSender,
    private val skinState: MutableState<Boolean>,
    private val moreState: MutableState<Boolean>,
    private val onMoreAction: () -> Unit,
    private val moreMenuState: MutableState<Boolean>,
    private val moreSheetState: MutableState<Boolean>,
    private val onTabAction: (ProductTab) -> Unit,
    private val catalogRepository: ProductCatalogRepository,
    private val homeAction: () -> Unit,
    private val marketProducts: State<List<CatalogListing>>,
    private val contextRepository: ProductContextRepository,
    private val onMyPageAction: (ProductTab) -> Unit,
    private val myPageBack: () -> Unit,
    private val accountSession: State<AuthSession?>,
    private val marketFocus: MutableState<MarketFocus?>,
    private val contextSelection: State<ContextSelection>,
    private val onOpenKeyboardWorkspace: () -> Unit,
    private val onOpenTrial: () -> Unit,
    private val onOpenCustomPersona: () -> Unit,
    private val onSignIn: () -> Unit,
    private val onOpenSettings: () -> Unit,
) {
    // As an operator, the instance is called like a function with the animation scope and the
    // destination; each call composes exactly one screen.
    @Composable
    operator fun invoke(targetState: AnimatedContentScope, destination: ProductShellDestination) {
            // The branches are checked top to bottom and the first true flag wins. For example, if
            // both accountManage and more are true, only AccountManageScreen is shown and the More
            // page is skipped.
            when {
                // Reads the session value during composition, so a change in accountSession
                // recomposes this screen with the new session, which may be null.
                destination.accountManage -> AccountManageScreen(
                    authRepository = authRepository,
                    session = accountSession.value,
                    onBack = remember(accountState) { { accountState.value = false } },
                    modifier = Modifier.padding(contentPadding),
                )

                // The open-full-keyboard action is passed straight through; only back is handled
                // here, by clearing profileState.
                destination.profileKeyboardSettings -> ProfileKeyboardSettingsPage(
                    onBack = remember(profileState) { { profileState.value = false } },
                    onOpenFullKeyboard = profileSettingsAction,
                    modifier = Modifier.padding(contentPadding),
                )

                // Static page: the only wiring is the back lambda, which clears agreementState.
                destination.userAgreement -> UserAgreementPage(
                    onBack = remember(agreementState) { { agreementState.value = false } },
                    modifier = Modifier.padding(contentPadding),
                )

                // Same pattern as the agreement page, closing through privacyState.
                destination.privacyPolicy -> PrivacyPolicyPage(
                    onBack = remember(privacyState) { { privacyState.value = false } },
                    modifier = Modifier.padding(contentPadding),
                )

                // Back clears abuseReportState, while submit is a handler built from the sender by
                // abuseReportAction.
                destination.abuseReport -> AbuseReportScreen(
                    onBack = remember(abuseReportState) { { abuseReportState.value = false } },
                    onSubmit = remember(abuseReportSender) {
                        // The submit handler is rebuilt only when the sender instance changes.
                        abuseReportAction(abuseReportSender)
                    },
                    modifier = Modifier.padding(contentPadding),
                )

                // Closing writes false to skinState; the More page and the my-page tab open this
                // same page by writing true to it.
                destination.keyboardSkin -> KeyboardSkinPage(
                    onBack = remember(skinState) { { skinState.value = false } },
                    modifier = Modifier.padding(contentPadding),
                )

                // Every More action first sets moreState to false, so leaving through any entry
                // also closes the More page.
                destination.more -> MorePage(
                    onBack = remember(moreState) { { moreState.value = false } },
                    onOpenProfile = remember(moreState, onMoreAction) { { moreState.value = false; onMoreAction() } },
                    onOpenVipCenter = remember(moreState, moreMenuState, moreSheetState) {
                        {
                            // Closing the More page and its menu before opening the sheet leaves
                            // only the sheet flag set once this lambda finishes.
                            moreState.value = false
                            moreMenuState.value = false
                            // The REPLY channel is written before the sheet flag turns true, so
                            // the market opened from VIP center starts on REPLY.
                            marketFocus.value = MarketFocus(MarketChannel.REPLY)
                            moreSheetState.value = true
                        }
                    },
                    onOpenMarket = remember(moreState, moreMenuState, moreSheetState) {
                        {
                            // Unlike the VIP entry, this one leaves marketFocus as it is. After a
                            // VIP visit has set REPLY, opening the market from here still starts
                            // on REPLY.
                            moreState.value = false
                            moreMenuState.value = false
                            moreSheetState.value = true
                        }
                    },
                    onOpenDevices = remember(moreState, skinState) {
                        { moreState.value = false; skinState.value = true }
                    },
                    onOpenOrders = remember(moreState, onTabAction) {
                        { moreState.value = false; onTabAction(ProductTab.MY) }
                    },
                    onOpenSettings = remember(moreState, abuseReportState) {
                        { moreState.value = false; abuseReportState.value = true }
                    },
                    modifier = Modifier.padding(contentPadding),
                )

                else -> when (destination.tab) {
                    // Home opens the market in two modes that differ only in the focus value
                    // written.
                    ProductTab.HOME -> HomePage(
                        selection = contextSelection.value,
                        catalogRepository = catalogRepository,
                        onOpenSkinSettings = homeAction,
                        onOpenVipCenter = remember(moreMenuState, moreSheetState) {
                            {
                                // Home's VIP entry writes the same REPLY focus as the More page's
                                // VIP entry, but it does not clear moreState or moreMenuState.
                                marketFocus.value = MarketFocus(MarketChannel.REPLY)
                                moreSheetState.value = true
                            }
                        },
                        onOpenMarket = remember(moreMenuState, moreSheetState) {
                            { channel: MarketChannel ->
                                marketFocus.value = MarketFocus(channel)
                                // The channel chosen on the home page becomes the market focus, so
                                // for example a REWRITE-style channel passed in here is what
                                // initialSelection later reads.
                                moreSheetState.value = true
                            }
                        },
                        onOpenMyOrders = remember(moreState, moreMenuState) {
                            {
                                // My orders from home clears the menu and opens the More page
                                // overlay, rather than switching tabs.
                                moreMenuState.value = false
                                moreState.value = true
                            }
                        },
                        onOpenAccountSettings = remember(profileState) { { profileState.value = true }
                        },
                        onTrial = onOpenTrial,
                        modifier = Modifier.padding(contentPadding),
                    )

                    // The AI tab shows either the market or the keyboard workspace, chosen by the
                    // destination's aiWorkspace; any value other than MARKET shows the keyboard
                    // page.
                    ProductTab.AI -> if (destination.aiWorkspace == AiWorkspace.MARKET) {
                        // initialSelection reads marketFocus at composition time, so it reflects
                        // the channel written by the callbacks that opened the market.
                        MarketPage(
                            catalogRepository = catalogRepository,
                            contextRepository = contextRepository,
                            products = marketProducts.value,
                            initialSelection = marketFocus.value,
                            onKeyboardTab = onOpenKeyboardWorkspace,
                            modifier = Modifier.padding(contentPadding),
                        )
                    } else {
                        // Each persona, tone and relationship edit is a direct method reference on
                        // the injected context repository, so selection, reordering, enabling and
                        // deletion all write through that repository. Opening the market from here
                        // only sets the sheet flag and keeps the last focus.
                        KeyboardPage(
                            catalogRepository = catalogRepository,
                            contextRepository = contextRepository,
                            onReplyPersonalitySelected = contextRepository::selectReplyPersonality,
                            onRewriteToneSelected = contextRepository::selectRewriteTone,
                            onPersonaSelected = contextRepository::selectPersona,
                            onRelationshipSelected = contextRepository::selectRelationship,
                            onReplyPersonalityMoved = contextRepository::moveReplyPersonality,
                            onRewriteToneMoved = contextRepository::moveRewriteTone,
                            onReplyPersonalityEnabledChanged = contextRepository::toggleReplyPersonalityEnabled,
                            onRewriteToneEnabledChanged = contextRepository::toggleRewriteToneEnabled,
                            onReplyPersonalityDeleted = contextRepository::removeReplyPersonality,
                            onRewriteToneDeleted = contextRepository::removeRewriteTone,
                            onOpenMarket = remember(moreSheetState) {
                                { moreSheetState.value = true }
                            },
                            onOpenCustomPersona = onOpenCustomPersona,
                            modifier = Modifier.padding(contentPadding),
                        )
                    }

                    // onOpenOrders reuses a callback passed in from outside rather than flipping a
                    // local flag.
                    ProductTab.MY -> MyPage(
                        session = accountSession.value,
                        onMyOrders = remember(onMyPageAction) { { onMyPageAction(ProductTab.MY) } },
                        onVipCenter = remember(accountState) { { accountState.value = true } },
                        onOpenOrders = onMoreAction,
                        onOpenProfile = remember(profileState) { { profileState.value = true } },
                        onOpenSkins = remember(skinState) { { skinState.value = true } },
                        onOpenPrivacy = remember(privacyState) { { privacyState.value = true } },
                        onOpenAgreement = remember(agreementState) { { agreementState.value = true } },
                        onOpenAbuseReport = remember(abuseReportState) { { abuseReportState.value = true } },
                        onOpenSettings = onOpenSettings,
                        onSignIn = onSignIn,
                        onBack = myPageBack,
                        modifier = Modifier.padding(contentPadding),
                    )
                }
            }
    }
}
