/*
 * Reply to order creation, with only the common success and message fields.
 */
package com.gallavo.horse.comm.response;

public class CreateOrderResponseMsg extends GallavoResponseMsg {
}
