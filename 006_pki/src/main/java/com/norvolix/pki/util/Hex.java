package com.norvolix.pki.util;

/**
 * Hex text of bytes and back; BouncyCastle's encoder does the work.
 */
public class Hex {
    public static byte[] encode(byte[] data) {
        return org.bouncycastle.util.encoders.Hex.encode(data);
    }

    public static byte[] decode(String data) {
        return org.bouncycastle.util.encoders.Hex.decode(data);
    }
}
