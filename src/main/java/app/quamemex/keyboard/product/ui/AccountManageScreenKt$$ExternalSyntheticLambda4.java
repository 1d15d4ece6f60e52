/*
 * Renders the account card of the account screen as two composable bodies in one Function3, chosen
 * by $r8$classId. Variant 0 draws a full-width card with rounded corners and the palette's surface
 * and outline colors. Its content is a new instance of this class with id 1, built from the same
 * five captured values and kept through rememberComposableLambda. Variant 1 lays out a padded
 * column. It holds a bold title, the email of the user in f$0, and a text button. The button's
 * click handler is built from f$1, f$2, f$3 and f$4, and it is disabled while f$4 holds true.
 */
package app.quamemex.keyboard.product.ui;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.SheetDefaultsKt$$ExternalSyntheticLambda5;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.runtime.internal.Thread_jvmKt;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.ZIndexModifierKt;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.text.font.FontWeight;

import app.quamemex.keyboard.product.auth.AuthRepository;
import app.quamemex.keyboard.product.auth.AuthSession;
import app.mojikey.keyboard.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class AccountManageScreenKt$$ExternalSyntheticLambda4 implements Function3 {
  // Selects which lambda body runs: 0 = card item, otherwise the card's column content.
  public final /* synthetic */ int $r8$classId;
  /**
   * Session whose user email fills the detail row.
   */
  public final /* synthetic */ AuthSession f$0;
  public final /* synthetic */ AuthRepository f$1;
  public final /* synthetic */ CoroutineScope f$2;
  public final /* synthetic */ Function0 f$3;
  /**
   * Holds a Boolean; the button is enabled only while it is false, and the click handler also
   * receives it.
   */
  public final /* synthetic */ MutableState f$4;

  public AccountManageScreenKt$$ExternalSyntheticLambda4(AuthSession authSession, AuthRepository authRepository, CoroutineScope coroutineScope, Function0 function0, MutableState mutableState, int i) {
    this.$r8$classId = i;
    this.f$0 = authSession;
    this.f$1 = authRepository;
    this.f$2 = coroutineScope;
    this.f$3 = function0;
    this.f$4 = mutableState;
  }

  @Override
  public final Object invoke(Object obj, Object obj2, Object obj3) {
    switch (this.$r8$classId) {
      case 0:
        ComposerImpl composerImpl = (ComposerImpl) obj2;
        int intValue = (Integer) obj3;
        // Skips the whole body with skipToGroupEnd when shouldExecute refuses it: the flags masked
        // with 17 equal 16 and the low bit does not force execution.
        if (!composerImpl.shouldExecute((intValue & 17) != 16, intValue & 1)) {
          composerImpl.skipToGroupEnd();
        } else {
          // Content is a fresh id-1 instance carrying the same captured values, so both variants
          // always see one session, repository, scope, callback and state.
          CardKt.Card(SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0f), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(18), CardKt.cardColors_ro_MJ88(((QuameMexAppPalette) composerImpl.consume(QuameMexThemeKt.LocalQuameMexAppPalette)).surface, 0L, 0L, 0L, composerImpl, 0, 14), null, ImageKt.BorderStroke_cXLIe8U(1, ((QuameMexAppPalette) composerImpl.consume(QuameMexThemeKt.LocalQuameMexAppPalette)).outlineVariant), Thread_jvmKt.rememberComposableLambda(-943425820, new AccountManageScreenKt$$ExternalSyntheticLambda4(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, 1), composerImpl), composerImpl, 196614, 8);
        }
        return Unit.INSTANCE;
      default:
        ComposerImpl composerImpl2 = (ComposerImpl) obj2;
        int intValue2 = (Integer) obj3;
        if (!composerImpl2.shouldExecute((intValue2 & 17) != 16, intValue2 & 1)) {
          composerImpl2.skipToGroupEnd();
        } else {
          // Padding of 16 horizontally and 14 vertically around the column's children.
          Modifier paddingModifier = OffsetKt.padding_VpY3zN4(Modifier$Companion.$$INSTANCE, 16, 14);
          ColumnMeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment$Companion.Start, composerImpl2, 0);
          int i = Long.hashCode(composerImpl2.compositeKeyHashCode);
          PersistentCompositionLocalHashMap currentCompositionLocalMap = composerImpl2.currentCompositionLocalScope();
          Modifier materializeModifier = ZIndexModifierKt.materializeModifier(composerImpl2, paddingModifier);
          LayoutNode$Companion$Constructor$1 nodeConstructor = ComposeUiNode$Companion.Constructor;
          // Starts the layout node: a new one is created while inserting, otherwise the existing
          // one is reused, and both paths then need the property updates below.
          composerImpl2.startReusableNode();
          if (composerImpl2.inserting) {
            composerImpl2.createNode(nodeConstructor);
          } else {
            composerImpl2.useNode();
          }
          Updater.set_impl(composerImpl2, columnMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
          Updater.set_impl(composerImpl2, currentCompositionLocalMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
          // Uses init_impl, not set_impl, so the key hash is applied when the node is first set up
          // rather than on every recomposition.
          Updater.init_impl(composerImpl2, i, ComposeUiNode$Companion.SetCompositeKeyHash);
          Updater.reconcile_impl(composerImpl2, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
          Updater.set_impl(composerImpl2, materializeModifier, ComposeUiNode$Companion.SetModifier);
          TextKt.Text_Nvy7gAk(androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_profile_account, composerImpl2), null, ((QuameMexAppPalette) composerImpl2.consume(QuameMexThemeKt.LocalQuameMexAppPalette)).onBackground, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, ((Typography) composerImpl2.consume(TypographyKt.LocalTypography)).titleMedium, composerImpl2, 1572864, 0, 131002);
          OffsetKt.Spacer(composerImpl2, SizeKt.height_3ABfNKs(Modifier$Companion.$$INSTANCE, 10));
          QuameMexColors.DetailRow(androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_auth_email_label, composerImpl2), this.f$0.user.email, composerImpl2, 0);
          OffsetKt.Spacer(composerImpl2, SizeKt.height_3ABfNKs(Modifier$Companion.$$INSTANCE, 10));
          AuthRepository authRepository = this.f$1;
          CoroutineScope coroutineScope = this.f$2;
          Function0 function0 = this.f$3;
          MutableState mutableState = this.f$4;
          // The handler is rebuilt when the repository, scope or callback changes, or when nothing
          // is remembered yet; the state object is not part of this check.
          boolean changed = composerImpl2.changedInstance(authRepository) | composerImpl2.changedInstance(coroutineScope) | composerImpl2.changed(function0);
          Object rememberedValue = composerImpl2.rememberedValue();
          if (changed || rememberedValue == Composer$Companion.Empty) {
            rememberedValue = new SheetDefaultsKt$$ExternalSyntheticLambda5(authRepository, coroutineScope, function0, mutableState);
            composerImpl2.updateRememberedValue(rememberedValue);
          }
          // Reads the state value here, so a change to it recomposes this body and flips the
          // enabled flag.
          CardKt.TextButton((Function0) rememberedValue, null, !(Boolean) mutableState.getValue(), null, null, null, QuameMexColors._lambda$_946850287, composerImpl2, 805306368, 506);
          // Closes the node opened by startReusableNode; the title, spacers, row and button
          // emitted before it become its children.
          composerImpl2.end(true);
        }
        return Unit.INSTANCE;
    }
  }
}
