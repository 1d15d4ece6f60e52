package app.quamemex.keyboard.product.ui

import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.mojikey.keyboard.R
import app.quamemex.keyboard.product.abuse.AndroidAbuseReportSender
import app.quamemex.keyboard.product.ai.android
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.auth.GatewaySessionHolder
import app.quamemex.keyboard.product.commercial.CommercialAction
import app.quamemex.keyboard.product.data.ProductCatalogRepositories
import app.quamemex.keyboard.product.model.MarketChannel
import app.quamemex.keyboard.product.model.ProductFeature
import dev.garroren.fennetec.app.Routes

/**
 * The product shell: tabs Home, AI and My, with overlay pages above them. Back closes the top
 * overlay, then leaves the keyboard workspace, then leaves the shell.
 */
@Composable
fun ProductShellScreen(
    initialTab: ProductTab,
    initialWorkspace: AiWorkspace,
    openKeyboardSkin: Boolean,
    onBack: () -> Unit,
    onOpenKeyboardSettings: () -> Unit,
    onOpenSettings: () -> Unit,
    onClose: () -> Unit,
    onOpenFeature: (Any) -> Unit,
    onOpenCommercial: (Any) -> Unit,
) {
    val context = LocalContext.current
    val catalogRepository = remember { ProductCatalogRepositories.from(context) }
    val contextRepository = remember { ProductCatalogRepositories.fromContext(context) }
    val authRepository = remember { AuthRepositories.from(context) }
    val abuseReportSender = remember { AndroidAbuseReportSender(android(context).load()!!.endpoint) { GatewaySessionHolder.authorizer } }
    // Kept while routes opened from the shell are on top; a new destination for the shell starts anew.
    val (tab, workspace) = key(initialTab, initialWorkspace) {
        rememberSaveable { mutableStateOf<ProductTab?>(initialTab) } to rememberSaveable { mutableStateOf<AiWorkspace?>(initialWorkspace) }
    }
    val more = remember { mutableStateOf(false) }
    val keyboardSkin = remember { mutableStateOf(openKeyboardSkin) }
    val privacyPolicy = remember { mutableStateOf(false) }
    val userAgreement = remember { mutableStateOf(false) }
    val abuseReport = remember { mutableStateOf(false) }
    val profileKeyboardSettings = remember { mutableStateOf(false) }
    val accountManage = remember { mutableStateOf(false) }
    val moreMenu = remember { mutableStateOf(false) }
    val marketSheet = remember { mutableStateOf(false) }
    val marketFocus = remember { mutableStateOf<MarketFocus?>(null) }
    // Opening the market from any page shows the AI tab's market workspace.
    LaunchedEffect(marketSheet.value) {
        if (marketSheet.value) {
            marketSheet.value = false
            ProductSelectionLambda(marketFocus, tab, workspace, 1)(marketFocus.value?.channel ?: MarketChannel.REPLY)
        }
    }
    val onTabSelected = remember { ProductSelectionLambda(marketFocus, tab, workspace, 0) }
    val overlays = listOf(accountManage, profileKeyboardSettings, abuseReport, userAgreement, privacyPolicy, keyboardSkin, more)
    val keyboardWorkspace = tab.value == ProductTab.AI && workspace.value == AiWorkspace.KEYBOARD
    // With nothing to close, back is left to the navigation host, or to the activity on the app's first screen.
    BackHandler(overlays.any { it.value } || keyboardWorkspace) {
        val top = overlays.firstOrNull { it.value }
        if (top != null) top.value = false else workspace.value = AiWorkspace.MARKET
    }
    val session = authRepository.session.collectAsState()
    val selection = contextRepository.selection.collectAsState()
    val listings = remember { mutableStateOf(catalogRepository.catalogListings()) }
    val destination = ProductShellDestination(
        tab.value, workspace.value, more.value, keyboardSkin.value, privacyPolicy.value,
        userAgreement.value, abuseReport.value, profileKeyboardSettings.value, accountManage.value,
    )
    Scaffold(
        bottomBar = {
            // The selection writes tabs only, never null.
            @Suppress("UNCHECKED_CAST")
            ProductShellLambda19(
                tab as MutableState<ProductTab>, moreMenu, accountManage, profileKeyboardSettings, abuseReport, userAgreement,
                privacyPolicy, keyboardSkin, more, remember { mutableStateOf<(ProductTab) -> Unit>(onTabSelected) },
            )()
        },
    ) { padding ->
        val content = ProductShellDestinationContent(
            authRepository = authRepository,
            accountState = accountManage,
            contentPadding = padding,
            profileState = profileKeyboardSettings,
            profileSettingsAction = onOpenKeyboardSettings,
            agreementState = userAgreement,
            privacyState = privacyPolicy,
            abuseReportState = abuseReport,
            abuseReportSender = abuseReportSender,
            skinState = keyboardSkin,
            moreState = more,
            onMoreAction = { profileKeyboardSettings.value = true },
            moreMenuState = moreMenu,
            moreSheetState = marketSheet,
            onTabAction = onTabSelected,
            catalogRepository = catalogRepository,
            homeAction = { keyboardSkin.value = true },
            marketProducts = listings,
            contextRepository = contextRepository,
            onMyPageAction = onTabSelected,
            myPageBack = onClose,
            accountSession = session,
            marketFocus = marketFocus,
            contextSelection = selection,
            onOpenKeyboardWorkspace = { tab.value = ProductTab.AI; workspace.value = AiWorkspace.KEYBOARD },
            onOpenTrial = { onOpenFeature(Routes.Product.KeyboardTrial) },
            onOpenCustomPersona = { onOpenFeature(Routes.Product.Feature(ProductFeature.CUSTOM_PERSONA.id)) },
            onSignIn = { onOpenCommercial(Routes.Product.Commercial(CommercialAction.SIGN_IN.id)) },
            onOpenSettings = onOpenSettings,
        )
        AnimatedContent(targetState = destination, contentKey = { it.order }, label = "productShellDestination") {
            content(this, it)
        }
    }
}
