/*
 * Builds the request that reports an SDK payment result: the method name plus the result JSON,
 * trade number and pay channel, all in the inherited params.
 */
package com.gallavo.horse.comm.msg;

import com.gallavo.horse.comm.GallavoMsg;

import okhttp3.OkHttpClient;

/**
 * SDK 支付结果同步消息
 */
public class SDKPaySyncMsg extends GallavoMsg {

    public SDKPaySyncMsg(OkHttpClient client, String r_json, String trade_no,
                         String pay_channel) {
        super(client);
        params.put("method", "gallavo.trade.sdk.sync");
        params.put("r_json", r_json);
        params.put("trade_no", trade_no);
        params.put("pay_channel", pay_channel);
    }

}
