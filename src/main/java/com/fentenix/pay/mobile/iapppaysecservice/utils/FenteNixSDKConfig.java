/*
 * Holds the fixed app identifier, key, ware ID and display name that the payment dialog reads when
 * building and checking requests.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

public class FenteNixSDKConfig {
    // Public Key对应的应用ID
    public static final String APP_ID = "YOUR_APP_ID";
    // 爱贝云计费的Public Key
    public static final String APP_KEY = "YOUR_APP_KEY";

    // 显示的商品名称，和商品的类型ID(对应合作伙伴自己的商品ID)
    public static final int WARES_ID_1 = 1;
    public static final String APP_NAME = "黄大仙求签";
}
