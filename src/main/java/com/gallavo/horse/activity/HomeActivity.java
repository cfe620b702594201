/*
 * Main screen that hosts two fragments, switched by a bottom RadioGroup. On create it turns on
 * igexin push if it is off and sends the push client id to the server, only logging the reply. The
 * store and member status choose the first tab: the home tab is checked at once when they are "2"
 * and "4", and otherwise the user tab is checked after a 100 ms delay. Checking a tab fires the
 * listener, which creates its fragment lazily and shows it through switchFragment. The add-advert
 * button opens AdvertActivity only for store status "2" and otherwise shows a tip.
 */
package com.gallavo.horse.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.igexin.sdk.PushManager;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.fragment.BaseFragment;
import com.gallavo.horse.fragment.HomeFragment;
import com.gallavo.horse.fragment.UserCenterFragment;
import com.gallavo.horse.utils.LogUtils;

public class HomeActivity extends BaseActivity {

    private UserCenterFragment userCenterFragment;
    private HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        if (!PushManager.getInstance().isPushTurnedOn(this)) {
            PushManager.getInstance().turnOnPush(this);
        }
        // A failure is ignored and a success only logged, so registration never blocks the screen.
        GallavoHorseApp.getInstance().getMsgBuilder().pushClientId(PushManager.getInstance().getClientid(this)).send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String content) {
                LogUtils.i(TAG, content);
            }
        });

        RadioGroup homeBottomBar = (RadioGroup) findViewById(R.id.home_bottom_bar);
        homeBottomBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each fragment is created on first selection and kept, so switching tabs reuses
                // the same instance.
                switch (checkedId) {
                    case R.id.radio_btn_home:
                        if (homeFragment == null) {
                            homeFragment = new HomeFragment();
                        }
                        switchFragment(homeFragment);
                        break;
                    case R.id.radio_btn_user:
                        if (userCenterFragment == null) {
                            userCenterFragment = new UserCenterFragment();
                        }
                        switchFragment(userCenterFragment);
                        break;
                    default:
                        break;
                }
            }
        });

        findViewById(R.id.iv_add_adv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GallavoHorseApp.getInstance().getStoreStatus().equals("2")) {
                    showActivity(AdvertActivity.class);
                } else {
                    GallavoHorseApp.showTip("请先通过店铺认证");
                }
            }
        });

        // Checking a radio button fires the listener above, and that is what adds the first
        // fragment.
        if (GallavoHorseApp.getInstance().getStoreStatus().equals("2") && GallavoHorseApp.getInstance().getMemberStatus().equals("4")) {
            ((RadioButton) findViewById(R.id.radio_btn_home)).setChecked(true);
        } else {
            findViewById(R.id.radio_btn_user).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((RadioButton) findViewById(R.id.radio_btn_user)).setChecked(true);
                }
            }, 100);
        }
    }

    /**
     * Builds one transaction that hides whichever known fragments are added, then shows the target
     * or adds it to content_view. For example, choosing home first adds it, choosing user then
     * hides home and adds user, and choosing home again hides both and shows home.
     */
    private void switchFragment(BaseFragment newFragment) {
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        if (userCenterFragment != null && userCenterFragment.isAdded())
            transaction.hide(userCenterFragment);
        if (homeFragment != null && homeFragment.isAdded())
            transaction.hide(homeFragment);

        if (newFragment.isAdded()) {
            transaction.show(newFragment).commit();
        } else {
            transaction.add(R.id.content_view, newFragment).commit();
        }
    }
}
