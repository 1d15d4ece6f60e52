package app.quamemex.keyboard.product.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.mojikey.keyboard.R

/** The shell's bottom tabs; the AI tab holds the market and the keyboard workspace. */
enum class ProductTab(@StringRes val labelRes: Int) {
    HOME(R.string.quamemex_tab_home),
    AI(R.string.quamemex_tab_ai),
    MY(R.string.quamemex_tab_my),
}

@Composable
fun ProductBottomBar(tab: ProductTab, onSelect: (ProductTab) -> Unit) {
    val theme = LocalQuameMexAppTheme.current
    val palette = LocalQuameMexAppPalette.current
    val motionPolicy = QuameMexColors.rememberQuameMexMotionPolicy()
    Box(Modifier.height(76.dp)) {
        ProductShellBottomBarLambda(theme == QuameMexAppTheme.BLUE_ORANGE, tab, palette.primary, motionPolicy, onSelect)()
    }
}

