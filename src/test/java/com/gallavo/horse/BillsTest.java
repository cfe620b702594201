/*
 * Robolectric tests of the bill screens: the paged bill list and its order detail, and the filter
 * screen that sends the chosen QR codes, statuses and settlement types and then shows a summary.
 * Each test stores a login, sets the bill method's reply built by orders(), drives the screen, and
 * then checks the latest recorded request alongside what the views show.
 */
package com.gallavo.horse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavo.horse.activity.AccountActivity;
import com.gallavo.horse.activity.OrderDetailActivity;
import com.gallavo.horse.activity.SelectAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The bill list with its paging, the order detail, and the bill filter with its summary. */
public class BillsTest extends AppTestBase {
    /**
     * Gateway method name that both the bill list and the filter request.
     */
    private static final String BILLS = "cn.gallavo.merchant.mcode.mcodeOrder";

    @Before
    public void member() {
        signIn("4", "2");
    }

    /** Orders from..to-1 of rowCount, the first ten in December, the rest in November. */
    private static String orders(int from, int to, int rowCount, String summary) {
        // summary is a raw JSON fragment placed before orders_list, so it must be empty or end
        // with a comma. row_count is the total across all pages, not the number of items in this
        // reply.
        StringBuilder sb = new StringBuilder("{\"success\":true," + summary + "\"orders_list\":{\"paginator\":{\"row_count\":\""
                + rowCount + "\"},\"orders\":[");
        for (int i = from; i < to; i++) {
            // Items below index 10 carry month 12 and the rest month 11, so a list spans two
            // months. trade_no is "T" followed by the index, so a clicked row can be identified;
            // orders(20, 25, 25, "") gives T20 to T24.
            sb.append(i > from ? "," : "").append("{\"month\":\"2026年").append(i < 10 ? 12 : 11)
                    .append("月\",\"gmt_time\":\"1765900000000\",\"amount\":\"10.5\",\"biz_type_name\":\"扫码收款\",")
                    .append("\"status_name\":\"成功\",\"qr_code_no\":\"Q1\",\"trade_no\":\"T").append(i).append("\"}");
        }
        return sb.append("]}}").toString();
    }

    @Test
    public void billListLoadsTheNextPageAtItsEndAndOpensAnOrder() {
        // The first page holds 20 of the 25 orders, so the list must ask for more.
        replies.put(BILLS, orders(0, 20, 25, ""));
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ListView list = (ListView) account.findViewById(R.id.lv_account_history);
        idleUntil(() -> list.getCount() == 20);
        // The first request is page 1 with summary_type 0. substring(10) drops a ten-character
        // date and keeps the space and the end-of-day time.
        assertEquals("1 0 23:59:59", request(BILLS).get("page_index") + " " + request(BILLS).get("summary_type")
                + request(BILLS).get("end_time").substring(10));

        // The reply is replaced before scrolling, so the second request receives orders 20 to 24.
        replies.put(BILLS, orders(20, 25, 25, ""));
        // Selecting row 19, the last one loaded, reaches the end of the list and triggers the next
        // page.
        list.setSelection(19);
        idleUntil(() -> list.getCount() == 25);
        // request() returns the newest matching request, which is the page 2 load.
        assertEquals("2", request(BILLS).get("page_index"));

        // Position 22 exists only on the second page, so T22 showing in the detail proves that
        // page was appended after the first.
        list.performItemClick(null, 22, 22);
        OrderDetailActivity detail = next(account, OrderDetailActivity.class);
        assertEquals("T22", ((TextView) detail.findViewById(R.id.tv_trade_no)).getText().toString());
    }

    @Test
    public void filterSendsTheChosenCodesStatusesAndTypesAndShowsTheSummary() {
        // Two codes are offered; the second has no name.
        replies.put("cn.gallavo.merchant.mcode.code.list", "{\"success\":true,\"code_list\":"
                + "[{\"qrcode_no\":\"Q1\",\"qrcode_name\":\"前台\"},{\"qrcode_no\":\"Q2\"}]}");
        // The reply carries an order_summary whose amount and count the screen is expected to
        // show.
        replies.put(BILLS, orders(0, 3, 3, "\"order_summary\":{\"sum_trade_amount\":\"31.50\",\"trade_count\":\"3\",\"sum_fee\":\"0.12\"},"));
        SelectAccountActivity select = Robolectric.buildActivity(SelectAccountActivity.class).setup().get();
        ListView codes = (ListView) select.findViewById(R.id.lv_qr_code);
        idleUntil(() -> codes.getCount() == 2);

        // With cb_all clicked, submitting must stop with the choose-a-QR-code toast. Picking row 1
        // then leaves Q2 alone.
        select.findViewById(R.id.cb_all).performClick();
        select.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择二维码", ShadowToast.getTextOfLatestToast());
        codes.performItemClick(null, 1, 1);
        // With cb_all_type clicked, submitting must stop with the choose-a-settlement-channel
        // toast. Selecting T1 and the fail status then gives a valid choice.
        select.findViewById(R.id.cb_all_type).performClick();
        select.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择结算通道", ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.cb_type_t1).performClick();
        select.findViewById(R.id.cb_status_fail).performClick();
        select.findViewById(R.id.btnSubmit).performClick();

        Map<String, String> sent = request(BILLS);
        // The sent values must be Q2 for the code, 2 for clear_types, 2,3,1 for order_status, page
        // 1 and summary_type 1. Summary type 1 here, against 0 from the bill list, is what the
        // filter uses to ask for the summary.
        assertEquals("Q2|2|2,3,1|1|1", sent.get("code_nos") + "|" + sent.get("clear_types") + "|" + sent.get("order_status")
                + "|" + sent.get("page_index") + "|" + sent.get("summary_type"));
        // Begin and end times are the dates shown on screen, widened to the start and end of the
        // day.
        assertEquals(((TextView) select.findViewById(R.id.tv_start_time)).getText() + " 00:00:00", sent.get("begin_time"));
        assertEquals(((TextView) select.findViewById(R.id.tv_end_time)).getText() + " 23:59:59", sent.get("end_time"));
        // The summary arrives with the reply, so the test waits for the total amount before
        // checking the count.
        idleUntil(() -> "31.50".equals(((TextView) select.findViewById(R.id.tv_total_amount)).getText().toString()));
        // The count is compared with the formatted total_count string rather than a fixed text.
        assertEquals(select.getString(R.string.total_count, "3"), ((TextView) select.findViewById(R.id.tv_total_count)).getText().toString());
        // Once results are shown, the selection panel is hidden.
        assertEquals(View.GONE, select.findViewById(R.id.ll_select).getVisibility());
    }
}
