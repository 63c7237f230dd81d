/*
 * Mutable static settings shared across the app: the login identity values, a 1080×1920 design
 * size, and appWidth/appHeight, which stay 0 since nothing here sets them.
 */
package com.welmerel.logicbox;

public class Config {

    public static String openid = "testopenid";  //用户登录唯一id号

    public static String name = "testname001"; //用户登录名称

    public static String photo = "http://cdn.example/download/imgs/6.png";

    public static int designWidth = 1080;     //设计尺寸
    public static int designHeight = 1920;

    public static int appWidth; //当前分辨率尺寸
    public static int appHeight;

}
