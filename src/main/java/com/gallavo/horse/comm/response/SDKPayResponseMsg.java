/*
 * Reply to an SDK payment call, with only the common success and message fields.
 */
package com.gallavo.horse.comm.response;

public class SDKPayResponseMsg extends GallavoResponseMsg {
}
