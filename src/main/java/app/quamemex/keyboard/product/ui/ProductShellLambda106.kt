/*
 * Provides three Compose building blocks for the keyboard app's screens: a setup prompt with a
 * full-width action button, a clipboard entry preview, and a row of smartbar quick-action buttons.
 * Each composable draws only from its parameters and composition locals and holds no state of its
 * own, apart from the remembered decode result in the clipboard preview. The clipboard preview
 * picks its content from the item type: images and videos load from files under the app's
 * no-backup directory, and any other type is shown as text. The quick-actions row places the
 * overflow toggle at the front or the back depending on a state flag.
 */
package app.quamemex.keyboard.product.ui

import android.content.ContentUris
import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.outlined.Vibration
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.mojikey.keyboard.R
import dev.garroren.fennetec.ime.clipboard.ClipTextItemDescription
import dev.garroren.fennetec.ime.clipboard.provider.ClipboardItem
import dev.garroren.fennetec.ime.clipboard.provider.ItemType
import dev.garroren.fennetec.ime.keyboard.ComputingEvaluator
import dev.garroren.fennetec.ime.smartbar.quickaction.QuickAction
import dev.garroren.fennetec.ime.smartbar.quickaction.QuickActionButton
import dev.garroren.fennetec.ime.smartbar.quickaction.ToggleOverflowPanelAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.fennetec.lib.compose.florisVerticalScroll
import org.fennetec.lib.snygg.ui.SnyggText

/**
 * Shows the setup text with the button below it, using 14 dp and 16 dp spacers. roundedButton only
 * chooses the button shape: true gives 5 dp rounded corners, false keeps the theme's default
 * shape. Both buttons are 52 dp tall, fill the width and call onOpenSetup when tapped.
 */
@Composable
internal fun AnimatedVisibilityScope.HomeHero(
    setupBody: String,
    roundedButton: Boolean,
    onOpenSetup: () -> Unit,
    setupActionLabel: String,
) {
    val palette = LocalQuameMexAppPalette.current
    Column {
        Spacer(modifier = Modifier.height(14.dp))
        Text(text = setupBody, style = MaterialTheme.typography.bodyMedium, color = palette.onSurfaceVariant)
        Spacer(modifier = Modifier.height(16.dp))
        if (roundedButton) {
            Button(
                onClick = onOpenSetup,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(5.dp),
            ) { Text(setupActionLabel) }
        } else {
            Button(
                onClick = onOpenSetup,
                modifier = Modifier.fillMaxWidth().height(52.dp),
            ) { Text(setupActionLabel) }
        }
    }
}

/**
 * BoxScope is the receiver so the video badge can be aligned to the bottom-start corner of the
 * enclosing box. The image and video branches both resolve a local file from the item's URI id.
 * Any failure while decoding becomes an error text instead of an exception, except a null uri or
 * an id that cannot be parsed, which throw before runCatching.
 */
@Composable
internal fun BoxScope.ClipboardItemContent(
    item: ClipboardItem,
    context: Context,
    attributes: Map<String, Any>,
    scrollable: Boolean,
) {
    when (item.type) {
        ItemType.IMAGE -> {
            // The uri must be non-null for image items. parseId reads the trailing numeric path
            // segment, so a uri ending in /42 maps to the file clipboard_files/42.
            val id = ContentUris.parseId(item.uri!!)
            val noBackupFile = context.noBackupFilesDir
            val directory = java.io.File(noBackupFile, "clipboard_files")
            // mkdirs makes sure the folder exists before the file is looked up. It simply returns
            // false when the folder is already there.
            directory.mkdirs()
            val file = java.io.File(directory, "$id")
            // Keying remember on the id keeps recompositions from decoding the file again. A
            // cached failure also stays in place until the id changes, so a file that appears
            // later is not picked up for the same id.
            val bitmapImage = remember(id) {
                runCatching {
                    val exists = file.exists()
                    // A missing file makes check throw inside runCatching. Its message then
                    // becomes the failure text shown to the user.
                    check(exists) { "Unable to resolve image at ${file.absolutePath}" }
                    val file2 = file.absolutePath
                    (android.graphics.BitmapFactory.decodeFile(file2)
                        ?: error("Unable to decode image at ${file.absolutePath}")).asImageBitmap()
                }
            }
            // On success the bitmap is drawn at full width. On failure the exception message is
            // shown, with "Unknown error" used when the message is null.
            bitmapImage.fold(
                onSuccess = {
                    androidx.compose.foundation.Image(
                        bitmap = it,
                        modifier = Modifier.fillMaxWidth(),
                        contentDescription = null,
                    )
                },
                onFailure = {
                    SnyggText(
                        modifier = Modifier.fillMaxWidth(),
                        text = it.message ?: "Unknown error",
                    )
                }
            )
        }
        ItemType.VIDEO -> {
            // Video items resolve their file the same way as images: the id from the uri's last
            // segment, inside the same clipboard_files folder.
            val id = ContentUris.parseId(item.uri!!)
            val noBackupFile = context.noBackupFilesDir
            val directory = java.io.File(noBackupFile, "clipboard_files")
            directory.mkdirs()
            val file = java.io.File(directory, "$id")
            val bitmapImage = remember(id) {
                runCatching {
                    val exists = file.exists()
                    check(exists) { "Unable to resolve video at ${file.absolutePath}" }
                    // Newer APIs build the thumbnail at the video's own resolution
                    val bitmap = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        val metaData = android.media.MediaMetadataRetriever()
                        try {
                            metaData.setDataSource(file.absolutePath)
                            // Missing width or height metadata makes the !! below throw, and so
                            // does a non-numeric value in parseInt. Either case ends as a failure
                            // result, not a crash.
                            val width = metaData.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                            val height = metaData.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                            android.media.ThumbnailUtils.createVideoThumbnail(
                                file,
                                android.util.Size(
                                    java.lang.Integer.parseInt(width!!),
                                    java.lang.Integer.parseInt(height!!),
                                ),
                                null,
                            )
                        } finally {
                            // Runs in finally so the retriever is released whether the thumbnail
                            // is built or an exception is thrown.
                            metaData.release()
                        }
                    } else {
                        // The older API returns null when it cannot decode, which the error call
                        // below turns into a failure message.
                        @Suppress("deprecation")
                        android.media.ThumbnailUtils.createVideoThumbnail(
                            file.absolutePath,
                            android.provider.MediaStore.Images.Thumbnails.MINI_KIND,
                        )
                    }
                    (bitmap
                        ?: error("Unable to decode video at ${file.absolutePath}")).asImageBitmap()
                }
            }
            bitmapImage.fold(
                onSuccess = {
                    androidx.compose.foundation.Image(
                        bitmap = it,
                        modifier = Modifier.fillMaxWidth(),
                        contentDescription = null,
                    )
                    Icon(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(start = 4.dp, bottom = 4.dp)
                            .background(color = Color.White, shape = CircleShape),
                        imageVector = Icons.Filled.Videocam,
                        contentDescription = null,
                        tint = Color.Black,
                    )
                },
                onFailure = {
                    SnyggText(
                        modifier = Modifier.fillMaxWidth(),
                        text = it.message ?: "Unknown error",
                    )
                }
            )
        }
        else -> {
            val text = item.stringRepresentation()
            Column {
                ClipTextItemDescription(attributes, text)
                val localContext = LocalContext.current
                // When scrollable is false, the text gets only a full-width modifier and no scroll
                // modifier.
                SnyggText(
                    modifier = if (scrollable) Modifier.fillMaxWidth().florisVerticalScroll() else Modifier.fillMaxWidth(),
                    text = when (item.isSensitive) {
                        // Sensitive clips show a fixed placeholder string from resources instead
                        // of their actual content.
                        true -> localContext.resources.getString(R.string.clipboard__sensitive_clip_content)
                        else -> item.stringRepresentation()
                    },
                )
            }
        }
    }
}

/**
 * With overflow enabled, exactly one toggle is drawn: before the actions while the overflow is
 * visible and after them while it is hidden. With overflow disabled, no toggle appears. Each
 * evaluator.value read happens during composition, so a new evaluator triggers recomposition.
 */
@Composable
internal fun RowScope.QuickActionsRow(
    overflowEnabled: Boolean,
    quickActions: List<QuickAction>,
    overflowVisible: State<Boolean>,
    evaluator: State<ComputingEvaluator>,
) {
    if (overflowEnabled && overflowVisible.value) {
        QuickActionButton(
            ToggleOverflowPanelAction,
            evaluator.value,
        )
    }

    // Actions are drawn in list order, and an empty list leaves only the toggle, if there is one.
    for (action in quickActions) {
        QuickActionButton(
            action,
            evaluator.value,
        )
    }

    if (overflowEnabled && !overflowVisible.value) {
        QuickActionButton(
            ToggleOverflowPanelAction,
            evaluator.value,
        )
    }
}
