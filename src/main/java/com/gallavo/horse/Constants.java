/*
 * Holds the image path constant and the gateway and banner host addresses, each of which can be
 * overridden through a JVM system property.
 */
package com.gallavo.horse;

/**
 * 常量与可配置的服务地址.
 */
public class Constants {
    public static final String IMAGE_PATH = "/gallavo/image/";

    public static String getGatewayUrl() {
        return System.getProperty("gallavo.gateway", "https://gateway.example/opengw/router/rest.htm");
    }

    public static String getBannerHost() {
        return System.getProperty("gallavo.banner", "http://203.0.113.10");
    }
}
