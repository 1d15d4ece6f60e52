/*
 * Hosts the shell's current destination inside AnimatedContent, so a change of destination plays
 * the transition built by ProductShellLambda21 with variant 0. All the repositories, states and
 * callbacks the class holds pass unchanged into ProductShellLambda23, together with the padding
 * given to invoke, and ProductShellLambda23 draws the content. The class reads none of these
 * values itself; it only sets up the animation.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.quamemex.keyboard.product.abuse.AndroidAbuseReportSender
import app.quamemex.keyboard.product.auth.AuthRepository
import app.quamemex.keyboard.product.data.ProductCatalogRepository
import app.quamemex.keyboard.product.data.ProductContextRepository
import app.quamemex.keyboard.product.model.ContextSelection

/** Animated destination content of `ProductShell`. */
class ProductShellLambda20(
  private val destination: ProductShellDestination,
  private val motionPolicy: QuameMexMotionPolicy,
  private val authRepository: AuthRepository,
  private val isAuthGateActive: MutableState<Boolean>,
  private val isDeleteBusy: MutableState<String?>,
  private val onClearDeleteState: () -> Unit,
  private val isDeleteError: MutableState<Boolean>,
  private val deleteError: MutableState<String?>,
  private val onTabSelected: MutableState<String>,
  private val onDeleteAccount: AndroidAbuseReportSender,
  private val onReport: MutableState<Boolean>,
  private val onReportReasonSelected: MutableState<Boolean>,
  private val onReportSubmit: () -> Unit,
  private val onReportCancel: MutableState<String?>,
  private val onAutoEditPrompt: MutableState<Boolean>,
  private val onAutoTemplateSelected: (AutoEditPrompt) -> Unit,
  private val catalogRepository: ProductCatalogRepository,
  private val onRetryCatalog: () -> Unit,
  private val catalogLoadState: State<Boolean>,
  private val contextRepository: ProductContextRepository,
  private val contextLoadState: State<List<KeyboardNodeView>>,
  private val onSelectContext: (ContextSelection) -> Unit,
  private val onPaywallCancel: () -> Unit,
  private val onPaywallSubscriptionState: State<Boolean>,
  private val paywallSubscriptionState: MutableState<Boolean>,
  private val onPaywallRestore: State<String?>,
  private val remindAnnually: State<PaywallProduct?>,
  private val contentState: State<*>,
) {
  /**
   * values is the padding the caller passes in, forwarded as is to ProductShellLambda23.
   */
  @Composable
  operator fun invoke(values: PaddingValues) {
    // The transition spec is remembered per motionPolicy, so a different policy rebuilds it, while
    // recompositions with the same policy reuse it.
    val settingsRowIcon = remember(this.motionPolicy) { ProductShellLambda21(0, this.motionPolicy) }
    // Keys content by destination order: two destinations with the same order count as the same
    // content, so AnimatedContent does not animate between them, while a change of order starts
    // the transition.
    val quameMexThemeStyles = remember { { destination: ProductShellDestination -> destination.order } }
    // targetState is the destination field, so a new ProductShellLambda20 built with another
    // destination is what starts the animation; the label only names the animation for tooling.
    AnimatedContent(
      targetState = this.destination,
      transitionSpec = settingsRowIcon,
      label = "productShellDestination",
      contentKey = quameMexThemeStyles,
      content =
        ProductShellLambda23(
          this.authRepository,
          this.isAuthGateActive,
          values,
          this.isDeleteBusy,
          this.onClearDeleteState,
          this.isDeleteError,
          this.deleteError,
          this.onTabSelected,
          this.onDeleteAccount,
          this.onReport,
          this.onReportReasonSelected,
          this.onReportSubmit,
          this.onReportCancel,
          this.onAutoEditPrompt,
          this.onAutoTemplateSelected,
          this.catalogRepository,
          this.onRetryCatalog,
          this.catalogLoadState,
          this.contextRepository,
          this.contextLoadState,
          this.onSelectContext,
          this.onPaywallCancel,
          this.onPaywallSubscriptionState,
          this.paywallSubscriptionState,
          this.onPaywallRestore,
          this.remindAnnually,
          this.contentState,
        ),
    )
  }
}
