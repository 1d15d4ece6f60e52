package app.quamemex.keyboard.product.locale

import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import android.content.res.Configuration
import java.util.Locale

/** The runtime locale controller; readers handle a null value. */
val LocalQuameMexRuntimeLocaleController = staticCompositionLocalOf<QuameMexRuntimeLocaleController?> { null }

/** Wraps [content] in a context and configuration localized to the product locale, English. */
@Composable
fun ProvideQuameMexProductLocale(content: @Composable () -> Unit) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Read before LocalContext is replaced, as its lookup falls back to LocalContext.
    val registryOwner = LocalActivityResultRegistryOwner.current
    val productLocale = QuameMexProductLocale.ENGLISH
    val localizedContext = remember(context, productLocale, configuration) {
        val localizedConfiguration = Configuration(configuration)
        localizedConfiguration.setLocale(Locale.forLanguageTag(productLocale.languageTag))
        context.createConfigurationContext(localizedConfiguration)
    }
    val provided = listOfNotNull(
        registryOwner?.let { LocalActivityResultRegistryOwner provides it },
        LocalContext provides localizedContext,
        LocalConfiguration provides localizedContext.resources.configuration,
    )
    CompositionLocalProvider(*provided.toTypedArray(), content = content)
}
