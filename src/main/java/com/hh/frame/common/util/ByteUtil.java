/*
 * Converts int, long and short values to and from byte arrays in big-endian order, most
 * significant byte first, which is the layout ByteChannelUtil writes and reads.
 */
package com.hh.frame.common.util;

public class ByteUtil {

    /**
     * For example 258 gives {0, 0, 1, 2}.
     */
    public static byte[] toBytes(int v) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((v >>> 24) & 0xFF);
        bytes[1] = (byte) ((v >>> 16) & 0xFF);
        bytes[2] = (byte) ((v >>> 8) & 0xFF);
        bytes[3] = (byte) ((v >>> 0) & 0xFF);
        return bytes;
    }

    public static byte[] toBytes(long v) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) ((v >>> 56) & 0xFF);
        bytes[1] = (byte) ((v >>> 48) & 0xFF);
        bytes[2] = (byte) ((v >>> 40) & 0xFF);
        bytes[3] = (byte) ((v >>> 32) & 0xFF);
        bytes[4] = (byte) ((v >>> 24) & 0xFF);
        bytes[5] = (byte) ((v >>> 16) & 0xFF);
        bytes[6] = (byte) ((v >>> 8) & 0xFF);
        bytes[7] = (byte) ((v >>> 0) & 0xFF);
        return bytes;

    }

    public static int toInt(byte[] bytes) {
        // Each byte is sign-extended when shifted, so the masks keep only its own eight bits: a
        // last byte of (byte) 0x80 adds 128, not -128. Only the first four entries are read.
        int ch1 = (bytes[0] << 24) & 0xFF000000;
        int ch2 = (bytes[1] << 16) & 0x00FF0000;
        int ch3 = (bytes[2] << 8) & 0x0000FF00;
        int ch4 = (bytes[3] << 0) & 0x000000FF;
        int r = ch1 + ch2 + ch3 + ch4;
        return r;
    }

    public static byte[] toBytes(short v) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((v >>> 8) & 0xFF);
        bytes[1] = (byte) ((v >>> 0) & 0xFF);
        return bytes;
    }

    public static short toShort(byte[] bytes) {
        // Same masking as toInt; the int sum is cast back to short, so {0xFF, 0xFF} yields -1.
        int ch1 = (bytes[0] << 8) & 0xFF00;
        int ch2 = (bytes[1] << 0) & 0xFF;
        return (short) (ch1 + ch2);
    }
}
