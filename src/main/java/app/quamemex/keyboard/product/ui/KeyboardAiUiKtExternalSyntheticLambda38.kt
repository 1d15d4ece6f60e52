/*
 * Provides two single-argument callbacks selected by classId. Branch 0 fills a lazy grid with one
 * opening option board per catalog category and sends option taps back to the controller. Branch 1
 * reacts to new layout coordinates of a legacy text field and always stores them. When the field
 * is enabled, it also updates selection toolbar and handle visibility and reports the focused
 * rectangle. For the current input session, it then pushes layout geometry to the platform text
 * input service.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.text.BasicTextKt
import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.TextLayoutResultProxy
import androidx.compose.foundation.text.selection.SimpleLayoutKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState
import kotlin.jvm.functions.Function1
import kotlin.reflect.full.`KClasses$$Lambda$2`

/**
 * The slots are positional: first through fourth and fifth hold different objects in each branch.
 * flag is aiEnabled in branch 0 and enabled in branch 1.
 */
class KeyboardAiUiKtExternalSyntheticLambda38 private constructor(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val flag: Boolean,
    private val fifth: Any?,
) : Function1<Any?, Any?> {
    /**
     * Branch 0 constructor; versionLabel is stored in fifth.
     */
    public constructor(
        controller: KeyboardAiController,
        state: KeyboardAiState,
        metrics: KeyboardReplyActionMetrics,
        colors: KeyboardAiControlColors,
        aiEnabled: Boolean,
        versionLabel: String,
    ) : this(
        0,
        controller,
        state,
        metrics,
        colors,
        aiEnabled,
        versionLabel,
    )

    /**
     * Branch 1 constructor. The arguments are reordered so that windowInfo is second, manager
     * third, value fourth, enabled becomes flag and offsetMapping is fifth.
     */
    public constructor(
        legacyTextFieldState: LegacyTextFieldState,
        enabled: Boolean,
        windowInfo: WindowInfo,
        manager: TextFieldSelectionManager,
        value: TextFieldValue,
        offsetMapping: OffsetMapping,
    ) : this(
        1,
        legacyTextFieldState,
        windowInfo,
        manager,
        value,
        enabled,
        offsetMapping,
    )

    override fun invoke(p0: Any?): Any =
        when (this.classId) {
            0 -> {
                val controller =
                    (this.first as KeyboardAiController)
                val state =
                    (this.second as KeyboardAiState)
                val metrics =
                    (this.third as KeyboardReplyActionMetrics)
                val colors =
                    (this.fourth as KeyboardAiControlColors)
                val content =
                    (p0 as LazyGridIntervalContent)
                // The category list is read once when the grid content is built. Count, keys and
                // item bodies all index into this same list, so they stay consistent with each
                // other.
                val categories = (controller.catalog.openingCategories())
                // Keys come from category ids, and lazy grid keys must be unique, so two
                // categories with the same id would clash.
                content.items(
                    count = categories.size,
                    key = { index: Int ->
                        categories[index].id
                    },
                    contentType = { null },
                    itemContent = @Composable { index: Int ->
                        val category =
                            categories[index]
                        // Every board receives the same selection snapshot, metrics, colors and
                        // aiEnabled flag. A tapped option updates the controller with the category
                        // id and option id, using the selection derived from the captured state.
                        OpeningOptionBoard(
                            category = category,
                            selection = state.selection,
                            metrics =
                                metrics,
                            colors =
                                colors,
                            aiEnabled =
                                flag,
                            onOption = { option ->
                                controller.updateSelectedOpeningOption(
                                    selection = controller.selectedOpeningSelection(
                                        state
                                    ),
                                    categoryId = category.id,
                                    optionId = option.id,
                                )
                            }
                        )
                    }
                )
                Unit
            }
            else -> {
                val legacyTextFieldState =
                    (this.first as LegacyTextFieldState)
                val windowInfo =
                    (this.second as WindowInfo)
                val manager =
                    (this.third as TextFieldSelectionManager)
                val value =
                    (this.fourth as TextFieldValue)
                val offsetMapping =
                    (this.fifth as OffsetMapping)
                val coordinates =
                    (p0 as LayoutCoordinates)
                // The coordinates are stored before any check, so they are kept even when the
                // field is disabled.
                legacyTextFieldState.layoutCoordinates = coordinates
                // If a layout result exists, it records the same coordinates as its inner text
                // field coordinates. The session update below reads them back from there.
                legacyTextFieldState.layoutResult?.let {
                    it.innerTextFieldCoordinates = coordinates
                }
                if (this.flag) {
                    // In selection mode, the toolbar appears only when the state asks for a
                    // floating toolbar and the window has focus; otherwise it is hidden.
                    if (legacyTextFieldState.handleState ==
                        HandleState.Selection
                    ) {
                        if (legacyTextFieldState
                                .showFloatingToolbar &&
                            windowInfo.isWindowFocused
                        ) {
                            manager.showSelectionToolbar()
                        } else {
                            manager.hideSelectionToolbar()
                        }
                        // The argument true asks about the start handle, and false about the end
                        // handle.
                        legacyTextFieldState
                            .showSelectionHandleStart =
                            SimpleLayoutKt.isSelectionHandleInVisibleBound(
                                manager,
                                true
                            )
                        legacyTextFieldState
                            .showSelectionHandleEnd =
                            SimpleLayoutKt.isSelectionHandleInVisibleBound(
                                manager,
                                false
                            )
                        // In selection mode the cursor handle shows only when the selection is
                        // collapsed, for example when start and end are both 3.
                        legacyTextFieldState.showCursorHandle =
                            value.selection.collapsed
                    } else if (legacyTextFieldState.handleState ==
                        HandleState.Cursor
                    ) {
                        // In cursor mode, cursor handle visibility uses the start-handle check. In
                        // any other handle state, no handle flags are changed.
                        legacyTextFieldState.showCursorHandle =
                            SimpleLayoutKt.isSelectionHandleInVisibleBound(
                                manager,
                                true
                            )
                    }
                    // The focused rectangle is reported on every layout while the field is
                    // enabled, after the handle flags are updated.
                    BasicTextKt.notifyFocusedRect(
                        legacyTextFieldState,
                        value,
                        offsetMapping,
                    )
                    legacyTextFieldState.layoutResult?.let { layoutResult: TextLayoutResultProxy ->
                        val inputSession = legacyTextFieldState.inputSession
                        // All four conditions must hold: a session, focus, attached inner
                        // coordinates and decoration box coordinates. The non-null assertions
                        // below rely on them.
                        if (inputSession != null &&
                            legacyTextFieldState.hasFocus &&
                            layoutResult.innerTextFieldCoordinates
                                ?.isAttached == true &&
                            layoutResult.decorationBoxCoordinates != null
                        ) {
                            val innerTextFieldCoordinates =
                                layoutResult.innerTextFieldCoordinates!!
                            // The transform wraps the inner text field coordinates and is passed
                            // to the platform service together with both bounds.
                            val transform =
                                `KClasses$$Lambda$2`(
                                    1,
                                    innerTextFieldCoordinates
                                )
                            val innerTextFieldBounds =
                                SimpleLayoutKt.visibleBounds(innerTextFieldCoordinates)
                            // With clipBounds false, this gives the decoration box's full bounds
                            // in inner text field coordinates. The inner field's bounds above are
                            // whatever visibleBounds returns.
                            val decorationBoxBounds =
                                innerTextFieldCoordinates
                                    .localBoundingBoxOf(
                                        layoutResult.decorationBoxCoordinates!!,
                                        clipBounds = false
                                    )
                            // Only the session that is still current may receive layout updates
                            if (inputSession.textInputService._currentInputSession.get() == inputSession) {
                                inputSession.platformTextInputService.updateTextLayoutResult(
                                    value,
                                    offsetMapping,
                                    layoutResult.value,
                                    transform,
                                    innerTextFieldBounds,
                                    decorationBoxBounds,
                                )
                            }
                        }
                    }
                }
                Unit
            }
        }
}
