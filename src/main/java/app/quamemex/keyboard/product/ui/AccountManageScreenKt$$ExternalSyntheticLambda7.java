/*
 * A Function2 that re-invokes one of two composables with the two captured strings, chosen by
 * $r8$classId. It ignores the incoming flag value and always passes updateChangedFlags(1).
 */
package app.quamemex.keyboard.product.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;

import dev.garroren.fennetec.app.ext.ExtensionEditScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AccountManageScreenKt$$ExternalSyntheticLambda7 implements Function2 {
  /**
   * 0 calls QuameMexColors.DetailRow; any other value calls ExtensionEditScreen.
   */
  public final /* synthetic */ int $r8$classId;
  public final /* synthetic */ String f$0;
  public final /* synthetic */ String f$1;

  /**
   * Only the second int is stored, as the variant id.
   */
  public AccountManageScreenKt$$ExternalSyntheticLambda7(int i, int i1, String str, String str2) {
    this.$r8$classId = i1;
    this.f$0 = str;
    this.f$1 = str2;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    switch (this.$r8$classId) {
      case 0:
        ComposerImpl composerImpl = (ComposerImpl) obj;
        ((Integer) obj2).intValue();
        // The strings go in as stored, f$0 first and f$1 second.
        QuameMexColors.DetailRow(this.f$0, this.f$1, composerImpl, Updater.updateChangedFlags(1));
        break;
      default:
        ComposerImpl composerImpl2 = (ComposerImpl) obj;
        ((Integer) obj2).intValue();
        ExtensionEditScreenKt.ExtensionEditScreen(this.f$0, this.f$1, composerImpl2, Updater.updateChangedFlags(1));
        break;
    }
    return Unit.INSTANCE;
  }
}
