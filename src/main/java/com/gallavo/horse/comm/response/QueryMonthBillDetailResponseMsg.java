/*
 * Monthly bill detail reply: a page of AccountDetail orders with a paginator giving the total row
 * count, plus a summary of trade amount, trade count and fees. Every number is held as a string.
 */
package com.gallavo.horse.comm.response;

import com.gallavo.horse.beans.AccountDetail;

import java.util.ArrayList;

/**
 * 账单明细
 */
public class QueryMonthBillDetailResponseMsg extends GallavoResponseMsg {
    public OrdersList orders_list;
    public OrderSummary order_summary;

    public static class OrdersList {
        public ArrayList<AccountDetail> orders;
        public Paginator paginator;
    }

    public static class Paginator {
        public String row_count; // 总条数
    }

    public static class OrderSummary {
        public String sum_trade_amount;
        public String trade_count;
        public String sum_fee;
    }
}
