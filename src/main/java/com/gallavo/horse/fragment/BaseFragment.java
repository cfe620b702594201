/*
 * Gives subclasses one lazily created loading dialog per fragment and shortcuts for starting
 * activities with optional extras. Because the fragment's own startActivityForResult is used,
 * results come back to this fragment's onActivityResult.
 */
package com.gallavo.horse.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.gallavo.horse.dialog.LoadingDialog;

/**
 * Base of the app's fragments: a loading dialog and activity starts that report back to the fragment.
 */
public class BaseFragment extends Fragment {

    /**
     * Full name of the runtime subclass, set per instance.
     */
    protected String TAG = getClass().getName();

    protected int index;

    private LoadingDialog loadingDialog;

    @Override
    public void onDestroy() {
        // Dismissed before destruction so the dialog does not outlive the fragment.
        dismissDialog();
        super.onDestroy();
    }

    protected void showDialog() {
        if (loadingDialog == null) {
            // Built on first use from getActivity(), so the fragment must be attached by then.
            loadingDialog = new LoadingDialog(getActivity());
        }
        // Repeated calls show the one dialog only once.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showActivity(Class<?> toActivity) {
        showActivity(toActivity, null);
    }

    protected void showActivity(Class<?> toActivity, Bundle bundle) {
        Intent intent = new Intent(getActivity(), toActivity);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void showActivityForResult(Class<?> toActivity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), toActivity);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
