/*
 * Tests push messages delivered through the manifest's receiver. push() fakes the running task
 * list so a chosen activity is in front, broadcasts the app's push action with a JSON payload,
 * then waits for a dialog showing the payload's content. A signed-in screen's dialog leads to the
 * bill list, carrying the message type; on the login screen the dialog has no cancel button. The
 * screens' own broadcast actions, sent without a package, must not affect an open screen.
 */
package com.gallavo.horse;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallavo.horse.activity.AccountActivity;
import com.gallavo.horse.activity.BaseActivity;
import com.gallavo.horse.activity.LoginActivity;
import com.gallavo.horse.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A push payload, through the manifest's receiver, shown as a dialog on the screen in front. */
public class PushTest extends AppTestBase {

    private static Dialog push(Activity front, String type) {
        // The task list holds a single task whose top activity is front, so that activity counts
        // as the screen in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(front, front.getClass());
        shadowOf((ActivityManager) front.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // setPackage limits delivery to this app's receivers. The payload wraps a type and a
        // content message.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.gallavo.horse.PUSH_MESSAGE")
                .setPackage("com.gallavo.horse")
                .putExtra("payload", "{\"gallavo_push_message\":{\"type\":\"" + type + "\",\"content\":\"收款10.00元\"}}"));
        // The dialog is built after the broadcast is handled on the main looper, so the test waits
        // until it is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("收款10.00元", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        return dialog;
    }

    @Test
    public void newPaymentOnASignedInScreenOffersTheBills() {
        signIn("4", "2");
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Dialog dialog = push(screen, BaseActivity.CTM03);
        // On a signed-in screen, the cancel button must start AccountActivity and pass the message
        // type in the NEW_MESSAGE extra.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        Intent bills = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), bills.getComponent().getClassName());
        assertEquals(BaseActivity.CTM03, bills.getStringExtra(BaseActivity.NEW_MESSAGE));

        // the screens' own actions, broadcast system-wide, reach no screen
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BaseActivity.NEW_MESSAGE));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UserInfoActivity.class.getName()));
        // One idle pass delivers both broadcasts. The screen must still not be finishing
        // afterwards.
        idleUntil(() -> true);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void pushOnTheLoginScreenIsAPlainMessage() {
        // No login is stored here, and the dialog is expected to hide its cancel button.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = push(login, BaseActivity.CTM03);
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel).getVisibility());
    }
}
