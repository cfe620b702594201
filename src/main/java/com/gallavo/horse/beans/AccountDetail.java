/*
 * Holds one account change record as strings; the adapter parses gmt_time as a long, amount as a
 * BigDecimal and month into a header number.
 */
package com.gallavo.horse.beans;

import java.io.Serializable;

public class AccountDetail implements Serializable {
    public String month;
    public String gmt_time;
    public String biz_type_name;
    public String status_name;
    public String amount;//账变金额
    public String qr_code_no;//二维码
    public String qr_code_name;
    public String trade_no;//订单号
    public String status;//当前状态
    public String memo;// 备注信息
}
