/*
 * Base for the app's activities. In onCreate it registers a local broadcast receiver for two
 * actions, its own runtime class name and NEW_MESSAGE, and onDestroy unregisters it. It reports
 * resume and pause to the Umeng MobclickAgent. It also offers helpers that start activities, check
 * a new password, and show a single loading dialog, one reusable GallavoDialog and success
 * dialogs. closeActivity finishes other activities by broadcasting a class name, and NEW_MESSAGE
 * broadcasts carry a PushMessage that only the activity at the top of the task displays.
 */
package com.gallavo.horse.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.response.PushMessage;
import com.gallavo.horse.dialog.GallavoDialog;
import com.gallavo.horse.dialog.LoadingDialog;
import com.gallavo.horse.dialog.SuccessDialog;
import com.gallavo.horse.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseActivity extends Activity {

    /**
     * Runtime subclass's full class name, so log lines name the concrete screen.
     */
    protected String TAG = getClass().getName();

    /**
     * Serves as the broadcast action, as the extra key for the PushMessage and as the intent extra
     * key that AccountActivity reads.
     */
    public static final String NEW_MESSAGE = "NEW_MESSAGE";
    /**
     * Push type codes compared with PushMessage.type; CTM03 is also sent as an intent extra to
     * AccountActivity.
     */
    public static final String CTM01 = "CTM01";
    public static final String CTM02 = "CTM02";
    public static final String CTM03 = "CTM03";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter ift = new IntentFilter();
        // Listening on its own class name lets closeActivity(getClass().getName()) reach every
        // live instance of this class.
        ift.addAction(getClass().getName());
        ift.addAction(NEW_MESSAGE);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, ift);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private LoadingDialog loadingDialog;
    public GallavoDialog gallavoDialog;

    @Override
    protected void onDestroy() {
        // The receiver is removed and the dialogs this activity owns are closed before the
        // activity is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        dismissDialog();
        if (gallavoDialog != null) {
            gallavoDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows a login timeout dialog whose confirm button opens the login screen.
     */
    public void showLoginActivity() {
        showGallavoDialog("登录超时,请重新登录", getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActivity(LoginActivity.class, null);
            }
        });
    }

    protected void showActivity(Class<?> toActivity) {
        showActivity(toActivity, null);
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    protected void showActivity(Class<?> toActivity, Bundle bundle) {
        Intent intent = new Intent(this, toActivity);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The result comes back to this activity's onActivityResult with requestCode.
     */
    protected void showActivityForResult(Class<?> toActivity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, toActivity);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }


    /**
     * Checks a new password and its repetition by registration's rules; a failed check shows its tip.
     */
    protected boolean checkNewPassword(String pwd, String repwd) {
        // Checks run in order and the first failure picks the tip: an empty password, a length
        // outside 6 to 15, an empty repeat, then a mismatch. For example, "abc12" has length 5 and
        // fails with register_tip, whatever the repeat holds.
        String tip = null;
        if (pwd.length() == 0) {
            tip = getString(R.string.input_pwd);
        } else if (pwd.length() < 6 || pwd.length() > 15) {
            tip = getString(R.string.register_tip);
        } else if (repwd.length() == 0) {
            tip = getString(R.string.input_re_pwd);
        } else if (!pwd.equals(repwd)) {
            tip = getString(R.string.error_re_pwd);
        }
        if (tip != null) {
            GallavoHorseApp.showTip(tip);
        }
        return tip == null;
    }

    /**
     * One LoadingDialog per activity is created lazily and reused; calling this while it is
     * showing does nothing.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns the label of this app's own package from the PackageManager.
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Compares the top activity of the most recent running task with this instance's class name.
     */
    private boolean isForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (this.getClass().getName().equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // Closes this activity on a broadcast of its class name and shows push messages while in the foreground.
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matching on the class name means every live instance of that class finishes, not
            // only one.
            if (intent.getAction().equals(BaseActivity.this.getClass().getName())) {
                finish();
            } else if (intent.getAction().equals(NEW_MESSAGE)) {
                LogUtils.i(TAG, "broadcast receiver get new message");
                // Every live BaseActivity receives the broadcast, but only the one on top shows a
                // dialog, so a push yields one dialog.
                if (isForeground()) {
                    LogUtils.i(TAG, TAG + " isForeground");
                    final PushMessage pushMessage = (PushMessage) intent.getSerializableExtra(NEW_MESSAGE);
                    // On the five listed screens any push type gets a plain confirm dialog;
                    // elsewhere the type picks the dialog, and a type other than CTM01, CTM02 or
                    // CTM03 shows nothing.
                    if (!(BaseActivity.this instanceof LoadingActivity || BaseActivity.this instanceof LoginActivity || BaseActivity.this instanceof ForgetPwdActivity || BaseActivity.this instanceof ResetPwdActivity || BaseActivity.this instanceof RegisterActivity)) {
                        if (CTM03.equals(pushMessage.type)) {
                            // "查看" is the cancel-side button here; its listener, the second one,
                            // opens the bill list, while the confirm button only dismisses.
                            showGallavoDialog(pushMessage.content, "确认", "查看", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    gallavoDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    gallavoDialog.dismiss();
                                    // An AccountActivity on top reloads its first page directly;
                                    // any other screen starts AccountActivity with
                                    // FLAG_ACTIVITY_CLEAR_TOP and the CTM03 extra, which
                                    // AccountActivity.onNewIntent checks to reload.
                                    if (BaseActivity.this instanceof AccountActivity){
                                        ((AccountActivity) BaseActivity.this).getMonthBillDetail(false);
                                    }else {
                                        Intent intent = new Intent(BaseActivity.this, AccountActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra(NEW_MESSAGE, CTM03);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else if (CTM02.equals(pushMessage.type)) {
                            showGallavoDialog(pushMessage.content, "确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    gallavoDialog.dismiss();
                                }
                            });
                        }else if (CTM01.equals(pushMessage.type)) {
                            showGallavoDialog(pushMessage.content, "确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    gallavoDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        showGallavoDialog(pushMessage.content, "确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                gallavoDialog.dismiss();
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Only activities built on this class see the broadcast, and each one whose class name equals
     * actName finishes.
     */
    protected void closeActivity(String actName) {
        Intent intent = new Intent();
        intent.setAction(actName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Every showGallavoDialog overload dismisses the previous dialog first, so the field always
     * holds the dialog on screen; listeners that call gallavoDialog.dismiss() therefore close the
     * current one.
     */
    public void showGallavoDialog(String message, String confirmText) {
        if (gallavoDialog != null) {
            gallavoDialog.dismiss();
        }
        gallavoDialog = new GallavoDialog(this, message, confirmText, "");
        gallavoDialog.show();
        gallavoDialog.setConfirmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallavoDialog.dismiss();
            }
        });
    }

    public void showGallavoDialog(String message, String confirmText, View.OnClickListener confirmOnClickListener) {
        if (gallavoDialog != null) {
            gallavoDialog.dismiss();
        }
        gallavoDialog = new GallavoDialog(this, message, confirmText, "");
        gallavoDialog.show();
        gallavoDialog.setConfirmOnClickListener(confirmOnClickListener);
    }

    /**
     * Two-button variant; the confirm and cancel listeners replace any default handling, so they
     * must dismiss the dialog themselves.
     */
    public void showGallavoDialog(String message, String confirmText, String cancelText, View.OnClickListener confirmOnClickListener, View.OnClickListener cancelOnClickListener) {
        if (gallavoDialog != null) {
            gallavoDialog.dismiss();
        }
        gallavoDialog = new GallavoDialog(this, message, confirmText, cancelText);
        gallavoDialog.show();
        gallavoDialog.setConfirmOnClickListener(confirmOnClickListener);
        gallavoDialog.setCancelOnClickListener(cancelOnClickListener);
    }

    /**
     * The success dialog is not kept in a field; the message is set after show, and the caller's
     * dismiss listener runs when it closes.
     */
    protected void showSuccessDialog(int stringId, DialogInterface.OnDismissListener onDismissListener) {
        SuccessDialog mDialog = new SuccessDialog(this);
        mDialog.show();
        mDialog.setMessage(getResources().getString(stringId));
        mDialog.setOnDismissListener(onDismissListener);
    }

    protected void showSuccessDialog(String str, DialogInterface.OnDismissListener onDismissListener) {
        SuccessDialog mDialog = new SuccessDialog(this);
        mDialog.show();
        mDialog.setMessage(str);
        mDialog.setOnDismissListener(onDismissListener);
    }


}
