/*
 * Static lookup tables for four product sets, named by prefix, each kept as parallel arrays in
 * which one index ties an id, a name or label, and a price together. The gzcb arrays hold 17
 * entries, with index 0 and indexes 10 to 16 empty and priced 0; the swz2 arrays hold 13, with
 * index 0 empty. Nothing here checks that the arrays of one set stay the same length, so adding a
 * product means appending to each of them.
 */
package com.valvara.comm.api;

public class ProductIDManager {

    public static String[] gzcb_productIds = {"", "Crystal_1", "Crystal_2", "Crystal_3",
            "Crystal_4", "Coin_1", "Coin_2", "Coin_3", "Coin_4", "Gzcb_VIP", "", "", "", "", "", "", ""};

    public static String[] gzcb_names = {"", "2水晶", "50水晶", "200水晶", "1200水晶", "500金币",
            "1万金币", "4万金币", "24万金币", "VIP会员", "", "", "", "", "", "", ""};

    public static int[] gzcb_prices = {0, 100, 1800, 6000, 30000, 100, 1800, 6000, 30000, 3800, 0, 0, 0, 0, 0, 0, 0};

    public static String[] idle_productIds = {"idle_0", "idle_1", "idle_2", "idle_3", "idle_4", "idle_5",
            "idle_specialpack1", "idle_specialpack2", "idle_starterpack", "idle_expertmanagers1", "idle_expertmanagers"};
    public static String[] idle_goods = {"250超级现金", "1500超级现金", "3500超级现金", "1万超级现金",
            "2.2万超级现金", "5万超级现金", "矿井x2离线x2", "离线x2", "新手礼包", "矿工专家Ⅰ", "矿工专家Ⅱ"};

    public static int[] idle_prices = {100, 500, 1000, 2500, 5000, 10000, 700, 400, 400,1200,1200};

    /**
     * Row i pairs with swz2_productIds[i] and holds two amounts; for example, row 10 is {8000,25}
     * at price 1800, and row 0 is an empty {0,0}.
     */
    public static int[][] swz2_goods={
            {0,0},
            {1500,0},
            {8000,0},
            {25000,0},
            {60000,0},
            {0,5},
            {0,25},
            {0,75},
            {0,270},
            {8888,0},
            {8000,25},
            {20000,38},
            {88888,266}
    };

    public static String[] swz2_productIds={
        "","swz2_1","swz2_2","swz2_3","swz2_4","swz2_5","swz2_6","swz2_7", "swz2_8", "swz2_vip", "swz2_juhui1","swz2_juhui2","swz2_chaozhi"
    };
    public static String[] swz2_names = {"","1500金币","8000金币","25000金币","60000金币","5水晶","25水晶","75水晶","270水晶",
            "VIP尊享","钜惠1","钜惠2","超值大礼包"};
    public static int[] swz2_prices = {0,200,1000,2500,5000,200,1000,2500,7000,800,1800,2800,6800};


    public static String[] ljxz_productIds = {"boxDiamonds_0", "boxDiamonds_1", "boxDiamonds_2", "boxDiamonds_3", "boxDiamonds_4", "boxDiamonds_5"};
    public static String[] ljxz_goods = {"2钻石", "6送2钻石",  "10送5钻石",  "21送12钻石",  "40送30钻石", "50送50钻石"};
    /**
     * Each entry is the sum of the two numbers in the matching ljxz_goods label; for example,
     * index 3 gives 21 + 12 = 33 at price 2100.
     */
    public static int[] ljxz_stones = {2, 8, 15, 33, 70, 100};
    public static int[] ljxz_prices = {200, 600, 1000, 2100, 4000, 5000};
}
