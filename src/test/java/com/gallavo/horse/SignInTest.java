/*
 * Walks a member through the launcher, sign-in, registration and password-reset screens, with
 * gateway replies preset per method. Each test types into fields and clicks. It then checks the
 * toast shown, the parameters that request returns for a method, and the screen started next.
 * waitFinished and next chain one screen to the following one.
 */
package com.gallavo.horse;

import android.widget.EditText;
import android.widget.TextView;

import com.gallavo.horse.activity.ForgetPwdActivity;
import com.gallavo.horse.activity.HomeActivity;
import com.gallavo.horse.activity.LoadingActivity;
import com.gallavo.horse.activity.LoginActivity;
import com.gallavo.horse.activity.RegisterActivity;
import com.gallavo.horse.activity.ResetPwdActivity;
import com.gallavo.horse.utils.AESUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, sign-in, registration and the forgotten password, as a member goes through them. */
public class SignInTest extends AppTestBase {
    private static final String LOGIN = "merchant.member.store.login";

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void launcherSignsInAndHomeShowsTheUserCenter() {
        replies.put(LOGIN, loginReply("1", "0"));
        // clear_type 2 is what the home screen later shows as 移动支付T1通道.
        replies.put("cn.gallavo.merchant.mcode.queryMemberRate", "{\"success\":true,\"clear_type\":\"2\"}");
        LoginActivity login = next(Robolectric.buildActivity(LoadingActivity.class).setup().get(), LoginActivity.class);
        type(login, R.id.edtMemberNo, "M100");
        type(login, R.id.edtPassword, "abc123");
        login.findViewById(R.id.btnLogin).performClick();

        // Sign-in sends the password as typed, whereas registration below sends it encrypted.
        assertEquals("abc123", request(LOGIN).get("password"));
        HomeActivity home = next(waitFinished(login), HomeActivity.class);
        // The push binding that follows sign-in carries the access token from the login reply.
        assertEquals("T1", request("gallavo.msg.cid.bind").get("access_token"));
        // The check first waits for the pay-type view to exist, and only then reads its text.
        idleUntil(() -> home.findViewById(R.id.tv_pay_type) != null
                && "移动支付T1通道".equals(((TextView) home.findViewById(R.id.tv_pay_type)).getText().toString()));
        assertEquals("未认证", ((TextView) home.findViewById(R.id.tv_auth_status)).getText().toString());
        assertTrue(GallavoHorseApp.getInstance().isAuthStepShowed());
    }

    @Test
    public void loginRefusesEmptyFieldsRefusalsAndNetworkFailures() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are checked in order, member number first and then password, and neither
        // refusal sends a request.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入会员号或手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edtMemberNo, "M100");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.input_pwd), ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());

        type(login, R.id.edtPassword, "wrong");
        replies.put(LOGIN, "{\"success\":false,\"result_code_msg\":\"密码错误\"}");
        login.findViewById(R.id.btnLogin).performClick();
        // A refusal toasts the gateway's result_code_msg. With no reply at all, the
        // network-failure toast shows instead, the login screen stays open, and the access token
        // stays empty.
        idleUntilToast("密码错误");
        replies.remove(LOGIN);
        login.findViewById(R.id.btnLogin).performClick();
        idleUntilToast("网络连接失败,请检查网络后重试");
        assertFalse(login.isFinishing());
        assertEquals("", GallavoHorseApp.getInstance().getAccessToken());
    }

    @Test
    public void registerChecksTheSmsCodeAndSignsIn() throws Exception {
        // The activation code arrives AES-encrypted under the SMS key. A typed code that does not
        // match it is refused on the device with 数据加密异常.
        replies.put("gallavo.smartpos.member.getActivationCode",
                "{\"success\":true,\"activation_code\":\"" + AESUtil.encrypt("2468", "YOUR_AES_KEY_HERE") + "\"}");
        replies.put("merchant.member.store.register", loginReply("1", "0"));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A seven-digit number is refused with error_phone, while the eleven-digit 13800000009 is
        // sent.
        type(register, R.id.edtPhone, "1380000");
        register.findViewById(R.id.tvGetYzm).performClick();
        assertEquals(register.getString(R.string.error_phone), ShadowToast.getTextOfLatestToast());
        type(register, R.id.edtPhone, "13800000009");
        register.findViewById(R.id.tvGetYzm).performClick();
        assertEquals("13800000009", request("gallavo.smartpos.member.getActivationCode").get("phone"));
        idleUntilToast("验证码获取成功");

        type(register, R.id.edtPassword, "abc123");
        type(register, R.id.edtRePassword, "abc123");
        type(register, R.id.edtYzm, "1357");
        register.findViewById(R.id.ll_register).performClick();
        assertEquals("数据加密异常", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edtYzm, "2468");
        register.findViewById(R.id.ll_register).performClick();

        // Registration sends the password AES-encrypted under the password key, and the SMS code
        // as typed.
        assertEquals(AESUtil.encrypt("abc123", "AES_KEY_PLACEHOLDER") + " 2468", request("merchant.member.store.register").get("password")
                + " " + request("merchant.member.store.register").get("code"));
        next(waitFinished(register), HomeActivity.class);
        // The member number stored afterwards is the one from the register reply.
        assertEquals("M100", GallavoHorseApp.getInstance().getMemberNo());
    }

    @Test
    public void forgottenPasswordIsResetAfterTheSmsCodeIsChecked() {
        String ok = "{\"success\":true}";
        replies.put("gallavo.user.password.forgot.smscode.get", ok);
        replies.put("gallavo.user.password.forgot.smscode.verify", ok);
        replies.put("gallavo.user.password.forgot.reset", ok);
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.edtPhone, "13800000001");
        forget.findViewById(R.id.tvGetYzm).performClick();
        // The phone number travels under member_id in the forgot-password calls.
        assertEquals("13800000001", request("gallavo.user.password.forgot.smscode.get").get("member_id"));
        type(forget, R.id.edtYzm, "5555");
        forget.findViewById(R.id.btnNext).performClick();
        assertEquals("5555", request("gallavo.user.password.forgot.smscode.verify").get("code"));
        // Waits for the screen that verification opens once its reply has been handled.
        idleUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);
        ResetPwdActivity reset = next(forget, ResetPwdActivity.class);
        type(reset, R.id.edtPassword, "new123");
        // A confirmation that differs from the password is refused with error_re_pwd.
        type(reset, R.id.edtRePassword, "new124");
        reset.findViewById(R.id.btnSubmit).performClick();
        assertEquals(reset.getString(R.string.error_re_pwd), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.edtRePassword, "new123");
        reset.findViewById(R.id.btnSubmit).performClick();

        java.util.Map<String, String> sent = request("gallavo.user.password.forgot.reset");
        // Reset repeats the verified code and sends the new password as typed, not encrypted.
        assertEquals("13800000001 5555 new123", sent.get("member_id") + " " + sent.get("code") + " " + sent.get("password"));
        waitFinished(reset);
        // Finishing the reset screen also leaves the forgot-password screen finishing.
        assertTrue(forget.isFinishing());
    }
}
