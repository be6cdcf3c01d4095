/*
 * Checks the round trip of saved passwords through lgDesCrypto: encrypt with a key, turn the bytes
 * into text for storage, turn the text back into bytes and decrypt. It also checks that the stored
 * text does not carry the password readably. Unusable keys or data give null instead of bytes.
 */
package com.drarivan.lgUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The saved-password encryption: DES, then Base64 text, as lgP2PMange stores WiFi passwords. */
@RunWith(RobolectricTestRunner.class)
public class lgDesCryptoTest {

    /**
     * Longer than the five-character key that encrypt refuses below.
     */
    private static final String KEY = "YOUR_WIFI_PWD_KEY";

    @Test
    public void storedTextDecryptsToThePassword() {
        byte[] pwd = "wifi-pass 88888888".getBytes();
        String stored = lgDesCrypto.Bytes2String(lgDesCrypto.encrypt(KEY, pwd));
        // The stored text, turned back into bytes, must not contain the password's digits.
        assertFalse(new String(lgDesCrypto.String2Bytes(stored)).contains("88888888"));
        assertArrayEquals(pwd, lgDesCrypto.decrypt(KEY, lgDesCrypto.String2Bytes(stored)));
    }

    @Test
    public void rejectsWhatItCannotUse() {
        byte[] enc = lgDesCrypto.encrypt(KEY, "secret".getBytes());
        // DES takes the first 8 bytes of the key: another key fails or gives other bytes
        byte[] other = lgDesCrypto.decrypt("another-key", enc);
        assertFalse(other != null && Arrays.equals(other, "secret".getBytes()));
        // Empty ciphertext, an empty key and ciphertext one byte short are each expected to give
        // null rather than throw.
        assertNull(lgDesCrypto.decrypt(KEY, new byte[0]));
        assertNull(lgDesCrypto.decrypt("", enc));
        assertNull(lgDesCrypto.decrypt(KEY, Arrays.copyOf(enc, enc.length - 1)));
        assertNull(lgDesCrypto.encrypt("short", "x".getBytes()));
        assertNull(lgDesCrypto.encrypt(null, "x".getBytes()));
        // An empty password must survive the round trip as an empty array, not null.
        assertEquals(0, lgDesCrypto.decrypt(KEY, lgDesCrypto.encrypt(KEY, new byte[0])).length);
    }
}
