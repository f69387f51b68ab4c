/*
 * Supplies a keystore as an InputStream, together with the two passwords needed to open it.
 */
package io.netty.example.securechat;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class SecureChatKeyStore {

    public static InputStream asInputStream() {
        byte[] bytes = new byte[DATA.length];
        for (int i = 0; i < bytes.length; i ++) {
            // The cast keeps the low eight bits, so an element of 200 becomes byte -56, whose
            // unsigned value is 200 again.
            bytes[i] = (byte) DATA[i];
        }
        return new ByteArrayInputStream(bytes);
    }

    public static char[] getCertificatePassword() {
        return "secret".toCharArray();
    }

    public static char[] getKeyStorePassword() {
        return "secret".toCharArray();
    }

    private SecureChatKeyStore() { }

    // placeholder: JKS keystore bytes, one unsigned byte per element
    private static final short[] DATA = new short[] {};
}
