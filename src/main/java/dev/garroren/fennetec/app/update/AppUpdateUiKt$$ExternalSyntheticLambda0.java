/*
 * Supplies the content of both update-dialog buttons from one Function2 class. $r8$classId chooses
 * between a filled button bound to the coordinator's beginUpdate and a text button bound to
 * dismissAvailable, each labelled with $label. Both branches take the same path: check the change
 * flags, then reuse or rebuild a remembered bound callback. Each then emits its button with a
 * remembered label lambda.
 */
package dev.garroren.fennetec.app.update;

import androidx.compose.material3.CardKt;
import androidx.compose.material3.SnackbarKt$$ExternalSyntheticLambda4;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.Thread_jvmKt;
import androidx.room.RoomDatabase$closeBarrier$1;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KFunction;

/* Dialog buttons of the update prompt: 0 starts the update, any other id dismisses it. */
public final class AppUpdateUiKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ AppUpdateCoordinator $coordinator;
    /**
     * Text shown inside the button, passed on to the label lambda.
     */
    public final /* synthetic */ String $label;

    public /* synthetic */ AppUpdateUiKt$$ExternalSyntheticLambda0(AppUpdateCoordinator appUpdateCoordinator, String str, int i) {
        this.$r8$classId = i;
        this.$coordinator = appUpdateCoordinator;
        this.$label = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0: {
                ComposerImpl composer = (ComposerImpl) obj;
                int changedFlags = ((Integer) obj2).intValue();
                // The first argument is false only when the low two flag bits equal 2, as for
                // flags 2 or 6; then the composer may skip, and skipToGroupEnd keeps the earlier
                // output.
                if (composer.shouldExecute((changedFlags & 3) != 2, changedFlags & 1)) {
                    AppUpdateCoordinator appUpdateCoordinator = this.$coordinator;
                    boolean z = composer.changedInstance(appUpdateCoordinator);
                    Object objRememberedValue = composer.rememberedValue();
                    // Rebuilt only when a different coordinator instance arrives or nothing is
                    // remembered yet, so recompositions with the same coordinator reuse one
                    // callback object.
                    if (z || objRememberedValue == Composer$Companion.Empty) {
                        // Bound reference to the coordinator's beginUpdate, invoked through the
                        // Function0 cast as the button's first argument.
                        objRememberedValue = new RoomDatabase$closeBarrier$1(0, appUpdateCoordinator, AppUpdateCoordinator.class, "beginUpdate", "beginUpdate()V", 0, 0, 25);
                        composer.updateRememberedValue(objRememberedValue);
                    }
                    CardKt.Button((Function0) (KFunction) objRememberedValue, null, false, null, null, null, null, null,
                            Thread_jvmKt.rememberComposableLambda(471017302,
                                    new SnackbarKt$$ExternalSyntheticLambda4(10, this.$label), composer),
                            composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                ComposerImpl composer = (ComposerImpl) obj;
                int changedFlags = ((Integer) obj2).intValue();
                if (composer.shouldExecute((changedFlags & 3) != 2, changedFlags & 1)) {
                    AppUpdateCoordinator appUpdateCoordinator = this.$coordinator;
                    boolean z = composer.changedInstance(appUpdateCoordinator);
                    Object objRememberedValue = composer.rememberedValue();
                    if (z || objRememberedValue == Composer$Companion.Empty) {
                        // Same pattern as the other branch, but bound to dismissAvailable.
                        objRememberedValue = new RoomDatabase$closeBarrier$1(0, appUpdateCoordinator, AppUpdateCoordinator.class, "dismissAvailable", "dismissAvailable()V", 0, 0, 26);
                        composer.updateRememberedValue(objRememberedValue);
                    }
                    // TextButton takes two fewer arguments than Button before its label lambda.
                    CardKt.TextButton((Function0) (KFunction) objRememberedValue, null, false, null, null, null,
                            Thread_jvmKt.rememberComposableLambda(-1708418523,
                                    new SnackbarKt$$ExternalSyntheticLambda4(9, this.$label), composer),
                            composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
