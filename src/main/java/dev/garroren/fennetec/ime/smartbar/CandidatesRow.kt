/*
 * Draws the keyboard's smartbar candidate strip and routes taps on it. CandidatesRow reads the NLP
 * suggestion list and, when an input engine controller exists, its InputState. candidateRowSource
 * then gives the strip to the engine (RIME), to the NLP list (FLORIS) or to nothing, and the
 * engine wins whenever it has composition text or candidates. Engine candidates go through
 * RimeCandidatesRow, which shows spaced-out pinyin above a scrolling strip. NLP candidates go
 * through FlorisCandidatesRow and CandidateItem, which handle tap and long press themselves. Two
 * global expand flags, FlorisCandidatePickerState and RimeCandidatePickerState, are toggled here
 * and reset after a selection or dismissal.
 */
package dev.garroren.fennetec.ime.smartbar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.State
import dev.garroren.fennetec.ime.core.SubtypeManager
import dev.garroren.fennetec.ime.engine.QuameMexInputEngineController
import dev.garroren.fennetec.ime.keyboard.KeyboardManager
import dev.garroren.fennetec.ime.nlp.NlpManager
import app.quamemex.keyboard.engine.InputCandidate
import app.quamemex.keyboard.engine.InputLocaleMode
import app.quamemex.keyboard.engine.InputState
import app.quamemex.keyboard.engine.latin.CandidateKind
import app.quamemex.keyboard.product.ui.KeyboardAiControlStyle
import app.quamemex.keyboard.product.ui.toComposeColor
import dev.garroren.fennetec.FlorisImeService
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.ime.nlp.ClipboardSuggestionCandidate
import dev.garroren.fennetec.ime.nlp.SuggestionCandidate
import dev.garroren.fennetec.ime.nlp.latin.MojikeyLanguageCandidate
import dev.garroren.fennetec.ime.theme.FlorisImeUi
import dev.garroren.fennetec.keyboardManager
import dev.garroren.fennetec.nlpManager
import dev.garroren.fennetec.subtypeManager
import dev.garroren.jetpref.datastore.model.collectAsState
import org.fennetec.lib.compose.conditional
import org.fennetec.lib.compose.florisHorizontalScroll
import org.fennetec.lib.snygg.SnyggSelector
import org.fennetec.lib.snygg.ui.SnyggIconButton
import org.fennetec.lib.snygg.ui.SnyggRow
import org.fennetec.lib.snygg.ui.SnyggText
import org.fennetec.lib.snygg.ui.rememberSnyggThemeQuery

/**
 * Height of the scroll indicator on each horizontally scrolling row here: the NLP row, the preedit
 * overlay and the engine strip.
 */
private val CandidatesRowScrollbarHeight = 2.dp
/**
 * Pinyin syllables that formatPinyinForDisplay uses to split the raw composition into spaced
 * syllables. The set is built once by trimming the block, splitting on runs of whitespace and
 * dropping duplicates. If a composition needs a syllable missing from this set, it falls back to
 * the unsplit text.
 */
private val pinyinSyllables = """
a ai an ang ao ba bai ban bang bao bei ben beng bi bian biao bie bin bing bo bu
ca cai can cang cao ce cen ceng cha chai chan chang chao che chen cheng chi chong chou chu chua chuai chuan chuang chui chun chuo ci cong cou cu cuan cui cun cuo
da dai dan dang dao de dei den deng di dia dian diao die ding diu dong dou du duan dui dun duo
e ei en eng er fa fan fang fei fen feng fo fou fu
ga gai gan gang gao ge gei gen geng gong gou gu gua guai guan guang gui gun guo
ha hai han hang hao he hei hen heng hong hou hu hua huai huan huang hui hun huo
ji jia jian jiang jiao jie jin jing jiong jiu ju juan jue jun
ka kai kan kang kao ke ken keng kong kou ku kua kuai kuan kuang kui kun kuo
la lai lan lang lao le lei leng li lia lian liang liao lie lin ling liu long lou lu luan lue lve lun luo
ma mai man mang mao me mei men meng mi mian miao mie min ming miu mo mou mu
na nai nan nang nao ne nei nen neng ni nian niang niao nie nin ning niu nong nou nu nuan nuo nv nve
o ou pa pai pan pang pao pei pen peng pi pian piao pie pin ping po pou pu
qi qia qian qiang qiao qie qin qing qiong qiu qu quan que qun
ran rang rao re ren reng ri rong rou ru rua ruan rui run ruo
sa sai san sang sao se sen seng sha shai shan shang shao she shei shen sheng shi shou shu shua shuai shuan shuang shui shun shuo si song sou su suan sui sun suo
ta tai tan tang tao te teng ti tian tiao tie ting tong tou tu tuan tui tun tuo
wa wai wan wang wei wen weng wo wu
xi xia xian xiang xiao xie xin xing xiong xiu xu xuan xue xun
ya yan yang yao ye yi yin ying yo yong you yu yuan yue yun
za zai zan zang zao ze zei zen zeng zha zhai zhan zhang zhao zhe zhei zhen zheng zhi zhong zhou zhu zhua zhuai zhuan zhuang zhui zhun zhuo zi zong zou zu zuan zui zun zuo
""".trim().split(Regex("""\s+""")).toSet()

/**
 * Decides which producer owns the strip, checking in order: engine composition or candidates
 * first, then the post-commit dismissal flag, then the NLP list filtered for the locale mode. A
 * null state fails the first two checks, so the result is FLORIS if the list is non-empty and NONE
 * otherwise.
 */
private fun candidateRowSource(
    state: InputState?,
    candidates: List<SuggestionCandidate>,
): CandidateRowSource =
    when {
        state?.composition?.text?.isNotEmpty() == true ||
            state?.candidates?.isNotEmpty() == true ->
            CandidateRowSource.RIME
        // Reached only with an empty composition and no engine candidates, so a dismissed
        // prediction also hides NLP suggestions rather than letting them fill the empty strip.
        state?.postCommitPredictionDismissed == true -> CandidateRowSource.NONE
        florisCandidatesForInputMode(state, candidates).isNotEmpty() -> CandidateRowSource.FLORIS
        else -> CandidateRowSource.NONE
    }

/**
 * Returns the first clipboard suggestion in list order, or null when there is none; the as? cast
 * only narrows the type the predicate already checked.
 */
private fun firstClipboardCandidate(
    candidates: List<SuggestionCandidate>,
): ClipboardSuggestionCandidate? =
    candidates.firstOrNull { it is ClipboardSuggestionCandidate } as? ClipboardSuggestionCandidate

/**
 * In simplified pinyin mode this drops language-model candidates, so only the other NLP
 * suggestions reach the strip. Every other mode, and a null state, keeps the list unchanged.
 * Filtering an already filtered list gives the same list back.
 */
private fun florisCandidatesForInputMode(
    state: InputState?,
    candidates: List<SuggestionCandidate>,
): List<SuggestionCandidate> =
    if (state?.localeMode == InputLocaleMode.PINYIN_SIMPLIFIED) {
        candidates.filterNot { it is MojikeyLanguageCandidate }
    } else {
        candidates
    }

/**
 * Top-level strip. It gathers preferences, managers, NLP candidates and engine state, chooses the
 * row to draw, and appends either an expand button or a dismiss button after it. The long-press
 * delay is read from preferences on each recomposition and passed down to every item.
 */
@Composable
fun CandidatesRow(modifier: Modifier = Modifier) {
    val prefs by FlorisPreferenceStore
    val context = LocalContext.current
    val keyboardManager by context.keyboardManager()
    val nlpManager by context.nlpManager()
    val subtypeManager by context.subtypeManager()
    val smartbarCandidatesDisplayMode by prefs.suggestion.displayMode.collectAsState()
    val candidates by nlpManager.activeCandidatesFlow.collectAsState()
    // Null when no engine controller is running; inputState is then null too, and the plain NLP
    // row is drawn.
    val controller = FlorisImeService.inputEngineControllerOrNull()
    val inputState = controller?.state?.collectAsState()?.value
    // Filtered once here and reused by every later check and callback, so clicks and long presses
    // look up the same list the row draws.
    val inputCandidates = florisCandidatesForInputMode(inputState, candidates)
    val candidateRowSource = candidateRowSource(inputState, inputCandidates)
    // The dismiss owner is picked in a fixed order: a post-commit engine prediction, then any
    // clipboard suggestion, then a list made only of next-word language candidates. Example: an
    // NLP list holding a clipboard item and next-word candidates yields CLIPBOARD, because that
    // branch is tested before LANGUAGE.
    val predictionDismissOwner = when {
        candidateRowSource(inputState, inputCandidates) == CandidateRowSource.RIME &&
            inputState?.isPostCommitChinesePrediction() == true -> PredictionDismissOwner.RIME
        candidateRowSource(inputState, inputCandidates) == CandidateRowSource.FLORIS &&
            firstClipboardCandidate(inputCandidates) != null -> PredictionDismissOwner.CLIPBOARD
        candidateRowSource(inputState, inputCandidates) == CandidateRowSource.FLORIS &&
            inputCandidates.isNotEmpty() &&
            inputCandidates.all {
                it is MojikeyLanguageCandidate &&
                    it.languageCandidate.kind == CandidateKind.NEXT_WORD
            } -> PredictionDismissOwner.LANGUAGE
        else -> PredictionDismissOwner.NONE
    }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.fillMaxSize(),
    ) {
        // Weight 1 makes the candidate row take all the width the trailing button leaves.
        val fillModifier = Modifier
            .weight(1f)
            .fillMaxHeight()
        // Both branches get the same filtered list and callbacks. The engine-aware row switches to
        // engine candidates only when candidateRowSource says RIME.
        if (controller != null && inputState != null) {
            InputEngineAwareCandidatesRow(
                state = inputState,
                displayMode = smartbarCandidatesDisplayMode,
                candidates = inputCandidates,
                longPressDelayMillis = prefs.keyboard.longPressDelay.get().toLong(),
                onCandidateClick = { candidate -> candidateClicked(candidate, inputCandidates, keyboardManager) },
                onCandidateLongClick = { candidate ->
                    candidateLongClicked(candidate, inputCandidates, nlpManager, subtypeManager)
                },
                modifier = fillModifier,
            )
        } else {
            FlorisCandidatesRow(
                displayMode = smartbarCandidatesDisplayMode,
                candidates = inputCandidates,
                longPressDelayMillis = prefs.keyboard.longPressDelay.get().toLong(),
                onCandidateClick = { candidate -> candidateClicked(candidate, inputCandidates, keyboardManager) },
                onCandidateLongClick = { candidate ->
                    candidateLongClicked(candidate, inputCandidates, nlpManager, subtypeManager)
                },
                modifier = fillModifier,
            )
        }
        // The expand button and the dismiss button never show together: the expand button needs
        // owner NONE, and the dismiss button needs any other owner.
        if (candidateRowSource == CandidateRowSource.FLORIS &&
            inputCandidates.isNotEmpty() &&
            predictionDismissOwner == PredictionDismissOwner.NONE
        ) {
            FlorisCandidateExpandButton()
        }
        // In the RIME case this button sits after the engine row's own expand toggle, since a
        // post-commit prediction always has candidates to display.
        if (predictionDismissOwner != PredictionDismissOwner.NONE) {
            IconButton(
                onClick = {
                    dismissPrediction(
                        predictionDismissOwner,
                        controller,
                        inputCandidates,
                        nlpManager,
                        subtypeManager,
                    )
                },
                modifier = Modifier
                    .width(56.dp)
                    .fillMaxHeight(),
            ) {
                // Every owner gets the same label; NONE cannot reach this point because of the
                // enclosing check.
                Text(
                    when (predictionDismissOwner) {
                        PredictionDismissOwner.RIME -> "删"
                        PredictionDismissOwner.CLIPBOARD -> "删"
                        PredictionDismissOwner.LANGUAGE -> "删"
                        PredictionDismissOwner.NONE -> ""
                    },
                )
            }
        }
    }
}

/**
 * One NLP suggestion. It is styled as a clip or a word element, carries an auto-commit attribute
 * of 1 or 0 for the theme, and uses the pressed selector while a finger is down. Its gesture loop
 * decides between tap and long press using the configured delay passed in, not a fixed system
 * timeout.
 */
@Composable
fun CandidateItem(
    candidate: SuggestionCandidate,
    displayMode: CandidatesDisplayMode,
    modifier: Modifier,
    onClick: () -> Unit,
    onLongPress: () -> Unit,
    longPressDelay: Long,
) {
    val density = LocalDensity.current
    // Drives the pressed selector; it is cleared at the end of every gesture, whatever the
    // outcome.
    var isPressed by remember { mutableStateOf(false) }
    // pointerInput(Unit) never restarts its block, so the callbacks are read through updated
    // state. A plain capture would keep calling the lambdas from the first composition.
    val currentOnClick by rememberUpdatedState(onClick)
    val currentOnLongPress by rememberUpdatedState(onLongPress)
    val elementName = if (candidate is ClipboardSuggestionCandidate) {
        FlorisImeUi.SmartbarCandidateClip
    } else {
        FlorisImeUi.SmartbarCandidateWord
    }.elementName
    val attributes = mapOf("auto-commit" to if (candidate.isEligibleForAutoCommit) 1 else 0)
    val selector = if (isPressed) SnyggSelector.PRESSED else SnyggSelector.NONE
    SnyggRow(
        elementName = elementName,
        attributes = attributes,
        selector = selector,
        modifier = modifier.pointerInput(Unit) {
            // A release before the delay counts as a tap, holding past it as a long press.
            awaitEachGesture {
                // Marks the down as consumed, so other pointer handlers that check consumption
                // skip it.
                awaitFirstDown().consume()
                isPressed = true
                var released = false
                // released becomes true only when waitForUpOrCancellation returns within the
                // delay. A null result with released true therefore means the gesture was
                // cancelled early, and neither callback fires.
                val up = withTimeoutOrNull(longPressDelay) {
                    waitForUpOrCancellation().also { released = true }
                }
                // Example with a 300 ms delay: lifting at 120 ms returns the up change and counts
                // as a tap. Holding to 300 ms times out with released still false and fires the
                // long press.
                if (up != null) {
                    up.consume()
                    currentOnClick()
                } else if (!released) {
                    currentOnLongPress()
                    // After a long press, waits for the finger to lift and consumes the release
                    // before the pressed state clears.
                    waitForUpOrCancellation()?.consume()
                }
                isPressed = false
            }
        },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SnyggText(
            elementName = elementName,
            attributes = attributes,
            selector = selector,
            text = candidate.text.toString(),
        )
    }
}

/**
 * Toggles the NLP picker flag, starting from its current collected value; the icon flips between
 * the up and down arrows along with it.
 */
@Composable
private fun FlorisCandidateExpandButton() {
    val pickerState = FlorisCandidatePickerState.expanded.collectAsState()
    SnyggIconButton(
        elementName = FlorisImeUi.SmartbarCandidatesRow.elementName,
        onClick = {
            FlorisCandidatePickerState.expanded.value = !pickerState.value
        },
        modifier = Modifier
            .width(56.dp)
            .fillMaxHeight(),
    ) {
        SmartbarExpandIcon(pickerState)
    }
}

/**
 * NLP suggestions in one row. A single suggestion is centred and several start at the left.
 * Horizontal scrolling is added only in DYNAMIC_SCROLLABLE mode with more than one suggestion.
 */
@Composable
private fun FlorisCandidatesRow(
    displayMode: CandidatesDisplayMode,
    candidates: List<SuggestionCandidate>,
    longPressDelayMillis: Long,
    onCandidateClick: (SuggestionCandidate) -> Unit,
    onCandidateLongClick: (SuggestionCandidate) -> Unit,
    modifier: Modifier = Modifier,
) {
    SnyggRow(
        elementName = FlorisImeUi.SmartbarCandidatesRow.elementName,
        horizontalArrangement = if (candidates.size > 1) Arrangement.Start else Arrangement.Center,
        modifier = modifier.fillMaxSize()
            .conditional(displayMode == CandidatesDisplayMode.DYNAMIC_SCROLLABLE && candidates.size > 1) {
                florisHorizontalScroll(scrollbarHeight = CandidatesRowScrollbarHeight)
            },
    ) {
        candidateRowContent(
            candidates = candidates,
            displayMode = displayMode,
            longPressDelayMillis = longPressDelayMillis,
            onCandidateClick = onCandidateClick,
            onCandidateLongClick = onCandidateLongClick,
        )
    }
}

/**
 * Falls back to the NLP row whenever the state does not give the strip to the engine, so a running
 * controller with an idle state still shows NLP suggestions.
 */
@Composable
private fun InputEngineAwareCandidatesRow(
    state: InputState,
    displayMode: CandidatesDisplayMode,
    candidates: List<SuggestionCandidate>,
    longPressDelayMillis: Long,
    onCandidateClick: (SuggestionCandidate) -> Unit,
    onCandidateLongClick: (SuggestionCandidate) -> Unit,
    modifier: Modifier = Modifier,
) {
    if (candidateRowSource(state, candidates) == CandidateRowSource.RIME) {
        RimeCandidatesRow(state, displayMode, modifier.fillMaxSize())
    } else {
        FlorisCandidatesRow(
            displayMode = displayMode,
            candidates = candidates,
            longPressDelayMillis = longPressDelayMillis,
            onCandidateClick = onCandidateClick,
            onCandidateLongClick = onCandidateLongClick,
            modifier = modifier.fillMaxSize(),
        )
    }
}

/**
 * Engine candidate row. It collapses the engine picker once the candidates run out, or once the
 * composition is empty and the state is not a post-commit prediction. It then hands the trimmed
 * candidate list to the row content.
 */
@Composable
private fun RimeCandidatesRow(
    state: InputState,
    displayMode: CandidatesDisplayMode,
    modifier: Modifier = Modifier,
) {
    val pickerState = RimeCandidatePickerState.expanded.collectAsState()
    val commitPrediction = state.isPostCommitChinesePrediction()
    val rowCandidates = state.rimeCandidatesForDisplay()
    // Keyed on three booleans, so the effect reruns only when one of them flips, not on every new
    // candidate list. Example: an empty composition with predictions keeps the picker open; once
    // the predictions are cleared, rowCandidates.isEmpty() flips and the picker closes.
    LaunchedEffect(rowCandidates.isEmpty(), state.composition.text.isEmpty(), commitPrediction) {
        if (rowCandidates.isEmpty() || (state.composition.text.isEmpty() && !commitPrediction)) {
            RimeCandidatePickerState.expanded.value = false
        }
    }
    SnyggRow(
        elementName = FlorisImeUi.SmartbarCandidatesRow.elementName,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.fillMaxSize(),
    ) {
        rimeCandidateRowContent(
            commitedPinyin = commitPrediction,
            rowCandidates = rowCandidates,
            displayMode = displayMode,
            pickerState = pickerState,
        )
    }
}

/**
 * True for the list shown after a commit in simplified pinyin mode. That means no composition, at
 * least one candidate, and every candidate either has an id starting with "continuation:" or the
 * comment "rime-predict". A single ordinary candidate makes it false.
 */
private fun InputState.isPostCommitChinesePrediction(): Boolean =
    localeMode == InputLocaleMode.PINYIN_SIMPLIFIED &&
        composition.text.isEmpty() &&
        candidates.isNotEmpty() &&
        candidates.all {
            it.id.startsWith("continuation:") || it.comment == "rime-predict"
        }

/**
 * Caps a pure prediction list at its first 30 entries when nothing is being composed. Unlike
 * isPostCommitChinesePrediction, only the "rime-predict" comment counts here, not "continuation:"
 * ids. During composition, or when any candidate lacks that comment, the full list is shown.
 * Example: 45 predictions after a commit show as 30.
 */
private fun InputState.rimeCandidatesForDisplay(): List<InputCandidate> =
    if (composition.text.isEmpty() && candidates.isNotEmpty()) {
        if (candidates.all { it.comment == "rime-predict" }) {
            candidates.take(30)
        } else {
            candidates
        }
    } else {
        candidates
    }

/**
 * A thin 18dp band showing the spaced pinyin. Its width is capped at the screen width, falling
 * back to 1dp when the configuration reports zero or less. The background is the theme's window
 * color when that is specified and not fully transparent, and the palette canvas color otherwise.
 */
@Composable
private fun RimePreeditOverlay(
    text: String,
    leftTextPadding: Int,
    modifier: Modifier = Modifier,
) {
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val width = if (screenWidthDp > 0) screenWidthDp.toFloat() else 1f
    val windowBackground = rememberSnyggThemeQuery("window").background(Color.Unspecified)
    val userImeBarColor = if (windowBackground.isSpecified && windowBackground.alpha != 0f) {
        windowBackground
    } else {
        KeyboardAiControlStyle.palette.canvas.toComposeColor()
    }
    Box(
        modifier = modifier
            .height(18.dp)
            .widthIn(max = width.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // Wraps to the width of the text up to the cap, and scrolls sideways when the pinyin is
        // longer.
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .widthIn(max = width.dp)
                .florisHorizontalScroll(scrollbarHeight = CandidatesRowScrollbarHeight)
                .background(userImeBarColor, RectangleShape)
                .padding(start = leftTextPadding.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SnyggText(
                elementName = FlorisImeUi.SmartbarCandidateWordSecondaryText.elementName,
                text = text,
            )
        }
    }
}

/**
 * One engine candidate; a click selects it by id and collapses the engine picker. The primary
 * candidate is drawn as a rounded pill in the selected fill and content colors, with its padding
 * inside the pill. The others use the default text color, with the padding inside their click
 * area.
 */
@Composable
private fun RimeCandidateItem(
    candidate: InputCandidate,
    displayMode: CandidatesDisplayMode,
    isPrimary: Boolean,
    metrics: RimeCandidateRowMetrics,
    modifier: Modifier = Modifier,
) {
    val onCandidateClick = {
        candidateSelected(candidate)
    }
    if (isPrimary) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(KeyboardAiControlStyle.colors.actionSelectedFill)
                    .clickable(onClick = onCandidateClick)
                    .padding(
                        horizontal = metrics.horizontalPaddingDp.dp
                    )
            ) {
                Text(
                    text = candidate.displayText,
                    color = KeyboardAiControlStyle.colors.actionSelectedContent,
                    fontSize = metrics.textSizeSp.sp,
                    lineHeight = metrics.textLineHeightSp.sp,
                    maxLines = 1,
                )
            }
        }
    } else {
        Box(
            modifier = modifier
                .clickable(onClick = onCandidateClick)
                .padding(
                    horizontal = metrics.horizontalPaddingDp.dp,
                ),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = candidate.displayText,
                    fontSize = metrics.textSizeSp.sp,
                    lineHeight = metrics.textLineHeightSp.sp,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Engine candidates are laid out left to right with the metric gap between them, and horizontal
 * scrolling is always on.
 */
@Composable
private fun RimeCompactCandidateStrip(
    candidates: List<InputCandidate>,
    displayMode: CandidatesDisplayMode,
    metrics: RimeCandidateRowMetrics,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxSize()
            .florisHorizontalScroll(scrollbarHeight = CandidatesRowScrollbarHeight),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(metrics.gapDp.dp),
    ) {
        // Only index 0 gets the primary pill, so the engine's list order decides which candidate
        // is highlighted.
        candidates.forEachIndexed { index, candidate ->
            RimeCandidateItem(
                candidate = candidate,
                displayMode = displayMode,
                isPrimary = index == 0,
                metrics = metrics,
                modifier = Modifier.fillMaxHeight(),
            )
        }
    }
}

/**
 * Turns raw pinyin into space-separated syllables for the preedit; for example, "nihao" becomes
 * "ni hao". Input that cannot be split fully, such as text containing characters outside the
 * syllable set, is returned unchanged.
 */
private fun formatPinyinForDisplay(str: String): String {
    // Caches the segment result for each start index, including null for positions with no split,
    // so each position is solved only once.
    val splitedCache = HashMap<Int, List<String>?>()

    // Splits str from begin into pinyin syllables, trying longer syllables first; null if no full split exists.
    fun segment(begin: Int): List<String>? {
        // Reaching the end means everything before it has split, so the empty list lets callers
        // build their result on top.
        if (begin == str.length) {
            return listOf()
        }
        // Uses containsKey rather than a null test, because a cached null (no split possible) is a
        // real answer.
        if (splitedCache.containsKey(begin)) {
            return splitedCache[begin]
        }
        // Tries every syllable that matches at begin, longest first, and keeps the first one whose
        // remainder also splits. The mapping is lazy, so it stops at the first success. Example:
        // for "dier", "die" is tried first but leaves "r", so it backtracks to "di" + "er" and
        // gives "di er".
        val result = pinyinSyllables.asSequence()
            .filter { str.startsWith(it, begin) }
            .sortedByDescending { it.length }
            .mapNotNull { syllable ->
                segment(begin + syllable.length)?.let { rest -> listOf(syllable) + rest }
            }
            .firstOrNull()
        splitedCache[begin] = result
        return result
    }

    return segment(0)?.joinToString(" ") ?: str
}

/**
 * Which producer fills the strip; candidateRowSource sets the order of the checks.
 */
private enum class CandidateRowSource { RIME, FLORIS, NONE }

/** Who clears the strip when its dismiss button is pressed. */
private enum class PredictionDismissOwner { RIME, CLIPBOARD, LANGUAGE, NONE }

/**
 * Sizes for the engine strip, stored as plain integers and turned into dp or sp where used:
 * horizontal padding per candidate, text size, line height and the gap between candidates.
 */
data class RimeCandidateRowMetrics(
    val horizontalPaddingDp: Int,
    val textSizeSp: Int,
    val textLineHeightSp: Int,
    val gapDp: Int,
)

/**
 * The 10dp padding is also passed as the preedit's start padding, so the pinyin begins at the same
 * inset as the first candidate's text.
 */
private val DefaultRimeCandidateRowMetrics = RimeCandidateRowMetrics(
    horizontalPaddingDp = 10,
    textSizeSp = 18,
    textLineHeightSp = 22,
    gapDp = 4,
)

/**
 * Commits the tapped NLP suggestion through the keyboard manager, passing false as the second
 * argument.
 */
private fun candidateClicked(
    candidate: SuggestionCandidate,
    @Suppress("UNUSED_PARAMETER") candidates: List<SuggestionCandidate>,
    keyboardManager: KeyboardManager,
) {
    keyboardManager.commitCandidate(candidate, false)
}

/** A long press forgets a learned word; other candidates ignore it. */
private fun candidateLongClicked(
    candidate: SuggestionCandidate,
    candidates: List<SuggestionCandidate>,
    nlpManager: NlpManager,
    subtypeManager: SubtypeManager,
): Boolean =
    CandidateRemovalLambda(candidates, lazyOf(nlpManager), lazyOf(subtypeManager), 0)(candidates.indexOf(candidate))

/**
 * Clears the strip for the given owner. The engine owner asks the controller to drop its
 * post-commit candidates, and does nothing if the controller is null. The clipboard and language
 * owners remove the first clipboard suggestion, if any, for the active subtype, clear all
 * suggestions and set the global dismissed flag. Every owner, NONE included, then collapses the
 * NLP picker.
 */
private fun dismissPrediction(
    owner: PredictionDismissOwner,
    controller: QuameMexInputEngineController?,
    candidates: List<SuggestionCandidate>,
    nlpManager: NlpManager,
    subtypeManager: SubtypeManager,
) {
    when (owner) {
        PredictionDismissOwner.RIME -> controller?.dismissPostCommitCandidates()
        PredictionDismissOwner.CLIPBOARD, PredictionDismissOwner.LANGUAGE -> {
            firstClipboardCandidate(candidates)?.let { clip ->
                nlpManager.removeSuggestion(subtypeManager.activeSubtypeFlow.value, clip)
            }
            nlpManager.clearSuggestions()
            // This flag is what candidateRowSource later sees as postCommitPredictionDismissed
            // only if the engine state reflects it; here it is just set to true.
            CandidateStripDismissalState.dismissed.value = true
        }
        PredictionDismissOwner.NONE -> Unit
    }
    FlorisCandidatePickerState.expanded.value = false
}

/**
 * Selects an engine candidate by id through the service and then collapses the engine picker, so
 * every selection closes it.
 */
private fun candidateSelected(candidate: InputCandidate) {
    FlorisImeService.selectInputEngineCandidate(candidate.id)
    RimeCandidatePickerState.expanded.value = false
}

/**
 * Emits one CandidateItem per suggestion in list order. It needs RowScope so that classic mode can
 * apply weight.
 */
@Composable
private fun RowScope.candidateRowContent(
    candidates: List<SuggestionCandidate>,
    displayMode: CandidatesDisplayMode,
    longPressDelayMillis: Long,
    onCandidateClick: (SuggestionCandidate) -> Unit,
    onCandidateLongClick: (SuggestionCandidate) -> Unit,
) {
    for (candidate in candidates) {
        CandidateItem(
            candidate = candidate,
            displayMode = displayMode,
            // The classic mode shares the width; the scrollable mode lets each word take its own.
            modifier = if (displayMode == CandidatesDisplayMode.CLASSIC) {
                Modifier.weight(1f).fillMaxHeight()
            } else {
                Modifier.fillMaxHeight().padding(horizontal = 8.dp)
            },
            onClick = { onCandidateClick(candidate) },
            onLongPress = { onCandidateLongClick(candidate) },
            longPressDelay = longPressDelayMillis,
        )
    }
}

/**
 * Content of the engine row: a column with the optional pinyin overlay above the candidate strip,
 * followed by the expand toggle when there are candidates.
 */
@Composable
private fun RowScope.rimeCandidateRowContent(
    commitedPinyin: Boolean,
    rowCandidates: List<InputCandidate>,
    displayMode: CandidatesDisplayMode,
    pickerState: State<Boolean>,
) {
    // Collects the controller state again to read the raw composition; this becomes "" when no
    // controller is available, which hides the overlay.
    val composition = FlorisImeService.inputEngineControllerOrNull()?.state?.collectAsState()?.value
        ?.composition?.text.orEmpty()
    // Weight 1 lets the column take the width the toggle leaves; inside it, the strip's weight
    // gives it all the height below the overlay.
    Column(modifier = Modifier.weight(1f).fillMaxHeight()) {
        // A post-commit prediction has no pinyin to show above the strip.
        if (!commitedPinyin && composition.isNotEmpty()) {
            RimePreeditOverlay(formatPinyinForDisplay(composition), DefaultRimeCandidateRowMetrics.horizontalPaddingDp)
        }
        RimeCompactCandidateStrip(
            candidates = rowCandidates,
            displayMode = displayMode,
            metrics = DefaultRimeCandidateRowMetrics,
            modifier = Modifier.weight(1f),
        )
    }
    // The toggle flips the engine picker from its current collected value, and is hidden when the
    // trimmed list is empty.
    if (rowCandidates.isNotEmpty()) {
        IconButton(
            onClick = { RimeCandidatePickerState.expanded.value = !pickerState.value },
            modifier = Modifier.width(56.dp).fillMaxHeight(),
        ) {
            SmartbarExpandIcon(pickerState)
        }
    }
}

/**
 * Arrow shared by both pickers: up while the given flag is true and down while it is false, tinted
 * with the palette label color.
 */
@Composable
private fun SmartbarExpandIcon(state: State<Boolean>) {
    Icon(
        imageVector = if (state.value) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
        contentDescription = null,
        tint = KeyboardAiControlStyle.palette.label.toComposeColor(),
    )
}
