package com.yy.android.oralpractice.util;

public class PhoneValidator {

    /**
     * Mainland mobile numbers: 11 digits starting with 1, e.g. "13800138000". Null is not valid.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
