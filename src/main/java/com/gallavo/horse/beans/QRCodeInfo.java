/*
 * Holds one QR code's fields; isChecked starts true and the chooser list shows it as the row's
 * selected state.
 */
package com.gallavo.horse.beans;

import java.io.Serializable;

public class QRCodeInfo implements Serializable{
    public String qrcode_no;
    public String qrcode_name;
    public String qrcode_href;
    public String member_no;
    public String qrcode_pwd;
    public boolean isChecked = true;
}
