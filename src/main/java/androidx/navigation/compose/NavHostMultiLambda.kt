/*
 * Packs three unrelated one-argument callbacks into one class, choosing between them by a classId
 * that the constructor sets. Id 0 picks the NavHost content transition. It keeps a float z-index
 * per back stack entry id in a shared MutableObjectFloatMap, so a later transition continues from
 * the z-index of its starting entry. Id 1 fills a lazy grid with the pinned, recent and simple
 * emoji sections, in that order. Any other id handles the start of a drag in the quick action
 * editor. It moves the action under the pointer into a held-action state, marks its slot with
 * DragMarkerAction, and records the pointer offset and item size.
 */
package androidx.navigation.compose

import androidx.collection.MutableObjectFloatMap
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.navigation.NavBackStackEntry
import app.quamemex.keyboard.product.ui.SimpleItemContent
import app.quamemex.keyboard.product.ui.SimpleItems
import coil3.ImageLoader
import dev.garroren.fennetec.ime.media.emoji.EmojiMappingForView
import dev.garroren.fennetec.ime.media.emoji.EmojiSectionContent
import dev.garroren.fennetec.ime.media.emoji.EmojiSectionItems
import dev.garroren.fennetec.ime.smartbar.HeaderLambda
import dev.garroren.fennetec.ime.smartbar.quickaction.DragMarkerAction
import dev.garroren.fennetec.ime.smartbar.quickaction.NoopAction
import dev.garroren.fennetec.ime.smartbar.quickaction.QuickAction
import dev.garroren.fennetec.ime.smartbar.quickaction.QuickActionsEditorPanelKt
import kotlin.time.`InstantKt$$ExternalSyntheticLambda0`
import kotlinx.coroutines.CoroutineScope

/**
 * The seven generic fields mean different things for each classId. Each public constructor stores
 * its arguments in its own order, and invoke casts them back in that same order.
 */
class NavHostMultiLambda private constructor(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val sixth: State<*>,
    private val seventh: MutableState<*>,
) : Function1<Any, Any> {
    // NavHost content transition
    constructor(
        map: MutableObjectFloatMap<String>,
        composeNavigator: ComposeNavigator,
        function1: Function1<*, *>,
        function12: Function1<*, *>,
        function13: Function1<*, *>,
        state: State<*>,
        navigator: MutableState<*>
    ) : this(0, map, composeNavigator, function1, function12, function13, state, navigator)

    // Quick action drag start handler
    constructor(
        persistentList: SnapshotStateList<*>,
        persistentList2: SnapshotStateList<*>,
        lazyGridState: LazyGridState,
        quickAction2: MutableState<*>,
        quickAction: MutableState<*>,
        intOffset: MutableState<*>,
        intSize: MutableState<*>
    ) : this(2, persistentList, persistentList2, lazyGridState, quickAction, intOffset, intSize, quickAction2)

    // Emoji palette grid builder
    constructor(
        emojiMappingForView: EmojiMappingForView,
        lazy: Lazy<*>,
        coroutineScope: CoroutineScope,
        imageLoaderBuilder: ImageLoader.Builder,
        state: MutableState<*>,
        state1: State<*>,
        mutableIntState: ParcelableSnapshotMutableIntState
    ) : this(1, emojiMappingForView, lazy, coroutineScope, imageLoaderBuilder, mutableIntState, state1, state)

    override fun invoke(p0: Any): Any {
        // Ids 0 and 1 have their own branches. Every other id, including the 2 set by the drag
        // constructor, falls through to the quick action branch.
        return when (classId) {
            0 -> {
                val map = first as MutableObjectFloatMap<String>
                val composeNavigator = second as ComposeNavigator
                val function1 = third as Function1<Any, Any>
                val function12 = fourth as Function1<Any, Any>
                val function13 = fifth as Function1<Any, Any>
                val navigator = seventh

                val animatedScope = p0 as AnimatedContentTransitionScope<NavBackStackEntry>
                val entries = sixth.value as List<Any?>
                // If the entry being left is no longer in the current entries list, the transition
                // is empty and the z-index map is left untouched.
                if (!entries.contains(animatedScope.initialState)) {
                    EnterTransition.None togetherWith ExitTransition.None
                } else {
                    val initialId = animatedScope.initialState.id
                    // The first time an entry is seen, its z-index is stored as 0 so later lookups
                    // find it. For example, a start entry "a" with no key gets 0.
                    val keyIndex = map.findKeyIndex(initialId)
                    var zIndex = if (keyIndex >= 0) map.values[keyIndex] else {
                        map.set(initialId, 0.0f); 0.0f
                    }
                    val targetId = animatedScope.targetState.id
                    val initialIdLocal = animatedScope.initialState.id
                    // When the target id equals the initial id, the z-index carries over
                    // unchanged.
                    if (targetId != initialIdLocal) {
                        // A forward move raises the z-index by one, and a pop or a true navigator
                        // state lowers it by one. For example, going a→b stores b=1, and popping
                        // back from b gives 1−1=0 for a.
                        if (!(composeNavigator.isPop.value as Boolean) && !(navigator.value as Boolean)) {
                            zIndex += 1.0f
                        } else {
                            zIndex -= 1.0f
                        }
                    }
                    val targetId2 = animatedScope.targetState.id
                    // The z-index is stored under the target id, so the next transition that
                    // starts from this entry reads it back.
                    map.set(targetId2, zIndex)
                    val enter = function1.invoke(animatedScope) as EnterTransition
                    val exit = function12.invoke(animatedScope) as ExitTransition
                    val sizeTransform = function13.invoke(animatedScope) as SizeTransform
                    // The z-index goes into the ContentTransform, so entries at higher levels draw
                    // above lower ones.
                    ContentTransform(enter, exit, zIndex, sizeTransform)
                }
            }

            1 -> {
                val emojiMappingForView = first as EmojiMappingForView
                val lazy = second as Lazy<*>
                val coroutineScope = third as CoroutineScope
                val imageLoaderBuilder = fourth as ImageLoader.Builder
                val mutableIntState = fifth as ParcelableSnapshotMutableIntState

                val scope = p0 as LazyGridIntervalContent
                val pinnedEmojis = emojiMappingForView.pinned as List<*>
                val simpleEmojis = emojiMappingForView.simple
                val recentEmojis = emojiMappingForView.recent as List<*>
                val state = seventh
                val state1 = sixth

                // A section adds a header item and its emoji items only when its list is not
                // empty, so an empty pinned list leaves no "header_pinned" row.
                if (pinnedEmojis.isNotEmpty()) {
                    LazyGridIntervalContent.`item$default`(
                        scope,
                        "header_pinned",
                        `InstantKt$$ExternalSyntheticLambda0`(26),
                        ComposableLambdaImpl(-744530028, false, HeaderLambda(25)),
                        4
                    )
                    // The key function is null, and EmojiSectionItems supplies the per-index
                    // lambda. The final argument of EmojiSectionContent is 0 for pinned and 1 for
                    // recent, matching the first argument given to EmojiSectionItems.
                    scope.`items$1`(
                        pinnedEmojis.size,
                        null,
                        EmojiSectionItems(0, pinnedEmojis),
                        ComposableLambdaImpl(
                            -1117249557, true,
                            EmojiSectionContent(
                                pinnedEmojis,
                                lazy,
                                coroutineScope,
                                imageLoaderBuilder,
                                state,
                                state1,
                                mutableIntState,
                                0
                            )
                        )
                    )
                }

                // The recent section is added after the pinned one, so it always appears below it
                // in the grid.
                if (recentEmojis.isNotEmpty()) {
                    LazyGridIntervalContent.`item$default`(
                        scope,
                        "header_recent",
                        `InstantKt$$ExternalSyntheticLambda0`(26),
                        ComposableLambdaImpl(2008623243, false, HeaderLambda(26)),
                        4
                    )
                    scope.`items$1`(
                        recentEmojis.size,
                        null,
                        EmojiSectionItems(1, recentEmojis),
                        ComposableLambdaImpl(
                            -1117249557, true,
                            EmojiSectionContent(
                                recentEmojis,
                                lazy,
                                coroutineScope,
                                imageLoaderBuilder,
                                state,
                                state1,
                                mutableIntState,
                                1
                            )
                        )
                    )
                }

                // The simple section has no header item and comes last. It reuses the same lazy,
                // scope, loader and state values as the other sections.
                if (simpleEmojis.isNotEmpty()) {
                    scope.`items$1`(
                        simpleEmojis.size,
                        null,
                        SimpleItems(23, simpleEmojis),
                        ComposableLambdaImpl(
                            -1117249557, true,
                            SimpleItemContent(
                                simpleEmojis,
                                lazy,
                                coroutineScope,
                                imageLoaderBuilder,
                                state,
                                state1,
                                mutableIntState
                            )
                        )
                    )
                }
                Unit
            }

            else -> {
                val persistentList = first as SnapshotStateList<QuickAction>
                val persistentList2 = second as SnapshotStateList<QuickAction>
                val lazyGridState = third as LazyGridState
                val quickAction = fourth as MutableState<QuickAction>
                val intOffset = fifth as MutableState<IntOffset>
                val intSize = sixth as MutableState<IntSize>
                val quickAction2 = seventh as MutableState<QuickAction>

                // Truncate the drag offset to whole pixels, packed as an IntOffset
                val packedValue = (p0 as Offset).packedValue
                // The high 32 bits hold x as float bits and the low 32 bits hold y. Each is
                // truncated toward zero with toInt and packed again, so Offset(12.7, −3.4) becomes
                // IntOffset(12, −3). Masking the low half keeps a negative y from overwriting the
                // x bits.
                val offset = (Float.fromBits((packedValue shr 32).toInt()).toInt().toLong() shl 32) or
                        (Float.fromBits((packedValue and 0xffffffffL).toInt()).toInt().toLong() and 0xffffffffL)
                val dragAction = DragMarkerAction
                val noopAction = NoopAction
                // The helper looks up the grid item under the pointer. When it returns null,
                // nothing changes.
                val item = QuickActionsEditorPanelKt.`QuickActionsEditorPanel$findItemForOffsetOrClosestInRow`(
                    lazyGridState,
                    offset
                )
                if (item != null) {
                    val index = item.index
                    // Grid layout: single action at index 1, first list from index 3,
                    // second list after the first list and one more item
                    val isBackRow = if (index == 1) 0 else -1
                    // Worked case: if the first list has 4 entries, index 3..6 maps to backIdx
                    // 0..3. Any other index gives −1.
                    val backIdx = if (index in 3..(persistentList.size + 3 - 1)) index - 3 else -1
                    // Continuing that case with a second list of 5 entries, index 8..12 maps to
                    // frontIdx 0..4. Indices 0, 2 and 7 match no slot.
                    val frontIdx = if (index in (persistentList.size + 4)..(persistentList2.size + persistentList.size + 4 - 1)) index - (persistentList.size + 4) else -1

                    // The single slot is checked first, then the first list, then the second. A
                    // slot that holds NoopAction is never picked up.
                    if (isBackRow != -1 && quickAction2.value != noopAction) {
                        quickAction.value = quickAction2.value
                        quickAction2.value = dragAction
                    } else if (backIdx != -1 && persistentList[backIdx] != noopAction) {
                        quickAction.value = persistentList[backIdx]
                        // The picked action moves into quickAction, and its slot becomes
                        // DragMarkerAction, so the action appears in only one place while it is
                        // dragged.
                        persistentList[backIdx] = dragAction
                    } else {
                        if (frontIdx == -1 || persistentList2[frontIdx] == noopAction) {
                            // Returning here skips the offset and size updates, so an empty or
                            // unmatched slot leaves all state unchanged.
                            return Unit
                        }
                        quickAction.value = persistentList2[frontIdx]
                        persistentList2[frontIdx] = dragAction
                    }

                    // The offset and size are recorded only after an action has been picked up,
                    // and they use the truncated pixel offset, not the raw float one.
                    intOffset.value = IntOffset(offset)
                    val intSize2 = item.size
                    intSize.value = IntSize(intSize2)
                }
                Unit
            }
        }
    }
}
