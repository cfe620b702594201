/*
 * Reply to a registration code request, adding only activation_code to the common fields.
 */
package com.gallavo.horse.comm.response;

public class GetRegisterCodeResponseMsg extends GallavoResponseMsg {
    public String activation_code; // 加密后的验证码
}
