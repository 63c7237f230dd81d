/*
 * Names message types as static String fields, each with its purpose noted beside it.
 */
package com.welmerel.logicbox;

public class MessageType {
    public static String GETSDKLOGININFO = "getsdklogininfo";//点击登录按钮,请求登录sdk信息

    public static String GETDEVICEINFO = "getdeviceinfo";//获取游戏版本号和渠道号

    /**
     * Values mix case styles, such as insertRealm and queryRealm beside all-lowercase ones, and
     * Java string comparison is case-sensitive, so matches must use the exact spelling.
     */
    public static String INSERTREALM = "insertRealm";//插入数据库数据

    public static String ENTER_SCENE = "enter_scene";//进入场景（主要打点用）

    public static String LEAVE_SCENE = "leave_scene";//离开场景（主要打点用）

    public static String EXIT_GAME = "exit_game";//退出游戏

    public static String BACKUPSAVE = "backupsave";//上传存档

    public static String CHECK_TEXT = "check_text";//校验文字

    public static String SELECTIMG = "selectimg";//调用相册

    public static String RESIZEUI = "resizeui";//调整ui

    public static String SHARE = "share";//分享


    public static String QUERYREALM = "queryRealm";//查询服务端数据

    public static String DELETEREALM = "deleteRealm";//删除本地数据

    public static String CHECK_INDULGE = "check_indulge";//校验防沉迷

    public static String PAY_SDK = "pay_sdk";//支付

    public static String WTVIDEOAD = "wtvideoad";//未通广告

    public static String WINVIDEOAD = "winvideoad";//通关广告::veId: string


}
