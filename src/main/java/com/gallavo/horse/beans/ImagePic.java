/*
 * Holds a picture URL, read through its getter, and a link target that can only be set.
 */
package com.gallavo.horse.beans;

public class ImagePic {
    private String pic_path_url;
    private String gourl;

    public String getPic_path_url() {
        return pic_path_url;
    }

    public void setPic_path_url(String pic_path_url) {
        this.pic_path_url = pic_path_url;
    }

    public void setGourl(String gourl) {
        this.gourl = gourl;
    }
}
