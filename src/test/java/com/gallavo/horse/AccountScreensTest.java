/*
 * Robolectric tests of a signed-in member's own screens: a password change, the details and
 * version labels, and the store's advert list. Each test first stores a login through the base
 * class, with member status 4 and store status 2, so member number M100 and store number S100 are
 * available. A test then sets gateway replies by method name, drives the activity, and checks both
 * the form fields the app sent and what the screen shows once the reply has arrived.
 */
package com.gallavo.horse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavo.horse.activity.AboutActivity;
import com.gallavo.horse.activity.AccountSecurityActivity;
import com.gallavo.horse.activity.AdvertActivity;
import com.gallavo.horse.activity.UserInfoActivity;
import com.gallavo.horse.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The member's own screens: password, details, adverts and the version. */
public class AccountScreensTest extends AppTestBase {

    @Before
    public void member() {
        // The member and store numbers asserted below, M100 and S100, come from this stored login.
        signIn("4", "2");
    }

    /**
     * Reads a TextView's text as a String so that several labels can be joined and compared in a
     * single assertion.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void passwordChangeSendsTheOldAndNewPasswords() {
        // The first reply reports a failure, so the screen should show the gateway's message and
        // stay open. The success reply set later must then close it.
        replies.put("gallavo.user.loginpassword.update", "{\"success\":false,\"result_code_msg\":\"原密码错误\"}");
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        ((EditText) security.findViewById(R.id.edtOldPwd)).setText("abc123");
        ((EditText) security.findViewById(R.id.edtPassword)).setText("new456");
        ((EditText) security.findViewById(R.id.edtRePassword)).setText("new456");
        security.findViewById(R.id.btnSubmit).performClick();
        Map<String, String> sent = request("gallavo.user.loginpassword.update");
        // login_id is not typed on the screen; M100 comes from the stored login.
        assertEquals("abc123 new456 M100", sent.get("old_login_pwd") + " " + sent.get("new_login_pwd") + " " + sent.get("login_id"));
        // The reply arrives on an OkHttp thread, so the test keeps running the main looper until
        // the toast appears.
        idleUntilToast("原密码错误");
        // The dispatcher looks up replies on every request, so replacing the entry changes the
        // answer to the second submit.
        replies.put("gallavo.user.loginpassword.update", "{\"success\":true}");
        security.findViewById(R.id.btnSubmit).performClick();
        // A successful change must finish the activity.
        waitFinished(security);
    }

    @Test
    public void detailsAndVersionShowWhatTheAppHolds() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // All four labels come from the stored login. Member status 4 and store auth flag 2 are
        // both expected to read as verified.
        assertEquals("张三 M100 已认证 已认证", text(info, R.id.tv_name) + " " + text(info, R.id.tv_member_no) + " "
                + text(info, R.id.tv_member_status) + " " + text(info, R.id.tv_store_status));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 1.0", text(about, R.id.tv_version));
    }

    @Test
    public void storeAdvertsOpenTheirPages() {
        replies.put("cn.gallavo.merchant.mcode.advert.findAdvertList",
                "{\"success\":true,\"advert_list\":[{\"title\":\"新年促销\",\"url\":\"https://ad.example/1\"}]}");
        AdvertActivity adverts = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        // The advert request must carry the store number from the login, S100.
        assertEquals("S100", request("cn.gallavo.merchant.mcode.advert.findAdvertList").get("storeNo"));
        ListView list = (ListView) adverts.findViewById(R.id.lv_advert);
        // The list fills only once the reply has been handled on the main looper, so the test
        // waits for its single item.
        idleUntil(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        // Clicking the advert must start WebActivity with the advert's url in the URL extra.
        assertEquals("https://ad.example/1", next(adverts, WebActivity.class).getIntent().getStringExtra("URL"));
    }
}
