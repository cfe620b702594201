/*
 * Home carousel reply, listing its pictures as ImagePic objects.
 */
package com.gallavo.horse.comm.response;

import com.gallavo.horse.beans.ImagePic;

import java.util.ArrayList;

/**
 * 首页轮播图
 */
public class GetAdvsResponseMsg extends GallavoResponseMsg {
    public ArrayList<ImagePic> advpics_json;
}
