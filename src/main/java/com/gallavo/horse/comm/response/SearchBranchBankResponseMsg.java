/*
 * Reply to a branch bank search, with only the common success and message fields.
 */
package com.gallavo.horse.comm.response;

public class SearchBranchBankResponseMsg extends GallavoResponseMsg {
}
