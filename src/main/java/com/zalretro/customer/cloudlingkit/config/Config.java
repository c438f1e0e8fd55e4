package com.zalretro.customer.cloudlingkit.config;

public class Config {

    // The system property zalretro.host points the app at another server (runs and tests: the stub of stubs/)
    public static final String host = System.getProperty("zalretro.host", "http://203.0.113.10:8080/");

    public static boolean is_pro = true;

    public static String getHtmlUrl(String entrance){
        return host+entrance;
    }

    public static String getApiUrl(String entrance) {
        return host+entrance;
    }
}
