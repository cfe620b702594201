/*
 * Acts as the process-wide application object. onCreate stores the instance in a static field,
 * records the screen width and creates the one message builder that activities reach through
 * getInstance().getMsgBuilder(). After a login, setRegisterLoginInfo copies the response into
 * in-memory session fields. Screens read those fields and overwrite them through the setters after
 * binding or verification. The static helpers showTip and showFailureTip use the stored instance
 * as their context, so they only work once onCreate has run. A single boolean flag lives in
 * private shared preferences and, unlike the session fields, survives a restart.
 */
package com.gallavo.horse;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.gallavo.horse.comm.GallavoMsgBuilder;
import com.gallavo.horse.comm.response.LoginResponseMsg;

/**
 * 应用入口: 持有消息构造器和登录信息.
 */
public class GallavoHorseApp extends Application {
    private static final String PREFS = "gallavo_horse";
    private static final String KEY_AUTH_STEP_SHOWED = "auth_step_showed";

    /**
     * Set in onCreate and never cleared; it is null until the Application has been created.
     */
    private static GallavoHorseApp instance;

    /**
     * Display width in pixels, captured once at startup and not updated afterwards.
     */
    public int screenWidth;

    private GallavoMsgBuilder msgBuilder;

    /**
     * Session fields start as empty strings and every write goes through notNull, so the getters
     * never return null.
     */
    private String accessToken = "";
    private String memberNo = "";
    private String memberName = "";
    private String memberPhone = "";
    private String storeNo = "";
    private String storeStatus = "";
    private String memberStatus = "";
    private String bankCardStatus = "";
    private String bankCardInfo = "";
    private String bankCardNo = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        msgBuilder = new GallavoMsgBuilder();
    }

    public static GallavoHorseApp getInstance() {
        return instance;
    }

    public GallavoMsgBuilder getMsgBuilder() {
        return msgBuilder;
    }

    /**
     * Falls back to an empty PackageInfo whose versionName is an empty string, so callers can
     * concatenate the version without a null check.
     */
    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.versionName = "";
            return info;
        }
    }

    public static void showTip(String tip) {
        Toast.makeText(instance, tip, Toast.LENGTH_SHORT).show();
    }

    public static void showFailureTip() {
        showTip("网络连接失败,请检查网络后重试");
    }

    /**
     * Each section of the response overwrites only its own fields, and only when that section is
     * present. A response without a store block, for example, keeps the previous storeNo and
     * storeStatus. A null response changes nothing.
     */
    public void setRegisterLoginInfo(LoginResponseMsg info) {
        if (info == null) {
            return;
        }
        if (info.token != null) {
            accessToken = notNull(info.token.access_token);
        }
        if (info.member != null) {
            memberNo = notNull(info.member.member_no);
            memberName = notNull(info.member.member_name);
            memberPhone = notNull(info.member.phone);
            // The bank name is kept as bankCardInfo, which BankCardActivity shows as the bank of
            // the bound card.
            bankCardInfo = notNull(info.member.bank_name);
            bankCardNo = notNull(info.member.card_no);
        }
        if (info.store != null) {
            storeNo = notNull(info.store.store_no);
            storeStatus = notNull(info.store.auth_flag);
        }
        if (info.authenticate != null) {
            memberStatus = notNull(info.authenticate.status);
            bankCardStatus = notNull(info.authenticate.bank_state);
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public String getStoreNo() {
        return storeNo;
    }

    public String getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(String storeStatus) {
        this.storeStatus = notNull(storeStatus);
    }

    public String getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(String memberStatus) {
        this.memberStatus = notNull(memberStatus);
    }

    public String getBankCardStatus() {
        return bankCardStatus;
    }

    public void setBankCardStatus(String bankCardStatus) {
        this.bankCardStatus = notNull(bankCardStatus);
    }

    public String getBankCardInfo() {
        return bankCardInfo;
    }

    public void setBankCardInfo(String bankCardInfo) {
        this.bankCardInfo = notNull(bankCardInfo);
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = notNull(bankCardNo);
    }

    /**
     * 实名认证状态: 1 未认证, 2 审核中, 3 认证不通过, 4 已认证
     */
    public String getStatusInfo(String memberStatus) {
        // Unknown codes, including null, map to an empty string rather than to a label.
        if ("1".equals(memberStatus)) {
            return "未认证";
        } else if ("2".equals(memberStatus)) {
            return "审核中";
        } else if ("3".equals(memberStatus)) {
            return "认证不通过";
        } else if ("4".equals(memberStatus)) {
            return "已认证";
        }
        return "";
    }

    /**
     * 店铺认证状态: 1 审核中, 2 已认证, 3 认证不通过, 其它 未认证
     */
    public String getStoreStatusInfo(String storeStatus) {
        // The codes here differ from getStatusInfo: "2" means verified for a store but under
        // review for a member. Anything other than 1 to 3, null included, reads as not verified.
        if ("1".equals(storeStatus)) {
            return "审核中";
        } else if ("2".equals(storeStatus)) {
            return "已认证";
        } else if ("3".equals(storeStatus)) {
            return "认证不通过";
        }
        return "未认证";
    }

    /**
     * Read from preferences on each call, so the value persists across restarts; it stays false
     * until setAuthStepShowed has run once.
     */
    public boolean isAuthStepShowed() {
        return getPrefs().getBoolean(KEY_AUTH_STEP_SHOWED, false);
    }

    public void setAuthStepShowed() {
        // apply writes to disk asynchronously, but the in-memory preference changes at once, so an
        // immediate isAuthStepShowed already returns true.
        getPrefs().edit().putBoolean(KEY_AUTH_STEP_SHOWED, true).apply();
    }

    private SharedPreferences getPrefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    private static String notNull(String s) {
        return s == null ? "" : s;
    }
}
