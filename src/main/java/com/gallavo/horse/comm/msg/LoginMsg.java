/*
 * Fills the request parameter map inherited from GallavoMsg with the store-login method name, the
 * member number and the password, after handing the HTTP client to the superclass.
 */
package com.gallavo.horse.comm.msg;

import com.gallavo.horse.comm.GallavoMsg;

import okhttp3.OkHttpClient;

/**
 * 登录消息
 */
public class LoginMsg extends GallavoMsg {

    public LoginMsg(OkHttpClient client, String member_no,
                    String password) {

        super(client);
        params.put("method", "merchant.member.store.login");
        params.put("member_no", member_no);
        params.put("password", password);
    }

}
