/*
 * Implements a single-argument function object whose integer type code picks one of twenty-nine
 * numbered behaviours or a fallback, each acting on the captured value and the call argument. A
 * caller builds it once with a code and a capture, then calls invoke. Each call casts the capture,
 * and usually the argument, to the types its branch expects, so a mismatched pairing fails with a
 * ClassCastException or a NullPointerException. Branches with no result return Unit. The object
 * holds no state beyond its two constructor values, but many branches mutate the captured object,
 * and some take that object's lock while doing so.
 */
package androidx.room

import android.icu.text.BreakIterator
import android.view.MotionEvent
import androidx.collection.MutableObjectIntMap
import androidx.collection.MutableScatterSet
import androidx.compose.runtime.CompositionImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.ParcelableSnapshotMutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.saveable.SaveableStateHolderImpl
import androidx.compose.runtime.snapshots.ReaderKind
import androidx.compose.runtime.snapshots.SnapshotMutableState
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.runtime.snapshots.StateObjectImpl
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.graphics.AndroidImageBitmap
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.DeleteAllCommand
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand
import androidx.compose.ui.text.input.DeleteSurroundingTextInCodePointsCommand
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.FinishComposingTextCommand
import androidx.compose.ui.text.input.SetComposingRegionCommand
import androidx.compose.ui.text.input.SetComposingTextCommand
import androidx.compose.ui.text.input.SetSelectionCommand
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.window.`AndroidPopup_androidKt$Popup$2$1$invoke$$inlined$onDispose$1`
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.identityauth.beginsignin.`CredentialProviderBeginSignInController$$ExternalSyntheticLambda5`
import androidx.loader.app.LoaderManagerImpl
import androidx.navigation.NavBackStackEntry
import androidx.navigation.`NavController$$ExternalSyntheticLambda3`
import androidx.navigation.NavDestination
import androidx.navigation.Navigator
import androidx.sqlite.SQLite
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import app.quamemex.keyboard.engine.latin.LocalLanguageIntelligenceEngine
import app.quamemex.keyboard.product.ui.HintPlacement
import app.quamemex.keyboard.product.ui.ImeTextToolbar
import app.quamemex.keyboard.product.ui.ProductShellCropDrawLambda
import coil3.gif.`GifDecoder$$ExternalSyntheticLambda0`
import com.mikepenz.aboutlibraries.entity.Developer
import com.mikepenz.aboutlibraries.entity.Funding
import com.mikepenz.aboutlibraries.entity.Library
import com.mikepenz.aboutlibraries.entity.License
import com.mikepenz.aboutlibraries.entity.Organization
import com.mikepenz.aboutlibraries.entity.Scm
import dev.garroren.fennetec.ime.dictionary.UserDictionaryDao_Impl
import dev.garroren.fennetec.ime.dictionary.UserDictionaryEntry
import dev.garroren.fennetec.ime.editor.EditorRange
import dev.garroren.fennetec.ime.landscapeinput.ExtractedInputRootView
import dev.garroren.fennetec.ime.nlp.NlpInlineAutofillSuggestion
import dev.garroren.fennetec.ime.popup.PopupUiController
import dev.garroren.fennetec.ime.text.gestures.GlideTypingManager
import dev.garroren.fennetec.ime.text.keyboard.TextKeyboardLayoutController
import dev.garroren.fennetec.ime.window.ImeInsets
import dev.garroren.fennetec.ime.window.ImeWindowConfig
import dev.garroren.fennetec.ime.window.ImeWindowConstraints
import dev.garroren.fennetec.ime.window.ImeWindowMode
import dev.garroren.fennetec.ime.window.ImeWindowProps
import dev.garroren.fennetec.lib.FlorisLocale
import java.util.Objects
import java.util.concurrent.CancellationException
import kotlin.io.LinesSequence
import kotlinx.coroutines.channels.Channel
import okio.FileMetadata
import org.json.JSONObject

/**
 * Shared function object; [typeId] selects the behaviour and [capture] holds the captured value.
 */
class RoomDatabaseLambda2(
    @JvmField val typeId: Int,
    @JvmField val capture: Any?,
) : Function1<Any?, Any?> {

    /**
     * Builds the user-dictionary query function: code 20 with the locale as capture, so invoke
     * runs the word query against a connection passed as the argument.
     */
    constructor(impl: UserDictionaryDao_Impl, locale: FlorisLocale?) : this(20, locale)

    constructor(typeId: Int, capture: Any?, extra: Any?) : this(typeId, capture)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Any code not listed below, negative ones included, falls to the else branch and is
        // handled as the window-config case, so it fails with a cast error unless the capture is
        // an ImeInsets.Root.
        return when (typeId) {
            0 -> {
                (capture as `GifDecoder$$ExternalSyntheticLambda0`).invoke()
                Unit
            }
            1 -> {
                (capture as CompositionImpl).recordReadOf(p1!!)
                Unit
            }
            2 -> {
                // Handles the end of the recomposer's effect job; p1 is the failure cause, or null
                // when the job finished normally.
                val recomposer = capture as Recomposer
                val th = p1 as Throwable?
                val cancellationException = CancellationException("Recomposer effect job completed")
                // The cause is attached to the cancellation, so whoever observes the cancellation
                // can still reach the original failure.
                cancellationException.initCause(th)
                // The runner job is read and the state is written under stateLock, so this
                // decision stays consistent with other code that takes the same lock.
                synchronized(recomposer.stateLock) {
                    val job = recomposer.runnerJob
                    // With a runner job still alive, the recomposer only moves to ShuttingDown
                    // here; the completion handler registered below receives the recomposer and
                    // the original cause.
                    if (job != null) {
                        recomposer._state.value = Recomposer.State.ShuttingDown
                        job.cancel(cancellationException)
                        recomposer.workContinuation = null
                        job.invokeOnCompletion(`NavController$$ExternalSyntheticLambda3`(20, recomposer, th))
                    } else {
                        // Without a runner job there is nothing to wait for, so the close cause is
                        // recorded and the state goes straight to ShutDown.
                        recomposer.closeCause = cancellationException
                        recomposer._state.value = Recomposer.State.ShutDown
                    }
                }
                Unit
            }
            3 -> {
                (capture as ParcelableSnapshotMutableLongState).longValue = p1 as Long
                Unit
            }
            4 -> {
                (capture as ParcelableSnapshotMutableState<Any?>).value = p1
                Unit
            }
            5 -> {
                val mutableScatterSet = capture as MutableScatterSet<Any?>
                // Only StateObjectImpl arguments get a reader mark, but every argument, null
                // included, goes into the set, where duplicates collapse.
                if (p1 is StateObjectImpl) {
                    p1.recordReadIn(ReaderKind(4))
                }
                mutableScatterSet.add(p1)
                Unit
            }
            6 -> {
                val loaderManagerImpl = capture as LoaderManagerImpl
                val mutableState = p1 as MutableState<*>
                var invoke: Any? = null
                // Only snapshot-backed states are accepted; any other MutableState throws
                // IllegalArgumentException("Failed requirement.").
                if (mutableState is SnapshotMutableState<*>) {
                    val snapshotMutableState = mutableState as SnapshotMutableState<Any?>
                    // A null value skips the mapping, so the result is a new state holding null.
                    if (snapshotMutableState.value != null) {
                        val value = snapshotMutableState.value
                        // mLoaderViewModel is called as a function of the current value, and its
                        // return becomes the new state's value.
                        invoke = (loaderManagerImpl.mLoaderViewModel as Function1<Any?, Any?>).invoke(value)
                    }
                    // The result is a fresh state with the original's mutation policy; the input
                    // state itself is not written.
                    invoke = ParcelableSnapshotMutableState(invoke, snapshotMutableState.policy)
                } else {
                    throw IllegalArgumentException("Failed requirement.")
                }
                invoke
            }
            7 -> {
                // Reports whether p1 can be saved; with no parent registry every value is
                // accepted, and with one, p1 must be non-null.
                val saveableStateRegistry = (capture as SaveableStateHolderImpl).parentSaveableStateRegistry
                if (saveableStateRegistry != null) {
                    saveableStateRegistry.canBeSaved(p1!!)
                } else {
                    true
                }
            }
            8 -> {
                val snapshotStateObserver = capture as SnapshotStateObserver
                // Runs under observedScopeMapsLock; currentMap and its currentScope must both be
                // set, or the !! operators throw.
                synchronized(snapshotStateObserver.observedScopeMapsLock) {
                    val observedScopeMap = snapshotStateObserver.currentMap!!
                    val obj2 = observedScopeMap.currentScope!!
                    val i = observedScopeMap.currentToken
                    var mutableObjectIntMap = observedScopeMap.currentScopeReads
                    // The first read in a scope creates that scope's read map and registers it in
                    // scopeToValues, so later reads in the same scope reuse it through
                    // currentScopeReads.
                    if (mutableObjectIntMap == null) {
                        mutableObjectIntMap = MutableObjectIntMap()
                        observedScopeMap.currentScopeReads = mutableObjectIntMap
                        observedScopeMap.scopeToValues.set(obj2, mutableObjectIntMap)
                    }
                    // The read is recorded with the map's current token, so reads can be told
                    // apart by the token in effect when they happened.
                    observedScopeMap.recordRead(p1!!, i, obj2, mutableObjectIntMap)
                }
                Unit
            }
            9 -> {
                val fontFamilyResolverImpl = capture as FontFamilyResolverImpl
                val typefaceRequest = p1 as TypefaceRequest
                // Resolves the same request with the font family set to null, keeping weight,
                // style, synthesis and loader cache key, and returns the resolved typeface value.
                fontFamilyResolverImpl.resolve(TypefaceRequest(null, typefaceRequest.fontWeight, typefaceRequest.fontStyle, typefaceRequest.fontSynthesis, typefaceRequest.resourceLoaderCacheKey)).value
            }
            10 -> {
                val editCommand = capture as EditCommand
                val editCommand2 = p1 as EditCommand
                // The marker compares identity rather than equality, so only the captured instance
                // gets " > " and every other line gets three spaces of padding to keep the columns
                // aligned.
                val str = if (editCommand === editCommand2) " > " else "   "
                // Text commands print only the text length and cursor, never the text itself;
                // committing "hello" with cursor 1 yields "CommitTextCommand(text.length=5,
                // newCursorPosition=1)".
                val description: String = if (editCommand2 is CommitTextCommand) {
                    val builder = StringBuilder("CommitTextCommand(text.length=")
                    builder.append(editCommand2.annotatedString.text.length)
                    builder.append(", newCursorPosition=")
                    builder.append(editCommand2.newCursorPosition)
                    builder.append(')')
                    builder.toString()
                } else if (editCommand2 is SetComposingTextCommand) {
                    val builder = StringBuilder("SetComposingTextCommand(text.length=")
                    builder.append(editCommand2.annotatedString.text.length)
                    builder.append(", newCursorPosition=")
                    builder.append(editCommand2.newCursorPosition)
                    builder.append(')')
                    builder.toString()
                } else if (editCommand2 is SetComposingRegionCommand) {
                    editCommand2.toString()
                } else if (editCommand2 is DeleteSurroundingTextCommand) {
                    editCommand2.toString()
                } else if (editCommand2 is DeleteSurroundingTextInCodePointsCommand) {
                    editCommand2.toString()
                } else if (editCommand2 is SetSelectionCommand) {
                    editCommand2.toString()
                } else if (editCommand2 is FinishComposingTextCommand) {
                    "FinishComposingTextCommand()"
                } else if (editCommand2 is DeleteAllCommand) {
                    "DeleteAllCommand()"
                } else {
                    // A class without a simple name, such as an anonymous object, is printed as
                    // "{anonymous EditCommand}".
                    val simpleName = editCommand2::class.simpleName
                    "Unknown EditCommand: " + (simpleName ?: "{anonymous EditCommand}")
                }
                str + description
            }
            11 -> {
                val credentialProviderBeginSignInController = capture as CredentialProviderBeginSignInController
                val getCredentialException = p1 as GetCredentialException
                // The credential failure is handed to the controller's executor, so it is handled
                // on that executor rather than on the calling thread.
                credentialProviderBeginSignInController.executor.execute(
                    `CredentialProviderBeginSignInController$$ExternalSyntheticLambda5`(credentialProviderBeginSignInController, getCredentialException, 0)
                )
                Unit
            }
            12 -> {
                val navigator = capture as Navigator<NavDestination>
                val navBackStackEntry = p1 as NavBackStackEntry
                val navBackStackEntryImpl = navBackStackEntry.impl
                val navDestination: NavDestination? = navBackStackEntry.destination
                var result: NavBackStackEntry? = null
                // An entry without a destination maps to null.
                if (navDestination != null) {
                    navBackStackEntryImpl.arguments
                    // The navigator returns the destination to use, or null when the entry should
                    // not produce one.
                    val navigate = navigator.navigate(navDestination)
                    if (navigate != null) {
                        // The same destination keeps the original entry; a different one gets a
                        // new entry from the navigator state, with the old arguments merged with
                        // that destination's defaults.
                        result = if (navigate == navDestination) {
                            navBackStackEntry
                        } else {
                            navigator.state.createBackStackEntry(navigate, navigate.addInDefaultArgs(navBackStackEntryImpl.arguments))
                        }
                    }
                }
                result
            }
            13 -> {
                val fileMetadata = capture as FileMetadata
                val frameworkSQLiteDatabase = p1 as FrameworkSQLiteDatabase
                // Stores the opened database in the metadata's extras, replacing any earlier
                // value.
                fileMetadata.extras = frameworkSQLiteDatabase
                Unit
            }
            14 -> {
                val localLanguageIntelligenceEngine = capture as LocalLanguageIntelligenceEngine
                val length = p1 as Int
                // A length with no entry yields an empty list; asking for length 9 when no
                // nine-letter words exist gives a sequence over nothing rather than null.
                val list = localLanguageIntelligenceEngine.wordsByLength[length] as List<*>?
                LinesSequence(2, list ?: emptyList<Any?>())
            }
            15 -> {
                val imeTextToolbar = capture as ImeTextToolbar
                `AndroidPopup_androidKt$Popup$2$1$invoke$$inlined$onDispose$1`(15, imeTextToolbar)
            }
            16 -> {
                // toInt truncates toward zero, so an offset of (12.9, -3.7) becomes (12, -3).
                val offset = (capture as HintPlacement).offset
                IntOffset(offset.x.toInt(), offset.y.toInt())
            }
            17 -> {
                val androidImageBitmap = capture as AndroidImageBitmap
                val cacheDrawScope = p1 as CacheDrawScope
                // A width or height under 1, zero included, is raised to 1 so the target ratio
                // below never divides by zero.
                var targetWidth = cacheDrawScope.size.width.toInt()
                if (targetWidth < 1) {
                    targetWidth = 1
                }
                var targetHeight = cacheDrawScope.size.height.toInt()
                if (targetHeight < 1) {
                    targetHeight = 1
                }
                val bitmap = androidImageBitmap.bitmap
                val bitmapRatio = bitmap.width.toFloat() / bitmap.height
                val targetRatio = targetWidth.toFloat() / targetHeight
                // Largest centred region of the bitmap with the target's aspect ratio
                val cropWidth: Int
                val cropHeight: Int
                // Whichever side is relatively too long is cut: for a 400x300 bitmap and a 200x100
                // target, ratio 2.0 exceeds 1.33, so the crop keeps width 400 and takes height
                // 400/2 = 200.
                if (targetRatio > bitmapRatio) {
                    cropWidth = bitmap.width
                    val height = (bitmap.width / targetRatio).toInt()
                    cropHeight = if (height >= 1) height else 1
                } else {
                    cropHeight = bitmap.height
                    val width = (bitmap.height * targetRatio).toInt()
                    cropWidth = if (width >= 1) width else 1
                }
                // Packs x into the high 32 bits and y into the low 32 bits, masking y so a
                // negative value cannot spill into x; in the example, x = 0 and y = (300-200)/2 =
                // 50.
                val cropOffset = (((bitmap.width - cropWidth) / 2).toLong() shl 32) or
                    (((bitmap.height - cropHeight) / 2).toLong() and 0xffffffffL)
                // The crop and the target sizes are computed once per cache pass and reused by the
                // draw callback each time content is drawn.
                cacheDrawScope.onDrawWithContent(
                    ProductShellCropDrawLambda(androidImageBitmap, cropOffset, cropWidth, cropHeight, targetWidth, targetHeight)
                )
            }
            18 -> {
                // Builds one Library from a JSON entry, resolving its license keys through the
                // captured map.
                val map = capture as LinkedHashMap<*, *>
                val jSONObject = p1 as JSONObject
                val optJSONArray = jSONObject.optJSONArray("licenses")
                val licenseEntries: Iterable<License?>
                if (optJSONArray == null) {
                    licenseEntries = emptyList()
                } else {
                    val arrayList = ArrayList<License?>()
                    licenseEntries = arrayList
                    val length = optJSONArray.length()
                    for (i2 in 0 until length) {
                        val string = optJSONArray.getString(i2)
                        // A key missing from the map yields null; these nulls are dropped below,
                        // and the hash set removes duplicate licenses.
                        arrayList.add(map[string] as License?)
                    }
                }
                val arrayList2 = ArrayList<License>()
                for (license in licenseEntries) {
                    if (license != null) {
                        arrayList2.add(license)
                    }
                }
                val set = arrayList2.toHashSet()
                val optJSONArray2 = jSONObject.optJSONArray("developers")
                val developers: List<Developer>
                if (optJSONArray2 != null) {
                    val arrayList3 = ArrayList<Developer>()
                    val length2 = optJSONArray2.length()
                    for (i3 in 0 until length2) {
                        val jSONObject2 = optJSONArray2.getJSONObject(i3)
                        // Developer name and organisation URL may each be null when absent.
                        arrayList3.add(Developer(Room.optStringOrNull(jSONObject2, "name"), Room.optStringOrNull(jSONObject2, "organisationUrl")))
                    }
                    developers = arrayList3
                } else {
                    developers = emptyList()
                }
                val optJSONObject = jSONObject.optJSONObject("organization")
                // An organization is built only when the object exists; its URL may be null.
                val organization = if (optJSONObject != null) Organization(optJSONObject.optString("name") ?: "", Room.optStringOrNull(optJSONObject, "url")) else null
                val optJSONObject2 = jSONObject.optJSONObject("scm")
                var scm: Scm? = null
                if (optJSONObject2 != null) {
                    scm = Scm(Room.optStringOrNull(optJSONObject2, "connection"), Room.optStringOrNull(optJSONObject2, "developerConnection"), Room.optStringOrNull(optJSONObject2, "url"))
                }
                val optJSONArray3 = jSONObject.optJSONArray("funding")
                var funding: List<Funding> = emptyList()
                if (optJSONArray3 != null) {
                    val arrayList4 = ArrayList<Funding>()
                    funding = arrayList4
                    val length3 = optJSONArray3.length()
                    for (i4 in 0 until length3) {
                        val jSONObject3 = optJSONArray3.getJSONObject(i4)
                        // Each funding entry needs both platform and url, since getString throws
                        // JSONException when one is absent, which fails the whole library.
                        arrayList4.add(Funding(Objects.requireNonNull(jSONObject3.getString("platform")), Objects.requireNonNull(jSONObject3.getString("url"))))
                    }
                }
                val fundingSet = funding.toSet()
                // uniqueId is required, because getString throws when it is missing, and the
                // display name falls back to it when "name" is absent.
                val uniqueId = jSONObject.getString("uniqueId")
                // The library, SCM, website, description, version and tag fields stay null when
                // absent, while developers and funding default to empty.
                Library(Objects.requireNonNull(uniqueId), Room.optStringOrNull(jSONObject, "artifactVersion"), Objects.requireNonNull(jSONObject.optString("name", uniqueId)), Room.optStringOrNull(jSONObject, "description"), Room.optStringOrNull(jSONObject, "website"), developers, organization, scm, set, fundingSet, Room.optStringOrNull(jSONObject, "tag"))
            }
            19 -> {
                (capture as FocusOwner).clearFocus()
                Unit
            }
            20 -> {
                val florisLocale = capture as FlorisLocale?
                val connection = p1 as SQLiteConnection
                // The same locale string is bound to all three parameters. For "en_US", only the
                // first clause can match, giving rows with that locale. For a null locale, "locale
                // = NULL" is never true in SQL, so only rows whose locale IS NULL match.
                val statement = connection.prepare("SELECT * FROM words WHERE (locale = ? AND ? IS NOT NULL) OR (locale IS NULL AND ? IS NULL)")
                try {
                    val localeString1 = florisLocale?.buildLocaleString('_')
                    if (localeString1 == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, localeString1)
                    }
                    val localeString2 = florisLocale?.buildLocaleString('_')
                    if (localeString2 == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindText(2, localeString2)
                    }
                    val localeString3 = florisLocale?.buildLocaleString('_')
                    if (localeString3 == null) {
                        statement.bindNull(3)
                    } else {
                        statement.bindText(3, localeString3)
                    }
                    // A missing column throws here, and the finally block still closes the
                    // statement.
                    val columnIndexOrThrow = SQLite.getColumnIndexOrThrow(statement, "_id")
                    val columnIndexOrThrow2 = SQLite.getColumnIndexOrThrow(statement, "word")
                    val columnIndexOrThrow3 = SQLite.getColumnIndexOrThrow(statement, "frequency")
                    val columnIndexOrThrow4 = SQLite.getColumnIndexOrThrow(statement, "locale")
                    val columnIndexOrThrow5 = SQLite.getColumnIndexOrThrow(statement, "shortcut")
                    val arrayList3 = ArrayList<UserDictionaryEntry>()
                    while (statement.step()) {
                        // Frequency is read as a Long and narrowed to Int, while NULL locale or
                        // shortcut columns become null.
                        arrayList3.add(UserDictionaryEntry(statement.getLong(columnIndexOrThrow), statement.getText(columnIndexOrThrow2), statement.getLong(columnIndexOrThrow3).toInt(), if (statement.isNull(columnIndexOrThrow4)) null else statement.getText(columnIndexOrThrow4), if (statement.isNull(columnIndexOrThrow5)) null else statement.getText(columnIndexOrThrow5)))
                    }
                    arrayList3
                } finally {
                    statement.close()
                }
            }
            // Returns the view's extract edit text whatever p1 is.
            21 -> (capture as ExtractedInputRootView).extractEditText
            22 -> {
                val charSequence = capture as CharSequence
                val breakIterator = p1 as BreakIterator
                // The break iterator is reset to the captured text on every call, so the same
                // iterator can be reused across texts.
                breakIterator.setText(charSequence.toString())
                val last = breakIterator.last()
                // A zero rule status at the final boundary yields Unspecified; otherwise the range
                // runs from the preceding boundary to the end of the text.
                if (breakIterator.ruleStatus != 0) {
                    val previous = breakIterator.previous()
                    var i5 = previous - 1
                    val valueOf = if (i5 < 0 || i5 >= charSequence.length) null else charSequence[i5]
                    val valueOf2 = ":".first()
                    // A colon just before the boundary is pulled into the range: for "ok :smile",
                    // if previous() returns 4, the character at 3 is ':', so the range becomes 3
                    // to 9 instead of 4 to 9.
                    if (valueOf == null || valueOf != valueOf2) {
                        i5 = previous
                    }
                    EditorRange(i5, last)
                } else {
                    EditorRange.Unspecified
                }
            }
            23 -> {
                // Uses the same truncation toward zero as the hint offset, here applied to the
                // top-left corner of the render bounds.
                val topLeft = (capture as PopupUiController.BaseRenderInfo).bounds.topLeft
                IntOffset(topLeft.x.toInt(), topLeft.y.toInt())
            }
            24 -> {
                val topLeft = (capture as PopupUiController.ExtRenderInfo).bounds.topLeft
                IntOffset(topLeft.x.toInt(), topLeft.y.toInt())
            }
            25 -> (capture as NlpInlineAutofillSuggestion).view
            26 -> {
                (capture as GlideTypingManager).glideTypingClassifier.gesture.size = 0
                Unit
            }
            27 -> {
                val textKeyboardLayoutController = capture as TextKeyboardLayoutController
                // Stores the laid-out integer size as a float Size.
                textKeyboardLayoutController.size = (p1 as LayoutCoordinates).size.toSize()
                Unit
            }
            28 -> {
                val sendChannel = capture as Channel<MotionEvent>
                val motionEvent = p1 as MotionEvent
                val actionMasked = motionEvent.actionMasked
                var handled = false
                // Codes 0, 1, 2, 3, 5 and 6 are ACTION_DOWN, UP, MOVE, CANCEL, POINTER_DOWN and
                // POINTER_UP; other actions, such as hover, are not sent and return false.
                if (actionMasked == 0 || actionMasked == 1 || actionMasked == 2 || actionMasked == 3 || actionMasked == 5 || actionMasked == 6) {
                    // Android recycles the original event after dispatch, so the channel gets its
                    // own copy.
                    val copy = MotionEvent.obtain(motionEvent)
                    // The copy is only kept if the channel accepted it
                    if (sendChannel.trySend(copy).isFailure) {
                        copy.recycle()
                    }
                    // Returns true for these actions even when the channel rejected the copy
                    // because it was full or closed.
                    handled = true
                }
                handled
            }
            else -> {
                // Returns a window config whose floating props are re-fitted to the given insets
                // root.
                val root = capture as ImeInsets.Root
                val config = p1 as ImeWindowConfig
                val floatingProps = config.floatingProps
                val floatingMode = config.floatingMode
                val ordinal = config.mode.ordinal
                var result: ImeWindowConfig? = null
                // Ordinal 0 returns the config unchanged, ordinal 1 recomputes floating props, and
                // any other ordinal throws NoWhenBranchMatchedException.
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        // Only the NORMAL floating mode is handled; any other floating mode throws
                        // NoWhenBranchMatchedException.
                        when (floatingMode) {
                            ImeWindowMode.Floating.NORMAL -> {
                                val normal = ImeWindowConstraints.Floating.Normal(root)
                                var value = normal.defaultProps
                                // Stored props for this mode supply only their offsets, while
                                // height and width reset to the defaults for this root.
                                val floating = floatingProps[floatingMode]
                                if (floating != null) {
                                    // Default keyboard size with the stored offsets
                                    value = ImeWindowProps.Floating(value.keyboardHeight, value.keyboardWidth, floating.offsetLeft, floating.offsetBottom)
                                }
                                // The props are clamped to the normal floating constraints built
                                // from the same root.
                                val constrained = value.constrained(normal)
                                // The input map is never modified: an empty one becomes a
                                // single-entry map, and otherwise a copy in the original order
                                // gets this mode's entry replaced.
                                val map2 = if (floatingProps.isEmpty()) {
                                    mapOf(floatingMode to constrained)
                                } else {
                                    val linkedHashMap = LinkedHashMap(floatingProps)
                                    linkedHashMap[floatingMode] = constrained
                                    linkedHashMap
                                }
                                result = config.copy(floatingProps = map2)
                            }
                            else -> throw NoWhenBranchMatchedException()
                        }
                    } else {
                        throw NoWhenBranchMatchedException()
                    }
                } else {
                    result = config
                }
                result
            }
        }
    }
}
