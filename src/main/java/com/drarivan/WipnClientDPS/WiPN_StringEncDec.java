package com.drarivan.WipnClientDPS;

import java.util.Arrays;
import java.util.Random;

public class WiPN_StringEncDec {

	public int iPN_StringEnc(byte[] key, byte[] inStr, byte[] outStr,
			int uliLen) {

		String Str = new String(inStr);

		int i, ii, iii, iiii, iiiii, iiiiii;
		int[] pi_Key = new int[17];

		/* output buffer must hold two chars per input byte plus the seed */
		if (uliLen < (inStr.length * 2 + 3)) {
			return -1;
		}

		/* Key */
		for (i = 0; i < 16; i++) {
			pi_Key[i] = key[i];
		}

		/* random seed byte */
		Random rand = new Random();
		rand.setSeed(System.currentTimeMillis());
		ii = rand.nextInt() & 0x7FFFFFFF;
		ii = ii % 256;

		Arrays.fill(outStr, (byte) 0);
		outStr[0] = (byte) ((((ii & 0xF0) >> 4) + 65));
		outStr[1] = (byte) (((ii & 0x000F) + 97));

		/* each byte is chained with the previous one and written as two letters */
		for (i = 0; i < inStr.length; i++) {
			iii = ii % 23 * ii + i;
			iiii = iii % 16;
			iiiii = (pi_Key[iiii]);
			iiiii = iiiii ^ ii;
			iiiiii = (int) inStr[i];
			ii = iiiiii ^ iiiii;
			outStr[i * 2 + 2] = (byte) (((ii & 0xF0) >> 4) + 65);
			outStr[i * 2 + 3] = (byte) ((ii & 0x000F) + 97);
		}

		Str = new String(outStr);

		return (0);
	}

	public int iPN_StringDnc(byte[] key, byte[] inStr, byte[] outStr,
			int outLen) {

		String Str = new String(inStr);

		int i, ii, iii, iiii, iiiii;
		int[] pi_Key = new int[17];
		int ret = 0;

		/* length of the zero-terminated input */
		for (i = 0; i < inStr.length; i++) {
			if (inStr[i] == 0) {
				break;
			}
			ret++;
		}

		iiii = ret / 2;

		if (outLen < iiii) {
			return -1;
		}

		if ((ret % 2) == 1) {
			return -1;
		}

		/* Key */
		for (i = 0; i < 16; i++) {
			pi_Key[i] = key[i];
		}

		Arrays.fill(outStr, (byte) 0);

		/* seed byte from the first two letters */
		ii = ((inStr[0] - 65) << 4);
		ii += (inStr[1] - 97);

		for (i = 0; i < iiii - 1; i++) {
			iii = ((inStr[i * 2 + 2] - 65) << 4);
			iii += (inStr[i * 2 + 3] - 97);
			iiiii = ii % 23 * ii + i;
			iiiii %= 16;
			outStr[i] = (byte) (ii ^ (pi_Key[iiiii] ^ iii));
			if (outStr[i] > 127 || outStr[i] < 32) {
				return -1;
			}
			ii = iii;
		}

		Str = new String(outStr);

		return 0;
	}
}
