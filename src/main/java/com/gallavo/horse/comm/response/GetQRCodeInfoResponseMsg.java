/*
 * Reply with one QR code's info, which ScanCodeActivity returns to its caller on success.
 */
package com.gallavo.horse.comm.response;

import com.gallavo.horse.beans.QRCodeInfo;

public class GetQRCodeInfoResponseMsg extends GallavoResponseMsg {
    public QRCodeInfo code_info;
}
