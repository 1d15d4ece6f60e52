/*
 * One Function5 that behaves in one of three ways, chosen by classId. With 0 it takes an AI
 * controller, state and modifier, renders nothing and returns false. With 1 it sends the selected
 * part of a text to a chosen text-processing activity. With 2 or any other value it opens the
 * default text context menu dropdown, or skips it when the composer allows.
 */
package app.quamemex.keyboard.product.capability;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextRange;

import app.quamemex.keyboard.product.ai.KeyboardAiController;
import app.quamemex.keyboard.product.ai.KeyboardAiState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function5;

public final class FeatureRenderer implements Function5 {
    public final int classId;
    public FeatureRenderer(int n) {
        this.classId = n;
    }

    @Override
    public final
    Object invoke(Object object, Object object2, Object object3, Object object4, Object object5) {
        int n;
        // classId is fixed in the constructor. Case 3 and any unlisted value take the default
        // branch, which matches case 2.
        switch (this.classId) {
            case 0:

                KeyboardAiController controller = (KeyboardAiController)object;
                KeyboardAiState state = (KeyboardAiState)object2;
                Modifier modifier = (Modifier)object3;
                ComposerImpl composer = (ComposerImpl)object4;
                Integer n2 = (Integer)object5;
                // getClass() on a null reference throws NullPointerException, so a missing
                // controller, state or modifier fails here.
                controller.getClass();
                state.getClass();
                modifier.getClass();
                // The group is opened and closed at once so the composer's group structure stays
                // balanced even though nothing is emitted.
                composer.startReplaceGroup(-843475084);
                composer.end(false);
                return Boolean.FALSE;
            case 1:

                Context context = (Context)object;
                ResolveInfo resolveInfo = (ResolveInfo)object2;
                boolean booleanValue = ((Boolean)object3).booleanValue();
                CharSequence charSequence = (CharSequence)object4;
                long l = ((TextRange)object5).packedValue;
                // Taking min and max of the packed range makes a reversed selection work. For
                // example, start 7 and end 3 still call subSequence(3, 7).
                String string = charSequence.subSequence(TextRange.getMin_impl((long)l), TextRange.getMax_impl((long)l)).toString();
                Intent intent = new Intent().setAction("android.intent.action.PROCESS_TEXT").setType("text/plain");
                // The read-only extra tells the receiving app whether it may return replacement
                // text.
                intent.putExtra("android.intent.extra.PROCESS_TEXT_READONLY", booleanValue);
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // An explicit class sends the intent straight to the resolved activity instead of
                // letting the system choose.
                intent = intent.setClassName(activityInfo.packageName, activityInfo.name);
                intent.putExtra("android.intent.extra.PROCESS_TEXT", string);
                context.startActivity(intent);
                return Unit.INSTANCE;
            case 2:

                TextContextMenuSession session = (TextContextMenuSession)object;
                TextContextMenuDataProvider provider = (TextContextMenuDataProvider)object2;
                Function0 function0 = (Function0)object3;
                ComposerImpl composer2 = (ComposerImpl)object4;
                n = (Integer)object5;
                // Each argument's change state sits in its own bits of n: session in 6 (with 8
                // picking an instance check), provider in 0x30 (with 0x40) and the callback in
                // 0x180. When those bits are zero, the composer is asked and sets 4/32/256 for
                // changed or 2/16/128 for unchanged.
                if ((n & 6) == 0) {
                    n |= ((n & 8) == 0 ? composer2.changed((Object)session) : composer2.changedInstance((Object)session)) ? 4 : 2;
                }
                if ((n & 0x30) == 0) {
                    n |= ((n & 0x40) == 0 ? composer2.changed((Object)provider) : composer2.changedInstance((Object)provider)) ? 32 : 16;
                }
                if ((n & 0x180) == 0) {
                    n |= composer2.changedInstance((Object)function0) ? 256 : 128;
                }
                // The body is skipped only when n masked with 0x493 equals 1170 and the composer
                // agrees; bit 0 is passed as the second argument. For example, three unchanged
                // arguments with a caller value of 0 give n = 146.
                if (composer2.shouldExecute((n & 0x493) != 1170, n & 1)) {
                    // Masking with 0x3FE drops bit 0 and passes on the per-argument bits.
                    DefaultTextContextMenuDropdownProvider_androidKt.OpenContextMenu(session, provider, function0, composer2, n & 0x3FE);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:

                TextContextMenuSession session2 = (TextContextMenuSession)object;
                TextContextMenuDataProvider provider2 = (TextContextMenuDataProvider)object2;
                Function0 function02 = (Function0)object3;
                ComposerImpl composer3 = (ComposerImpl)object4;
                n = (Integer)object5;
                if ((n & 6) == 0) {
                    n |= ((n & 8) == 0 ? composer3.changed((Object)session2) : composer3.changedInstance((Object)session2)) ? 4 : 2;
                }
                if ((n & 0x30) == 0) {
                    n |= ((n & 0x40) == 0 ? composer3.changed((Object)provider2) : composer3.changedInstance((Object)provider2)) ? 32 : 16;
                }
                if ((n & 0x180) == 0) {
                    n |= composer3.changedInstance((Object)function02) ? 256 : 128;
                }
                if (composer3.shouldExecute((n & 0x493) != 1170, n & 1)) {
                    DefaultTextContextMenuDropdownProvider_androidKt.OpenContextMenu(session2, provider2, function02, composer3, n & 0x3FE);
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
