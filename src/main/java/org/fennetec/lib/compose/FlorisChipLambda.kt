/*
 * Wraps one string in composable content chosen by an integer selector, so a single holder can
 * render plain text, styled text, a notice, a bubble or one of several screens. The when block
 * below picks the composable once, when the object is built, and stores it in content. invoke
 * later forwards both of its arguments to that stored lambda. Ids that are not listed fall through
 * to a small monospace label.
 */
package org.fennetec.lib.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.quamemex.keyboard.product.ui.LocalQuameMexAppPalette
import app.quamemex.keyboard.product.ui.Notice
import app.quamemex.keyboard.product.ui.TrialMessageBubble
import app.mojikey.keyboard.R

import dev.garroren.fennetec.app.devtools.AndroidSettingsScreen
import dev.garroren.fennetec.app.ext.ExtensionExportScreen
import dev.garroren.fennetec.app.ext.ExtensionNotFoundScreen
import dev.garroren.fennetec.app.ext.ExtensionViewScreen

/**
 * Composable content that renders [arg1]; [classId] selects how it is shown.
 */
private class FlorisChipLambda(val classId: Int, val arg1: String) : Function2<Any?, Any?, Unit> {
  // The leading argument is not used.
  constructor(unused: Int, classId: Int, arg1: String) : this(classId, arg1)

  /**
   * The selector is evaluated only here, in the initializer, so every invoke reuses the same
   * lambda.
   */
  private val content: @Composable () -> Unit = when (classId) {
    // These six ids render identically: a single line cut off with an ellipsis, so id 19 looks the
    // same as id 0.
    0, 17, 18, 19, 20, 21 -> {
      { Text(arg1, overflow = TextOverflow.Ellipsis, maxLines = 1) }
    }
    1, 2, 13, 14 -> {
      { Text(arg1) }
    }
    3 -> {
      { Notice(arg1) }
    }
    4 -> {
      {
        // The colour comes from the app palette's onBackground, while the type style is Material's
        // bodyLarge.
        Text(
          arg1,
          modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
          color = LocalQuameMexAppPalette.current.onBackground,
          style = MaterialTheme.typography.bodyLarge,
        )
      }
    }
    5 -> {
      { TrialMessageBubble(arg1) }
    }
    6 -> {
      { AndroidSettingsScreen(arg1) }
    }
    7, 8, 12, 16 -> {
      {
        Text(
          arg1,
          color = MaterialTheme.colorScheme.secondary,
          fontWeight = FontWeight.Bold,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
        )
      }
    }
    9 -> {
      { ExtensionExportScreen(arg1) }
    }
    10 -> {
      { ExtensionNotFoundScreen(arg1) }
    }
    11 -> {
      { ExtensionViewScreen(arg1) }
    }
    // arg1 is not shown directly; it is passed to the string resource as its "name" argument.
    15 -> {
      { Text(stringRes(R.string.action__delete_confirm_message, "name" to arg1)) }
    }
    22 -> {
      {
        Text(
          arg1,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = MaterialTheme.typography.titleSmall,
        )
      }
    }
    else -> {
      {
        // Fallback for every unmatched id, including negative ids and ids above 22: a 10sp
        // monospace label whose content colour has its alpha set to 0.56.
        Text(
          arg1,
          modifier = Modifier.padding(start = 6.dp, end = 6.dp, bottom = 4.dp),
          color = LocalContentColor.current.copy(alpha = 0.56f),
          fontSize = 10.sp,
          fontWeight = FontWeight.Normal,
          fontFamily = FontFamily.Monospace,
        )
      }
    }
  }

  /**
   * Both arguments pass to content unchanged and in the same order.
   */
  override fun invoke(param1: Any?, param2: Any?) {
    // Composable lambdas compile to functions taking the composer and the change flags.
    @Suppress("UNCHECKED_CAST")
    (content as (Any?, Any?) -> Any?).invoke(param1, param2)
  }
}
