/*
 * Store advert list reply, where each advert holds a title and a URL.
 */
package com.gallavo.horse.comm.response;

import java.util.ArrayList;

/**
 * 门店广告列表
 */
public class GetAdvertsResponseMsg extends GallavoResponseMsg {
    public ArrayList<Advert> advert_list;

    public static class Advert {
        public String title;
        public String url;
    }
}
