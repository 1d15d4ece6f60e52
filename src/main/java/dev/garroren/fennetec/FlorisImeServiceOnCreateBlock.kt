// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dev.garroren.fennetec

import android.view.textclassifier.TextClassificationContext
import android.view.textclassifier.TextClassificationManager
import android.view.textclassifier.TextClassifier

import androidx.compose.foundation.text.selection.PlatformSelectionBehaviorsImpl
import androidx.compose.foundation.text.selection.SelectedTextType
import androidx.compose.material3.TooltipStateImpl
import androidx.room.EntityUpsertAdapter
import androidx.room.Room

import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiState

import dev.garroren.fennetec.app.FlorisAppActivity
import dev.garroren.fennetec.app.update.AppUpdateCoordinator
import dev.garroren.fennetec.ime.clipboard.provider.ClipboardFilesDatabase
import dev.garroren.fennetec.ime.clipboard.provider.ClipboardMediaProvider
import dev.garroren.fennetec.ime.engine.QuameMexInputEngineController
import dev.garroren.fennetec.ime.smartbar.CachedInlineSuggestionsChipStyleSet

import java.io.File

import kotlin.Result
import kotlin.collections.emptyList
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.text.Charsets

import org.fennetec.lib.snygg.SnyggSinglePropertySet

/**
 * Several coroutine bodies merged into one class; [classId] selects which body runs on [receiver].
 */
class FlorisImeServiceOnCreateBlock(
    val receiver: Any,
    completion: Continuation<Any?>?,
    val classId: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Builds a fresh instance carrying the same classId and receiver, casting the receiver to the
     * type that id expects, so a receiver of the wrong type throws ClassCastException here rather
     * than later in invokeSuspend. The value argument is ignored.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Any?> = when (classId) {
        0 -> FlorisImeServiceOnCreateBlock(receiver as FlorisImeService, completion as Continuation<Any?>, 0)
        1 -> FlorisImeServiceOnCreateBlock(receiver as PlatformSelectionBehaviorsImpl, completion as Continuation<Any?>, 1)
        2 -> FlorisImeServiceOnCreateBlock(receiver as TooltipStateImpl, completion as Continuation<Any?>, 2)
        3 -> FlorisImeServiceOnCreateBlock(receiver as KeyboardAiState, completion as Continuation<Any?>, 3)
        4 -> FlorisImeServiceOnCreateBlock(receiver as FlorisAppActivity, completion as Continuation<Any?>, 4)
        5 -> FlorisImeServiceOnCreateBlock(receiver as AppUpdateCoordinator, completion as Continuation<Any?>, 5)
        6 -> FlorisImeServiceOnCreateBlock(receiver as ClipboardMediaProvider, completion as Continuation<Any?>, 6)
        7 -> FlorisImeServiceOnCreateBlock(receiver as QuameMexInputEngineController, completion as Continuation<Any?>, 7)
        // Any classId outside 0 through 8 lands in this branch and expects an EntityUpsertAdapter
        // receiver.
        8 -> FlorisImeServiceOnCreateBlock(receiver as SnyggSinglePropertySet, completion as Continuation<Any?>, 8)
        else -> FlorisImeServiceOnCreateBlock(receiver as EntityUpsertAdapter, completion as Continuation<Any?>, 9)
    }

    /**
     * Each call runs on a new copy made by create and drives invokeSuspend directly with a
     * successful Unit result. p1 only passes through create, which does not use it.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (classId) {
        // For these ids the branch result is dropped and Unit is returned. Ids 1, 7 and 9 instead
        // return what invokeSuspend produced: the classification session, the engine factory's
        // result, or the file text.
        0, 2, 3, 4, 5, 6, 8 -> {
            (create(p1, p2 as Continuation<*>) as FlorisImeServiceOnCreateBlock).invokeSuspend(Result.success(Unit))
            Unit
        }
        else -> (create(p1, p2 as Continuation<*>) as FlorisImeServiceOnCreateBlock).invokeSuspend(Result.success(Unit))
    }

    /**
     * No branch has a suspension point, so a single call runs the selected body to completion.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed result is rethrown here, before any branch does its work.
        result.getOrThrow()
        return when (classId) {
            0 -> {
                val service = receiver as FlorisImeService
                service.keyboardManager.updateActiveEvaluators()
                Unit
            }
            1 -> {
                val impl = receiver as PlatformSelectionBehaviorsImpl
                val context = impl.context
                val selectedTextType = impl.selectedTextType
                // The session's widget type follows the selected text: for example, EditableText
                // maps to WIDGET_TYPE_EDITTEXT and UneditableText maps to WIDGET_TYPE_TEXTVIEW.
                val tcm = context.getSystemService(TextClassificationManager::class.java)
                val classificationSession =
                    tcm.createTextClassificationSession(
                        TextClassificationContext.Builder(
                            context.packageName,
                            when (selectedTextType) {
                                SelectedTextType.EditableText -> TextClassifier.WIDGET_TYPE_EDITTEXT
                                SelectedTextType.UneditableText -> TextClassifier.WIDGET_TYPE_TEXTVIEW
                            }
                        ).build()
                    )
                // The session is stored on the behaviors object and also returned as this body's
                // result.
                impl.textClassificationSession = classificationSession
                classificationSession
            }
            2 -> {
                (receiver as TooltipStateImpl).dismiss()
                Unit
            }
            3 -> {
                // Only the REWRITE panel triggers a sync; any other panel value leaves the rewrite
                // keyboard state alone.
                if ((receiver as KeyboardAiState).panel == KeyboardAiPanel.REWRITE) {
                    FlorisImeService.syncRewriteKeyboardState()
                }
                Unit
            }
            4 -> {
                val activity = receiver as FlorisAppActivity
                // The UI-ready flag is set first, then an update check runs with userInitiated
                // false; id 5 runs the same check with userInitiated true.
                activity.appUiReady = true
                activity.appUpdateCoordinator.check(userInitiated = false)
                Unit
            }
            5 -> {
                (receiver as AppUpdateCoordinator?)?.check(userInitiated = true)
                Unit
            }
            6 -> {
                val provider = receiver as ClipboardMediaProvider
                val context = provider.context
                val db =
                    Room.databaseBuilder(
                        context,
                        ClipboardFilesDatabase::class.java,
                        "clipboard_files"
                    ).apply {
                        // When the stored schema has no migration path, Room drops and recreates
                        // the tables, losing any saved clipboard file entries.
                        fallbackToDestructiveMigration()
                    }.build()
                val dao = db.clipboardFilesDao()
                provider.clipboardFilesDao = dao
                // A null DAO yields an empty list, so the cache stays unfilled but no error is
                // raised.
                val items = dao?.fetchAll() ?: emptyList()
                for (item in items) {
                    // Entries are keyed by id; a later item with a duplicate id replaces the
                    // earlier one.
                    provider.cachedFileInfos[item.id] = item
                }
                Unit
            }
            // The factory's return value becomes this body's result, and invoke passes it back to
            // the caller.
            7 -> (receiver as QuameMexInputEngineController).engineFactory.invoke()
            8 -> {
                // Each run overwrites the shared top-level value with this receiver.
                CachedInlineSuggestionsChipStyleSet = receiver as SnyggSinglePropertySet
                Unit
            }
            else -> {
                // The whole file is read as UTF-8 and the text is returned; a missing or
                // unreadable file throws an IOException.
                val holder = receiver as EntityUpsertAdapter
                (holder.entityInsertAdapter as File).readText(Charsets.UTF_8)
            }
        }
    }
}
