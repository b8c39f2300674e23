/*
 * String helpers: null-safe emptiness and equality, a 64-bit FNV-1a hash, and lower-case hex
 * encoding.
 */
package com.ucweb.union.base.util;

public final class StringUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        // Null and zero length both count as empty; a string of spaces does not.
        return s == null || s.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls are equal; null and any string are not.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 64-bit FNV-1a over the UTF-16 chars of s.
     */
    public static long hash64(String s) {
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < s.length(); i++) {
            hash ^= s.charAt(i);
            // The multiply wraps modulo 2^64 through Java long overflow, as FNV-1a expects; an
            // empty string returns the starting value unchanged.
            hash *= 0x100000001b3L;
        }
        return hash;
    }

    public static String toHex(byte[] bytes) {
        // Two chars per byte; an empty array gives an empty string.
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xF after the arithmetic shift drops the sign bits, so a byte of -1
            // gives "ff" rather than a negative index.
            chars[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
            chars[2 * i + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(chars);
    }
}
