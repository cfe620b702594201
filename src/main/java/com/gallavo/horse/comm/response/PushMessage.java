/*
 * A push message made of a type string and its content, Serializable so it can be put in an intent
 * extra.
 */
package com.gallavo.horse.comm.response;

import java.io.Serializable;

/**
 * 推送消息
 */
public class PushMessage implements Serializable {
    public String type;
    public String content;
}
