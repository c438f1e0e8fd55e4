package com.zalretro.customer.util;

public class PhoneUtil {

    // 中国大陆手机号: 1 开头, 第二位 3-9, 共 11 位
    public static boolean isMobile(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}
