package com.braveno.app.kits.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * String checks and display formats. Amounts are held in cents (fen) and shown in yuan.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** 6 to 20 characters, letters and digits only, with at least one of each. */
    public static boolean isValidPassword(CharSequence pwd) {
        return pwd != null && pwd.toString().matches("(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{6,20}");
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMobileNo(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** 13812345678 becomes 138****5678. */
    public static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /** Keeps the last character: 张三丰 becomes **丰. */
    public static String maskName(String name) {
        if (isEmpty(name)) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }

    /** Keeps the first and the last character of an ID number: 1***************X. */
    public static String maskIdCard(String idCard) {
        if (idCard == null || idCard.length() < 2) {
            return idCard;
        }
        StringBuilder sb = new StringBuilder().append(idCard.charAt(0));
        for (int i = 2; i < idCard.length(); i++) {
            sb.append('*');
        }
        return sb.append(idCard.charAt(idCard.length() - 1)).toString();
    }

    /** Cents to yuan with two decimals: "12345" becomes "123.45". */
    public static String formatAmount(String cents) {
        return new BigDecimal(cents).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Yuan as typed to cents: "123.45" becomes 12345; empty text is 0. */
    public static long parseAmount(String yuan) {
        return isBlank(yuan) ? 0 : new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /** Yuan as typed to cents as text: "123.45" becomes "12345". */
    public static String convertAmount(String yuan) {
        return String.valueOf(parseAmount(yuan));
    }

    /** Groups of four digits separated by a space. */
    public static String formatBankCard(String cardNo) {
        String digits = unformatBankCard(cardNo);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    public static String unformatBankCard(String cardNo) {
        return cardNo == null ? "" : cardNo.replace(" ", "");
    }

    /** The key text is hidden by an encoding that is not decoded here. */
    public static String decode(String encoded) {
        throw new UnsupportedOperationException("hidden key: not decoded");
    }
}
