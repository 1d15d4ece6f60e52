package dev.garroren.fennetec.app.setup

import android.content.Context

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import app.mojikey.keyboard.R

import org.fennetec.lib.compose.florisHorizontalScroll
import org.fennetec.lib.compose.florisVerticalScroll
import org.fennetec.lib.compose.stringRes

/**
 * Shows the bundled project license text, or an error message if the asset could not be loaded.
 */
@Composable
fun ProjectLicenseContent(context: Context) {
    // Horizontal scrolling gives the text unbounded width, so long lines keep their layout and can
    // be scrolled sideways. Selection allows copying.
    SelectionContainer(modifier = Modifier.fillMaxSize().florisVerticalScroll().florisHorizontalScroll()) {
        // Reading the asset gives a Result. On failure, the exception message fills the error
        // string, or an empty string if it has none.
        val text = runCatching { context.assets.open("license/project_license.txt").bufferedReader().use { it.readText() } }
            .getOrElse { stringRes(R.string.about__project_license__error_license_text_failed, "error_message" to it.message.orEmpty()) }
        // Monospace at 10 sp keeps the license's fixed-width alignment.
        Text(text = text, fontSize = 10.sp, fontFamily = FontFamily.Monospace)
    }
}
