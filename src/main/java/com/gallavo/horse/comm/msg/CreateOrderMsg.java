/*
 * Builds an order-creation request by putting the method name and the five given values into the
 * inherited params. Note the key memberNo, which is written in camel case, unlike the others.
 */
package com.gallavo.horse.comm.msg;

import com.gallavo.horse.comm.GallavoMsg;

import okhttp3.OkHttpClient;

/**
 * 创建订单消息
 */
public class CreateOrderMsg extends GallavoMsg {

    public CreateOrderMsg(OkHttpClient client, String amount, String biz_code,
                          String ext_order_no, String summary, String memberNo) {
        super(client);
        params.put("method", "gallavo.trade.order.create");
        params.put("amount", amount);
        params.put("biz_code", biz_code);
        params.put("ext_order_no", ext_order_no);
        params.put("summary", summary);
        params.put("memberNo", memberNo);
    }

}
