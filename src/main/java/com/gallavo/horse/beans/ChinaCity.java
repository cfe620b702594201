/*
 * Pairs a place name with its code.
 */
package com.gallavo.horse.beans;

public class ChinaCity {
    public String name;
    public String code; // 行政区划代码
}
