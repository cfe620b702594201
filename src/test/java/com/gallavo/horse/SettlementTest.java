/*
 * Covers the settlement-type screen and the two card-binding screens it opens. The @Before reply
 * to queryMemberRate describes a member on clear_type 1, with a main card at statue 4 and a cmbc
 * card at statue 1. The tests show three things: a type row sends updateMemberClearType where its
 * card is bound, opens the matching binding screen otherwise, and does nothing when that query
 * fails.
 */
package com.gallavo.horse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavo.horse.activity.AddWithdrawCardActivity;
import com.gallavo.horse.activity.BankCardActivity;
import com.gallavo.horse.activity.MinShengBindActivity;
import com.gallavo.horse.activity.NormalPayTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settlement type, and binding the cards that it rests on. */
public class SettlementTest extends AppTestBase {
    private static final String RATES = "cn.gallavo.merchant.mcode.queryMemberRate";

    @Before
    public void member() {
        signIn("4", "2");
        // clear_type 1 is what leaves the D0 row selected below, and statue 4 is the state in
        // which the main card number is shown masked.
        replies.put(RATES, "{\"success\":true,\"clear_type\":\"1\",\"payee_memo\":\"次日到账\",\"mcode_rate_list\":"
                + "[{\"biz_clear\":\"2\",\"biz_name\":\"微信\",\"rate\":\"0.38\"}],"
                + "\"gallavo_clear_card\":{\"statue\":4,\"cardNo\":\"6222021234567890\"},\"cmbc_clear_card\":{\"statue\":1}}");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void typeIsSetWhereItsCardIsBoundAndOtherwiseOpensBinding() {
        replies.put("cn.gallavo.merchant.mcode.updateMemberClearType", "{\"success\":true}");
        NormalPayTypeActivity pay = Robolectric.buildActivity(NormalPayTypeActivity.class).setup().get();
        // Masking keeps the first six and last four digits, so 6222021234567890 becomes
        // 622202******7890.
        idleUntil(() -> "622202******7890".equals(text(pay, R.id.tv_normal_account)));
        // The T1 text is the rate row written as *name, 费率rate, then a blank line, then the
        // payee_memo with its own asterisk.
        assertEquals("*微信, 费率0.38\n\n*次日到账", text(pay, R.id.tv_normal_t1_info));
        assertTrue(pay.findViewById(R.id.tv_normal_d0_checked).isSelected());

        pay.findViewById(R.id.ll_pay_type_normal_t1).performClick();
        // Choosing T1 sends client_type 2, while the seeded D0 type is 1.
        assertEquals("2", request("cn.gallavo.merchant.mcode.updateMemberClearType").get("client_type"));
        idleUntil(() -> pay.findViewById(R.id.tv_normal_t1_checked).isSelected());
        // Selecting T1 clears D0, and the successful change sets RESULT_OK on this screen.
        assertFalse(pay.findViewById(R.id.tv_normal_d0_checked).isSelected());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        // The cmbc card is at statue 1, so its row opens the binding screen instead of sending a
        // type change. The bound main card's row opens the card details with the same masked
        // number.
        pay.findViewById(R.id.ll_pay_type_minsheng).performClick();
        next(pay, MinShengBindActivity.class);
        pay.findViewById(R.id.ll_normal_account).performClick();
        BankCardActivity card = next(pay, BankCardActivity.class);
        assertEquals("622202******7890", text(card, R.id.tv_card_no));
    }

    @Test
    public void rowsDoNothingWhileTheCardsAreUnknown() {
        // With no reply for RATES, the query fails, the screen toasts its network error, and the
        // card states stay unknown.
        replies.remove(RATES);
        NormalPayTypeActivity pay = Robolectric.buildActivity(NormalPayTypeActivity.class).setup().get();
        idleUntilToast("网络连接失败,请检查网络后重试");
        for (int row : new int[]{R.id.ll_minsheng_account, R.id.ll_normal_account, R.id.ll_pay_type_minsheng,
                R.id.ll_pay_type_normal_d0, R.id.ll_pay_type_normal_t1}) {
            pay.findViewById(row).performClick();
        }
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
        // The single request is the failed rates query, so none of the five clicks started a
        // screen or sent anything.
        assertEquals(1, requests.size());
    }

    @Test
    public void settlementCardIsSentWithBothPhotosAndReloadsTheTypes() throws Exception {
        replies.put("gallavo.user.bankbind.update", "{\"success\":true}");
        // Statue 3 shows as 认证失败 and makes the account row open the add-card screen.
        replies.put(RATES, replies.get(RATES).replace("\"statue\":4", "\"statue\":3"));
        NormalPayTypeActivity pay = Robolectric.buildActivity(NormalPayTypeActivity.class).setup().get();
        idleUntil(() -> "认证失败".equals(text(pay, R.id.tv_normal_account)));
        pay.findViewById(R.id.ll_normal_account).performClick();
        // This is peeked before next takes it, so the same intent can later be answered with the
        // add screen's result.
        Intent open = shadowOf(pay).peekNextStartedActivity();
        AddWithdrawCardActivity add = next(pay, AddWithdrawCardActivity.class);
        type(add, R.id.et_card_no, "6222029999990001");
        type(add, R.id.et_bank_name, "工商银行西湖支行");
        takePhoto(add, R.id.ll_bank_photo);
        add.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请拍摄银行卡反面照片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        takePhoto(add, R.id.ll_bank_back_photo);
        add.findViewById(R.id.tv_confirm).performClick();

        Map<String, String> sent = request("gallavo.user.bankbind.update");
        // No holder field is typed on this screen, yet card_holder is filled, and auth_status goes
        // out as 4.
        assertEquals("6222029999990001 张三 工商银行西湖支行 4", sent.get("card_no") + " " + sent.get("card_holder") + " "
                + sent.get("bank_name") + " " + sent.get("auth_status"));
        waitFinished(add);
        // Clearing first means request(RATES) below can only match a query made after the add
        // screen's result arrives, which shows that the types reload.
        requests.clear();
        shadowOf(pay).receiveResult(open, shadowOf(add).getResultCode(), null);
        request(RATES);
    }

    @Test
    public void minshengChannelIsSentWithBothBusinessCategories() {
        replies.put("cn.gallavo.merchant.mcode.register.cmbc", "{\"success\":true}");
        MinShengBindActivity bind = Robolectric.buildActivity(MinShengBindActivity.class).setup().get();
        type(bind, R.id.et_card_no, "6226221234560002");
        type(bind, R.id.et_card_bank, "民生银行");
        // Month 13 makes this licence date invalid, so the first confirm sends nothing, while
        // 2030-12-31 then passes.
        type(bind, R.id.et_licence_valid_thru, "2030-13-01");
        type(bind, R.id.et_alipay_bus_code, "A01");
        type(bind, R.id.et_alipay_bus_name, "餐饮");
        type(bind, R.id.et_wechat_bus_code, "W01");
        type(bind, R.id.et_wechat_bus_name, "美食");
        bind.findViewById(R.id.tv_confirm).performClick();
        assertTrue(requests.isEmpty());
        type(bind, R.id.et_licence_valid_thru, "2030-12-31");
        bind.findViewById(R.id.tv_confirm).performClick();

        Map<String, String> sent = request("cn.gallavo.merchant.mcode.register.cmbc");
        assertEquals("M100 张三 A01 餐饮 W01 美食 2030-12-31", sent.get("member_no") + " " + sent.get("card_holder") + " "
                + sent.get("alipay_bus_code") + " " + sent.get("alipay_bus_name") + " " + sent.get("wechat_bus_code") + " "
                + sent.get("wechat_bus_name") + " " + sent.get("licence_valid_thru"));
        assertEquals(Activity.RESULT_OK, shadowOf(waitFinished(bind)).getResultCode());
    }
}
