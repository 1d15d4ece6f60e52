/*
 * Draws a summary row with a check-circle icon followed by a bold title and a smaller body text,
 * both taken from string resources, using colours read from LocalQuameMexAppPalette at composition
 * time. The enabled flag switches the icon and title between primary and secondary. The scale
 * factor multiplies every font size and line height, while paddings, spacing and the icon size
 * stay fixed in dp.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.mojikey.keyboard.R

/**
 * 已启用摘要行：勾选圆形图标，加一段标题与正文说明。
 *
 * 配色来自当前应用主题 token：
 * - 图标色：`primary`或 `secondary`（启用/禁用分支）
 * - 标题色：同图标色
 * - 正文色：`onBackground`
 */
internal class EnabledSummaryContent(
    private val enabled: Boolean,
    private val scale: Float,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 17.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 勾选圆形图标
            val iconColor = if (!enabled) LocalQuameMexAppPalette.current.secondary else LocalQuameMexAppPalette.current.primary
            // The null contentDescription leaves the icon undescribed for accessibility services,
            // so the title text carries the meaning.
            Icon(
                imageVector = Icons.Filled.CheckCircle,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = iconColor,
            )
            Column(
                modifier = Modifier.padding(start = 14.dp),
            ) {
                // This uses the same condition as the icon colour, so the icon and title always
                // share one colour.
                val titleColor = if (!enabled) LocalQuameMexAppPalette.current.secondary else LocalQuameMexAppPalette.current.primary
                // A scale of 1 gives 18 sp text on a 22 sp line, and a scale of 1.5 gives 27 sp on
                // 33 sp.
                Text(
                    text = stringResource(R.string.quamemex_super_talk_enabled_summary),
                    color = titleColor,
                    fontSize = (18f * scale).sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Black,
                    lineHeight = (22f * scale).sp,
                )
                // This 4 dp gap between the title and the body does not change with scale.
                Spacer(modifier = Modifier.height(4.dp))
                // The body uses onBackground whatever the enabled flag is, so only the icon and
                // title show the state.
                Text(
                    text = stringResource(R.string.quamemex_super_talk_enabled_body),
                    color = LocalQuameMexAppPalette.current.onBackground,
                    fontSize = (13f * scale).sp,
                    lineHeight = (18f * scale).sp,
                )
            }
        }
    }
}
