/*
 * Composable body that draws the product shell's Scaffold, using the background colour of the
 * palette provided through LocalQuameMexAppPalette. It builds two remembered composable lambdas
 * and hands both to the Scaffold. The first is built from ten of the shared states; the second
 * gets the destination, motion policy, repositories, callbacks and those same ten states. Because
 * both receive the same MutableState objects, a write made in one is seen by the other on its next
 * recomposition.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.material3.Scaffold_TvnljyQ
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import app.quamemex.keyboard.product.abuse.AndroidAbuseReportSender
import app.quamemex.keyboard.product.auth.AuthRepository
import app.quamemex.keyboard.product.data.ProductCatalogRepository
import app.quamemex.keyboard.product.data.ProductContextRepository

/**
 * Holds everything the two inner lambdas need: the ten MutableState<Any> fields go to both
 * lambdas, while the remaining fields go only to the second.
 */
class ProductShellLambda5(
    private val localImageUri: MutableState<Any>,
    private val pendingExportName: MutableState<Any>,
    private val shouldDeleteImage: MutableState<Any>,
    private val pendingDeletion: MutableState<Any>,
    private val pendingRename: MutableState<Any>,
    private val hasStorageAccess: MutableState<Any>,
    private val homeEmojiSettings: MutableState<Any>,
    private val profileArrivalTick: MutableState<Any>,
    private val showAdvLabels: MutableState<Any>,
    private val videoDetailId: MutableState<Any>,
    private val destination: ProductShellDestination,
    private val motionPolicy: QuameMexMotionPolicy,
    private val authRepository: AuthRepository,
    private val primaryAction: Function0<*>,
    private val abuseReportSender: AndroidAbuseReportSender,
    private val secondaryAction: Function0<*>,
    private val selectionCallback: Function1<*, *>,
    private val catalogRepository: ProductCatalogRepository,
    private val tertiaryAction: Function0<*>,
    private val tier: MutableState<*>,
    private val contextRepository: ProductContextRepository,
    private val firstExtraState: MutableState<*>,
    private val onVoiceDraftChanged: Function1<*, *>,
    private val onEditionFavoriteToggle: Function0<*>,
    private val messages: MutableState<*>,
    private val secondExtraState: MutableState<*>,
    private val replies: MutableState<*>,
    private val thirdExtraState: MutableState<*>,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(
        composer: ComposerImpl,
        i: Int,
    ) {
        // The composer gets a flag from the low two bits of i and the lowest bit itself; when
        // shouldExecute returns false, nothing is emitted and control reaches skipToGroupEnd.
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            // The palette is read from the composition on each run, so providing a different
            // palette changes the Scaffold's colour.
            val background = composer.consume(LocalQuameMexAppPalette).background
            // Both slot lambdas are wrapped by rememberComposableLambda under fixed keys, so they
            // are remembered at this position and their captured objects are updated on
            // recomposition; the background value fills the colour argument between them.
            Scaffold_TvnljyQ(
                null,
                null,
                rememberComposableLambda(
                    1939923410,
                    ProductShellLambda19(
                        localImageUri,
                        pendingExportName,
                        shouldDeleteImage,
                        pendingDeletion,
                        pendingRename,
                        hasStorageAccess,
                        homeEmojiSettings,
                        profileArrivalTick,
                        showAdvLabels,
                        videoDetailId,
                    ),
                    composer,
                ),
                null,
                null,
                0,
                background,
                0L,
                null,
                rememberComposableLambda(
                    1638541596,
                    ProductShellLambda20(
                        destination,
                        motionPolicy,
                        authRepository,
                        showAdvLabels,
                        profileArrivalTick,
                        primaryAction,
                        hasStorageAccess,
                        pendingRename,
                        homeEmojiSettings,
                        abuseReportSender,
                        pendingDeletion,
                        shouldDeleteImage,
                        secondaryAction,
                        localImageUri,
                        pendingExportName,
                        selectionCallback,
                        catalogRepository,
                        tertiaryAction,
                        tier,
                        contextRepository,
                        firstExtraState,
                        onVoiceDraftChanged,
                        onEditionFavoriteToggle,
                        messages,
                        videoDetailId,
                        secondExtraState,
                        replies,
                        thirdExtraState,
                    ),
                    composer,
                ),
                composer,
                805306752,
                443,
            )
            // Returning here keeps skipToGroupEnd from running after the Scaffold has been
            // emitted.
            return
        }
        composer.skipToGroupEnd()
    }
}
