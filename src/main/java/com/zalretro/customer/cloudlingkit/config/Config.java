package com.zalretro.customer.cloudlingkit.config;

public class Config {

    public static final String host = "http://203.0.113.10:8080/";

    public static boolean is_pro = true;

    public static String getHtmlUrl(String entrance){
        return host+entrance;
    }

    public static String getApiUrl(String entrance) {
        return host+entrance;
    }
}
