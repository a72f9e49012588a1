package com.pridelio.limpet.util;

/**
 * Hex text for bytes, upper case: ToString(byte) gives "0A", ToString(byte[]) gives
 * "0A:1B:2C", bytesToHex gives "0A1B2C".
 */
public class BytesToHex {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String ToString(byte value) {
        return new String(new char[]{HEX_DIGITS[(value >> 4) & 0x0F], HEX_DIGITS[value & 0x0F]});
    }

    /**
     * Pairs separated by ':', so six bytes read like a MAC address. Null gives "".
     */
    public static String ToString(byte[] values) {
        StringBuilder text = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    text.append(':');
                }
                text.append(ToString(values[i]));
            }
        }
        return text.toString();
    }

    /**
     * Pairs without separators. Null gives "".
     */
    public static String bytesToHex(byte[] values) {
        StringBuilder text = new StringBuilder();
        if (values != null) {
            for (byte value : values) {
                text.append(ToString(value));
            }
        }
        return text.toString();
    }
}
