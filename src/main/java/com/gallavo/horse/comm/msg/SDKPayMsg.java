/*
 * Builds the SDK payment call request: the method name plus the pay channel, payment detail JSON
 * and trade number, all put into the inherited params.
 */
package com.gallavo.horse.comm.msg;

import com.gallavo.horse.comm.GallavoMsg;

import okhttp3.OkHttpClient;

/**
 * SDK 支付消息
 */
public class SDKPayMsg extends GallavoMsg {

    public SDKPayMsg(OkHttpClient client, String pay_channel, String pay_detail_json,
                     String trade_no) {
        super(client);
        params.put("method", "gallavo.trade.sdk.call");
        params.put("pay_channel", pay_channel);
        params.put("pay_detail_json", pay_detail_json);
        params.put("trade_no", trade_no);
    }

}
