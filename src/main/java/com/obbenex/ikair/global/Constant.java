/*
 * Holds the two API base URLs and the app key that HttpTask sends as a header.
 */
package com.obbenex.ikair.global;

/**
 * 常量管理
 */
public class Constant {
    public static final String SERVER_URL_BASE = "http://api.weather-service.example/v2.0";
    public static final String SERVER_URL_BASE2 = "http://api.weather-service.example/v2.1";

    public static final String APPKEY_VALUE = "YOUR_APP_KEY";
}
