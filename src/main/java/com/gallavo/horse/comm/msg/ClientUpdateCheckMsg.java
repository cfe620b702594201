/*
 * Request for a client update check, carrying only its method name in the params map held by
 * GallavoMsg.
 */
package com.gallavo.horse.comm.msg;

import com.gallavo.horse.comm.GallavoMsg;

import okhttp3.OkHttpClient;

/**
 * 客户端更新检查消息
 */
public class ClientUpdateCheckMsg extends GallavoMsg {

    public ClientUpdateCheckMsg(OkHttpClient client) {
        super(client);
        params.put("method", "gallavo.terminal.client.update.check");
    }

}
