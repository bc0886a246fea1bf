package com.teltenex.client.util;

/**
 * Phone number checks.
 */
public class PhoneUtil {
    /**
     * An 11-digit mainland mobile number starting with 1, without spaces.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
