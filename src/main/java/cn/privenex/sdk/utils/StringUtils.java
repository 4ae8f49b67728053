package cn.privenex.sdk.utils;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final String LETTERS_AND_DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();
    private static final Pattern VERSION = Pattern.compile("[0-9][0-9.]*");

    /**
     * Hex of the eight bytes of value, least significant byte first.
     */
    public static String littleEndianLongHexString(long value) {
        StringBuilder builder = new StringBuilder(16);
        for (int i = 0; i < 8; i++) {
            builder.append(String.format("%02x", (value >>> (8 * i)) & 0xFF));
        }
        return builder.toString();
    }

    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(LETTERS_AND_DIGITS.charAt(random.nextInt(LETTERS_AND_DIGITS.length())));
        }
        return builder.toString();
    }

    /**
     * Cuts a version to its leading run of digits and dots, so " 2.5.3-beta" gives "2.5.3". A
     * version with no digits gives "".
     */
    public static String TrimVersion(String version) {
        Matcher matcher = VERSION.matcher(version);
        return matcher.find() ? matcher.group() : "";
    }
}
