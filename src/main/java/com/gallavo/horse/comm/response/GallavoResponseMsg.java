/*
 * Fields every reply shares: a success flag, and result_code_msg, which screens show as a tip when
 * success is false.
 */
package com.gallavo.horse.comm.response;

/**
 * 应答公共字段
 */
public class GallavoResponseMsg {
    public boolean success;
    public String result_code_msg;
}
