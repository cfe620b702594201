/*
 * Settlement method and rate reply: the clearing type, a list of per-business rates, three memo
 * texts and two bank cards. Each card is a CardInfo that carries its binding status.
 */
package com.gallavo.horse.comm.response;

import com.gallavo.horse.beans.CardInfo;

import java.util.ArrayList;

/**
 * 结算方式与费率
 */
public class PayTypeResponseMsg extends GallavoResponseMsg {
    public String clear_type;
    public ArrayList<McodeRate> mcode_rate_list;
    public String speed_memo;
    public String payee_memo;
    public String cmbc_memo;
    public CardInfo gallavo_clear_card;
    public CardInfo cmbc_clear_card;

    public static class McodeRate {
        public String biz_clear;
        public String biz_name;
        public String rate;
    }
}
