/*
 * Status refresh reply with the shop, identity and bank card states, plus the bank name and card
 * number, all held as strings.
 */
package com.gallavo.horse.comm.response;

/**
 * 认证状态刷新
 */
public class GetUserInfoResponseMsg extends GallavoResponseMsg {
    public String shop_state; // 店铺认证状态
    public String auth_state; // 实名认证状态
    public String bank_name;
    public String bank_state; // 银行卡认证状态
    public String card_num;
}
