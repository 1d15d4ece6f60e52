/*
 * Draws one of two Compose layouts, chosen by classId: a centered toolbar title image, or the
 * account row of the profile screen with an avatar, text and a sign-in or manage-account button.
 * The two constructors pack different arguments into the same seven fields. invoke casts those
 * fields back according to classId and emits layout nodes straight through the ComposerImpl passed
 * as p1. Each branch opens a reusable node, creates it on insertion or reuses it otherwise,
 * applies its measure policy, locals, key hash and modifier, and closes it with end(true).
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.geometry.SizeKt as GeometrySizeKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import app.quamemex.keyboard.ai.StreamingTransportLambda1
import app.quamemex.keyboard.product.auth.AuthSession
import app.mojikey.keyboard.R
import kotlin.io.CloseableKt
import kotlin.reflect.full.KClasses

/**
 * Composable content that draws a toolbar title image (class id 0) or the account row of the
 * profile screen (class id 1).
 */
class KeyboardAiUiLambda84 private constructor(
    val classId: Int,
    val theme: Any?,
    val hasSelectedVariant: Boolean,
    val title: Any?,
    val scale: Float,
    val metrics: Any?,
    val isSelected: Boolean,
) : Function2<Any?, Any?, Any?> {
    /**
     * Class id 0 stores the artwork in theme, the title string in title and the metrics in
     * metrics. isHighlighted becomes hasSelectedVariant, which picks the English or Chinese
     * artwork, and isEnglish becomes isSelected.
     */
    constructor(
        artwork: ToolbarTitleArtwork,
        isHighlighted: Boolean,
        s: String,
        scale: Float,
        metrics: KeyboardToolbarMetrics,
        isEnglish: Boolean,
    ) : this(0, artwork, isHighlighted, s, scale, metrics, isEnglish)

    /**
     * Class id 1 stores the session in theme, manageAccount in title, contentPadding in scale and
     * signIn in metrics, so invoke must cast each field back to these types.
     */
    constructor(
        isHighlighted: Boolean,
        isEnglish: Boolean,
        session: AuthSession?,
        manageAccount: () -> Unit,
        signIn: () -> Unit,
        contentPadding: Float,
    ) : this(1, session, isHighlighted, manageAccount, contentPadding, signIn, isEnglish)

    /**
     * p1 must be the ComposerImpl and p2 the Int changed flags, or the casts throw. Class id 0
     * draws the title image. Every other id falls through to the account row. Both branches return
     * Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
     when (this.classId) {
      0 -> {
    val artwork = this.theme as ToolbarTitleArtwork
    val title = this.title as String
    val itemMaxHeight = (this.metrics as KeyboardToolbarMetrics).itemMaxHeight
    val composableLambda = p1 as ComposerImpl
    val intValue = p2 as Int
    // The body runs unless the low two bits of p2 equal 2 and the composer allows skipping. When
    // it is skipped, skipToGroupEnd keeps the output already recorded for this group.
    if (composableLambda.shouldExecute((intValue and 3) != 2, intValue and 1)) {
      val modifier = SizeKt.fillMaxSize(Modifier.Companion, 1.0f)
      // Children are centered in a box that fills the available space, and min constraints are not
      // propagated to them.
      val measurePolicy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
      val startRestartGroup = composableLambda.compositeKeyHashCode.hashCode()
      val localMap = composableLambda.currentCompositionLocalScope()
      val materializeModifier = ZIndexModifierKt.materializeModifier(composableLambda, modifier)
      val composeUiNode = ComposeUiNode.Constructor
      // While inserting, a new layout node is built from ComposeUiNode.Constructor. On
      // recomposition the existing node is reused, and the Updater calls below write values into
      // it. This node stays open until end(true).
      composableLambda.startReusableNode()
      if (composableLambda.inserting) {
        composableLambda.createNode(composeUiNode)
      } else {
        composableLambda.useNode()
      }
      Updater.set_impl(composableLambda, measurePolicy, ComposeUiNode.SetMeasurePolicy)
      Updater.set_impl(composableLambda, localMap, ComposeUiNode.SetResolvedCompositionLocals)
      Updater.init_impl(composableLambda, startRestartGroup, ComposeUiNode.SetCompositeKeyHash)
      Updater.reconcile_impl(composableLambda, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
      Updater.set_impl(composableLambda, materializeModifier, ComposeUiNode.SetModifier)
      // hasSelectedVariant picks the English resource, and otherwise the Chinese one. The size and
      // offset below use the same choice.
      val painterResource = KClasses.painterResource(if (this.hasSelectedVariant) artwork.englishResource else artwork.chineseResource, 0, composableLambda)
      // Width follows scale, but height follows the metrics' itemMaxHeight. For example, a width
      // fraction of 0.5 with scale 40 gives 0.5 × 40 × 1.03 = 20.6. A height fraction of 0.5 with
      // itemMaxHeight 48 gives 0.5 × 48 × 0.8343 ≈ 20.02.
      val sizedModifier = SizeKt.size_VpY3zN4(Modifier.Companion, ((if (this.hasSelectedVariant) artwork.englishWidthFraction else artwork.chineseWidthFraction) * this.scale) * 1.03f, ((if (this.hasSelectedVariant) artwork.englishHeightFraction else artwork.chineseHeightFraction) * itemMaxHeight) * 0.8343f)
      // Only the English artwork is shifted vertically.
      val imageModifierVerticalOffset = if (this.hasSelectedVariant) artwork.englishVerticalOffsetFraction * itemMaxHeight else 0.0f
      // The offset is applied after the size, so it moves the image without resizing it. For
      // example, an English offset fraction of 0.1 with itemMaxHeight 48 moves it down by 4.8.
      val offsetModifier = OffsetKt.offset_VpY3zN4(sizedModifier, 0.0f, imageModifierVerticalOffset)
      // The draw lambda is created once on first composition and then read back from the slot
      // table. It is not keyed on any field, so it never changes for this position.
      var drawContent = composableLambda.rememberedValue()
      if (drawContent === Composer.Empty) {
        drawContent = StreamingTransportLambda1(25)
        composableLambda.updateRememberedValue(drawContent)
      }
      val drawModifier = ClipKt.drawWithContent(offsetModifier, drawContent as Function1<Any?, Unit>)
      // The graphics-layer lambda is rebuilt only when isSelected differs from the last
      // composition, or when nothing has been remembered yet.
      val changed = composableLambda.changed(this.isSelected)
      var rememberedValue = composableLambda.rememberedValue()
      if (changed || rememberedValue === Composer.Empty) {
        rememberedValue = KeyboardAiUiLambda98(this.isSelected, 0)
        composableLambda.updateRememberedValue(rememberedValue)
      }
      // FillBounds stretches the painter to exactly the size computed above. The remembered
      // graphics-layer block wraps the clipped, offset modifier chain.
      ImageKt.Image(painterResource, title, ColorKt.graphicsLayer(drawModifier, rememberedValue as Function1<Any?, Unit>), null, ContentScale.FillBounds, 0.0f, composableLambda, 24584, 104)
      // Closes the box node opened by startReusableNode, so the image stays its only child.
      composableLambda.end(true)
    } else {
      composableLambda.skipToGroupEnd()
    }
    return Unit
      }
      else -> {

    // For this id, scale holds the contentPadding argument. It multiplies every text size below
    // instead of setting any padding.
    val session = this.theme as AuthSession?
    val manageAccount = this.title as Function0<Unit>
    val signIn = this.metrics as Function0<Unit>
    val composableLambda2 = p1 as ComposerImpl
    val intValue2 = p2 as Int
    // Uses the same skip rule as the title branch: when the low two bits of p2 equal 2 and
    // skipping is allowed, the recorded row is kept.
    if (composableLambda2.shouldExecute((intValue2 and 3) != 2, intValue2 and 1)) {
      val modifier2 = SizeKt.fillMaxSize(Modifier.Companion, 1.0f)
      // The row gets 16 of horizontal padding on each side and no vertical padding.
      val padding = OffsetKt.padding_VpY3zN4(modifier2, 16.0f, 0.0f)
      val centerVertically = Alignment.CenterVertically
      // Children are laid out from the start edge and centered vertically.
      val rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.Start, centerVertically, composableLambda2, 48)
      val startRestartGroup2 = composableLambda2.compositeKeyHashCode.hashCode()
      val localMap2 = composableLambda2.currentCompositionLocalScope()
      val materializeModifier2 = ZIndexModifierKt.materializeModifier(composableLambda2, padding)
      val composeUiNode2 = ComposeUiNode.Constructor
      composableLambda2.startReusableNode()
      if (composableLambda2.inserting) {
        composableLambda2.createNode(composeUiNode2)
      } else {
        composableLambda2.useNode()
      }
      Updater.set_impl(composableLambda2, rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
      Updater.set_impl(composableLambda2, localMap2, ComposeUiNode.SetResolvedCompositionLocals)
      Updater.init_impl(composableLambda2, startRestartGroup2, ComposeUiNode.SetCompositeKeyHash)
      Updater.reconcile_impl(composableLambda2, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
      Updater.set_impl(composableLambda2, materializeModifier2, ComposeUiNode.SetModifier)
      // The same rectangle shape is used for the accent bar, and for the avatar and filled buttons
      // whenever isSelected is true.
      val rectangleShape = ColorKt.RectangleShape
      // Each branch opens a replace group with its own key, and some groups are empty. This keeps
      // the slot structure distinct when hasSelectedVariant flips between compositions.
      if (this.hasSelectedVariant) {
        composableLambda2.startReplaceGroup(17647483)
        // Accent bar in front of the avatar.
        BoxKt.Box(ImageKt.background_bw27NRU(SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(Modifier.Companion, 3.0f), 118.0f), (composableLambda2.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).brandAccent, rectangleShape), composableLambda2, 0)
        // A 14-wide gap separates the accent bar from the avatar, and it exists only when the bar
        // does.
        OffsetKt.Spacer(composableLambda2, SizeKt.width_3ABfNKs(Modifier.Companion, 14.0f))
        composableLambda2.end(false)
      } else {
        composableLambda2.startReplaceGroup(17820463)
        composableLambda2.end(false)
      }
      val size_3ABfNKs = SizeKt.size_3ABfNKs(Modifier.Companion, 72.0f)
      // isSelected takes precedence and gives a square avatar. Otherwise hasSelectedVariant gives
      // a circle, and the remaining case gets corners of radius 22.
      val avatarShape: Shape = if (this.isSelected) {
        rectangleShape
      } else if (this.hasSelectedVariant) {
        RoundedCornerShapeKt.CircleShape
      } else {
        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(22.0f)
      }
      val surfaceColor: Color
      // With hasSelectedVariant, the avatar is transparent and outlined by the 1-wide border
      // below. Without it, the avatar is filled with the palette surface color and has no border.
      if (this.hasSelectedVariant) {
        composableLambda2.startReplaceGroup(1524604030)
        composableLambda2.end(false)
        surfaceColor = Color.Transparent
      } else {
        composableLambda2.startReplaceGroup(1524605016)
        surfaceColor = (composableLambda2.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).surface
        composableLambda2.end(false)
      }
      val borderStroke: BorderStroke?
      if (this.hasSelectedVariant) {
        composableLambda2.startReplaceGroup(1524606845)
        borderStroke = ImageKt.BorderStroke_cXLIe8U(1.0f, (composableLambda2.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).onSurfaceVariant)
        composableLambda2.end(false)
      } else {
        composableLambda2.startReplaceGroup(18218378)
        composableLambda2.end(false)
        borderStroke = null
      }
      // Draws the 72 by 72 avatar surface. Its inner content is a composable lambda held in
      // QuameMexColors.
      SurfaceKt.Surface_T9BRK9s(size_3ABfNKs, avatarShape, surfaceColor, 0L, 0.0f, 0.0f, borderStroke, QuameMexColors.`lambda$1842915768`, composableLambda2, 12582918, 56)
      OffsetKt.Spacer(composableLambda2, SizeKt.width_3ABfNKs(Modifier.Companion, 14.0f))
      if (!(1.0f > 0.0f)) {
        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
      }
      // A weight of 1 with fill set lets the text column take all the width left between the
      // avatar and the button.
      val layoutWeightElement = LayoutWeightElement(1.0f, true)
      // The column is a child node of the row, built with the same constructor. It stacks text
      // from the top, aligned to the start edge, and stays open until the end(true) after the body
      // text.
      val columnMeasurePolicy2 = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composableLambda2, 0)
      val startRestartGroup3 = composableLambda2.compositeKeyHashCode.hashCode()
      val localMap3 = composableLambda2.currentCompositionLocalScope()
      val materializeModifier3 = ZIndexModifierKt.materializeModifier(composableLambda2, layoutWeightElement)
      composableLambda2.startReusableNode()
      if (composableLambda2.inserting) {
        composableLambda2.createNode(composeUiNode2)
      } else {
        composableLambda2.useNode()
      }
      Updater.set_impl(composableLambda2, columnMeasurePolicy2, ComposeUiNode.SetMeasurePolicy)
      Updater.set_impl(composableLambda2, localMap3, ComposeUiNode.SetResolvedCompositionLocals)
      Updater.init_impl(composableLambda2, startRestartGroup3, ComposeUiNode.SetCompositeKeyHash)
      Updater.reconcile_impl(composableLambda2, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
      Updater.set_impl(composableLambda2, materializeModifier3, ComposeUiNode.SetModifier)
      val accountTitle = GeometrySizeKt.stringResource(R.string.quamemex_profile_account, composableLambda2)
      // Sizes scale linearly. For example, a scale of 1.2 gives a title font size of 24 and a line
      // height of 28.8.
      val titleFontSize = CloseableKt.pack(20 * this.scale, 4294967296L)
      val titleLineHeight = CloseableKt.pack(24 * this.scale, 4294967296L)
      val titleColor: Color
      // With hasSelectedVariant, the palette's onBackground color is used, and otherwise white.
      // The email and body text follow the same rule.
      if (this.hasSelectedVariant) {
        composableLambda2.startReplaceGroup(-2124766688)
        titleColor = (composableLambda2.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).onBackground
        composableLambda2.end(false)
      } else {
        composableLambda2.startReplaceGroup(-2124766206)
        composableLambda2.end(false)
        titleColor = Color.White
      }
      TextKt.Text_Nvy7gAk(accountTitle, null, titleColor, titleFontSize, null, FontWeight.Black, null, 0L, null, null, titleLineHeight, 2, false, 1, 0, null, composableLambda2, 1572864, 24960, 239530)
      OffsetKt.Spacer(composableLambda2, SizeKt.height_3ABfNKs(Modifier.Companion, 6.0f))
      // A null session and a session whose user has a null email both fall back to the signed-out
      // string.
      var email: String? = if (session != null) session.user.email else null
      // The two branches open groups with different keys, and both are closed by the single end
      // after the if.
      if (email == null) {
        composableLambda2.startReplaceGroup(-2124760400)
        email = GeometrySizeKt.stringResource(R.string.quamemex_profile_signed_out, composableLambda2)
      } else {
        composableLambda2.startReplaceGroup(-2124761268)
      }
      composableLambda2.end(false)
      // For example, a scale of 1.0 gives 18 for the font size and 23 for the line height.
      val emailFontSize = CloseableKt.pack(18 * this.scale, 4294967296L)
      val emailLineHeight = CloseableKt.pack(23 * this.scale, 4294967296L)
      val emailColor: Color
      if (this.hasSelectedVariant) {
        composableLambda2.startReplaceGroup(-2124747488)
        emailColor = (composableLambda2.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).onBackground
        composableLambda2.end(false)
      } else {
        composableLambda2.startReplaceGroup(-2124747006)
        composableLambda2.end(false)
        emailColor = Color.White
      }
      TextKt.Text_Nvy7gAk(email, null, emailColor, emailFontSize, null, FontWeight.Bold, null, 0L, null, null, emailLineHeight, 2, false, 1, 0, null, composableLambda2, 1572864, 24960, 239530)
      // The explanatory body text appears only when signed out, under a further 6-high gap.
      if (session == null) {
        composableLambda2.startReplaceGroup(-1442550497)
        OffsetKt.Spacer(composableLambda2, SizeKt.height_3ABfNKs(Modifier.Companion, 6.0f))
        val accountBody = GeometrySizeKt.stringResource(R.string.quamemex_profile_account_body, composableLambda2)
        // For example, a scale of 2.0 gives a body font size of 26 and a line height of 34.
        val bodyFontSize = CloseableKt.pack(13 * this.scale, 4294967296L)
        val bodyLineHeight = CloseableKt.pack(17 * this.scale, 4294967296L)
        val bodyColor: Color
        if (this.hasSelectedVariant) {
          composableLambda2.startReplaceGroup(-2124730427)
          bodyColor = (composableLambda2.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).onSurfaceVariant
          composableLambda2.end(false)
        } else {
          composableLambda2.startReplaceGroup(-2124729790)
          composableLambda2.end(false)
          bodyColor = Color.White
        }
        TextKt.Text_Nvy7gAk(accountBody, null, bodyColor, bodyFontSize, null, null, null, 0L, null, null, bodyLineHeight, 0, false, 2, 0, null, composableLambda2, 0, 24576, 243690)
        composableLambda2.end(false)
      } else {
        composableLambda2.startReplaceGroup(-1442052699)
        composableLambda2.end(false)
      }
      // Closes the text column, so the spacer and button that follow become children of the row.
      composableLambda2.end(true)
      // An 8-wide gap separates the text column from the button.
      OffsetKt.Spacer(composableLambda2, SizeKt.width_3ABfNKs(Modifier.Companion, 8.0f))
      // With a session, the 104-wide "Manage account" button invokes manageAccount. Without one,
      // the 82-wide "Sign in" button invokes signIn.
      if (session != null) {
        composableLambda2.startReplaceGroup(20473319)
        // With hasSelectedVariant, a borderless TextButton is used, and its content depends on
        // scale. Otherwise a filled Button in the palette's primary color is used, and its content
        // depends on isSelected.
        if (this.hasSelectedVariant) {
          composableLambda2.startReplaceGroup(20484045)
          CardKt.TextButton(manageAccount, SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(Modifier.Companion, 104.0f), 44.0f), false, null, null, null, Thread_jvmKt.rememberComposableLambda(1930285641, ProductShellLambda201(this.scale), composableLambda2), composableLambda2, 805306416, 508)
          composableLambda2.end(false)
        } else {
          composableLambda2.startReplaceGroup(21071495)
          val buttonModifier = SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(Modifier.Companion, 104.0f), 44.0f)
          // Corners of radius 16 are used unless isSelected is true, in which case the button is
          // square.
          val buttonShape = if (!this.isSelected) RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f) else rectangleShape
          // Zero content padding lets the label use the full 104 by 44 box.
          val noPadding = PaddingValuesImpl(0.0f, 0.0f, 0.0f, 0.0f)
          val defaultContentPadding = ButtonDefaults.ContentPadding
          // rememberComposableLambda keeps one content lambda per key across recompositions and
          // updates it with the new ProductShellLambda99 instance.
          CardKt.Button(manageAccount, buttonModifier, false, buttonShape, ButtonDefaults.buttonColors_ro_MJ88((composableLambda2.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).primary, 0L, 0L, 0L, composableLambda2, 14), null, null, noPadding, Thread_jvmKt.rememberComposableLambda(-1123222131, ProductShellLambda99(this.isSelected, 2), composableLambda2), composableLambda2, 817889328, 356)
          composableLambda2.end(false)
        }
        composableLambda2.end(false)
      } else {
        composableLambda2.startReplaceGroup(22009772)
        if (this.hasSelectedVariant) {
          composableLambda2.startReplaceGroup(22020839)
          // The sign-in TextButton takes its content from a fixed lambda held in QuameMexColors,
          // so it does not depend on scale.
          CardKt.TextButton(signIn, SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(Modifier.Companion, 82.0f), 44.0f), false, null, null, null, QuameMexColors.`_lambda$_1159648736`, composableLambda2, 805306416, 508)
          composableLambda2.end(false)
        } else {
          composableLambda2.startReplaceGroup(22582962)
          val buttonModifier2 = SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(Modifier.Companion, 82.0f), 44.0f)
          // Uses the same shape rule as the manage-account button: radius 16 unless isSelected is
          // true.
          val buttonShape2 = if (!this.isSelected) RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f) else rectangleShape
          val noPadding2 = PaddingValuesImpl(0.0f, 0.0f, 0.0f, 0.0f)
          val defaultContentPadding2 = ButtonDefaults.ContentPadding
          // Only the second argument differs from the manage-account content (3 instead of 2), and
          // each call has its own remember key.
          CardKt.Button(signIn, buttonModifier2, false, buttonShape2, ButtonDefaults.buttonColors_ro_MJ88((composableLambda2.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).primary, 0L, 0L, 0L, composableLambda2, 14), null, null, noPadding2, Thread_jvmKt.rememberComposableLambda(-2038802844, ProductShellLambda99(this.isSelected, 3), composableLambda2), composableLambda2, 817889328, 356)
          composableLambda2.end(false)
        }
        composableLambda2.end(false)
      }
      // Closes the row node opened at the start of this branch.
      composableLambda2.end(true)
    } else {
      composableLambda2.skipToGroupEnd()
    }
    return Unit
      }
     }
    }
}
