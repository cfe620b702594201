/*
 * Reply to a client update check, adding nothing to the common success and message fields.
 */
package com.gallavo.horse.comm.response;

public class ClientUpdateCheckRspMsg extends GallavoResponseMsg {
}
