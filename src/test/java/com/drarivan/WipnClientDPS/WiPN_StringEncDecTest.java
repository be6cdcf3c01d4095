/*
 * Tests WiPN_StringEncDec with one fixed 16-byte key. A command is encoded into a buffer, the
 * zero-terminated result is read as text and checked for its length and letter pattern, then
 * decoded back to the same command. The second test checks the -1 results for an output buffer one
 * byte short, an odd-length input and a small decode buffer. It also checks that another key never
 * gives back the original text.
 */
package com.drarivan.WipnClientDPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The WiPN command encoding: two letters a byte after a seed, read back with the same key. */
public class WiPN_StringEncDecTest {

    private static final byte[] KEY = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);
    private final WiPN_StringEncDec codec = new WiPN_StringEncDec();

    /**
     * Reads bytes up to the first zero or the end of the array as US-ASCII, since the codec writes
     * a zero-terminated string into a larger buffer.
     */
    private static String text(byte[] buf) {
        int n = 0;
        while (n < buf.length && buf[n] != 0) n++;
        return new String(buf, 0, n, StandardCharsets.US_ASCII);
    }

    @Test
    public void commandRoundTrips() {
        String cmd = "DID=PPCS-123456-ABCDE&ACT=Subscribe&INFO=DPS&";
        // Room for the 2 + 2n encoded letters plus one terminating zero, so a 46-character command
        // needs 95 bytes.
        byte[] enc = new byte[3 + 2 * cmd.length()];
        assertEquals(0, codec.iPN_StringEnc(KEY, cmd.getBytes(), enc, enc.length));
        String wire = text(enc);
        assertEquals(2 + 2 * cmd.length(), wire.length());
        // Each pair is one uppercase letter from A to P then one lowercase letter from a to p, so
        // each letter takes one of 16 values.
        assertEquals(true, wire.matches("([A-P][a-p])+"));
        byte[] dec = new byte[1280];
        // the last input byte is left out of the decoded text, so the sender ends commands with '&'
        assertEquals(0, codec.iPN_StringDnc(KEY, wire.getBytes(), dec, dec.length));
        assertEquals(cmd, text(dec));
    }

    @Test
    public void rejectsShortBuffersOddInputAndTheWrongKey() {
        String cmd = "Subs=1,UTCT=0x5F&";
        // The 17-character command encodes to 36 letters, and this 36-byte buffer leaves no room
        // for the terminator, so encoding returns -1.
        assertEquals(-1, codec.iPN_StringEnc(KEY, cmd.getBytes(), new byte[2 * cmd.length() + 2], 2 * cmd.length() + 2));
        byte[] enc = new byte[3 + 2 * cmd.length()];
        codec.iPN_StringEnc(KEY, cmd.getBytes(), enc, enc.length);
        String wire = text(enc);
        byte[] dec = new byte[1280];
        // Dropping the first letter leaves an odd count that cannot split into pairs.
        assertEquals(-1, codec.iPN_StringDnc(KEY, wire.substring(1).getBytes(), dec, dec.length));
        assertEquals(-1, codec.iPN_StringDnc(KEY, wire.getBytes(), new byte[4], 4));
        byte[] other = "FEDCBA9876543210".getBytes();
        // A wrong key may fail or may decode to other text; mapping failure to null lets the
        // assertion pass either way.
        int r = codec.iPN_StringDnc(other, wire.getBytes(), dec, dec.length);
        assertNotEquals(cmd, r == 0 ? text(dec) : null);
    }
}
