/*
 * Reply to adding a withdrawal card, with only the common success and message fields.
 */
package com.gallavo.horse.comm.response;

public class AddWithdrawCardResponseMsg extends GallavoResponseMsg {
}
