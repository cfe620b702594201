/*
 * Parses a broadcast's string extra into a PushMessage and re-sends it as a local broadcast whose
 * action and extra key are both BaseActivity.NEW_MESSAGE. An empty payload, a parse failure thrown
 * as a RuntimeException (which is logged) or a null result ends handling without sending.
 */
package com.gallavo.horse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.gallavo.horse.activity.BaseActivity;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.PushMessage;
import com.gallavo.horse.utils.LogUtils;

/**
 * 接收推送 (action com.gallavo.horse.PUSH_MESSAGE, extra "payload"), 转为 NEW_MESSAGE 广播.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    private static final String PAYLOAD = "payload";
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String payload = intent.getStringExtra(PAYLOAD);
        // Also covers a missing extra, which reads as null.
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        PushMessage pushMessage;
        try {
            pushMessage = GallavoRspMsgGenerator.generatePushMessage(payload);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "bad push payload: " + e);
            return;
        }
        if (pushMessage == null) {
            return;
        }
        // LocalBroadcastManager delivers only to receivers registered with it inside this app
        // process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BaseActivity.NEW_MESSAGE).putExtra(BaseActivity.NEW_MESSAGE, pushMessage));
    }
}
