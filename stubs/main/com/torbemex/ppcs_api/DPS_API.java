// Stand-in for DPS_API of the native DPS push library, which can't be had here: the app's session
// with the notification server, which is DPS_Server in this process. While a receive waits, the
// server's keep-alive comes every KeepAliveMs.
package com.torbemex.ppcs_api;

import java.util.UUID;

public class DPS_API {

	private static final int ERROR_NotInitialized = -1;
	private static final int ERROR_AlreadyInitialized = -2;
	private static final int ERROR_TimeOut = -3;
	private static final long KeepAliveMs = 20000;

	private static boolean Initialized = false;
	/** Counts sessions, so a receive knows when its session was closed. */
	private static int Session = 0;
	private static long LastAlive = 0;

	public static int DPS_Initialize(String server, int port, String appKey, int param)
	{
		synchronized (DPS_Server.lock) {
			if (Initialized) {
				return ERROR_AlreadyInitialized;
			}
			Initialized = true;
			LastAlive = System.currentTimeMillis();
			return 0;
		}
	}

	/** Ends the session; a receive waiting in it returns ERROR_NotInitialized. */
	public static int DPS_DeInitialize()
	{
		synchronized (DPS_Server.lock) {
			Initialized = false;
			Session++;
			DPS_Server.lock.notifyAll();
			return 0;
		}
	}

	/** A new token from the server: 32 characters in buf. */
	public static int DPS_TokenAcquire(byte[] buf, int len)
	{
		synchronized (DPS_Server.lock) {
			if (!Initialized) {
				return ERROR_NotInitialized;
			}
		}
		byte[] token = UUID.randomUUID().toString().replace("-", "").getBytes();
		System.arraycopy(token, 0, buf, 0, Math.min(token.length, len));
		return 0;
	}

	/** Waits for the next notification for token; its JSON goes in buf, its length in inOutLen[0]. */
	public static int DPS_RecvNotify(String token, byte[] buf, int[] inOutLen, int timeoutMs)
	{
		long deadline = System.currentTimeMillis() + timeoutMs;
		synchronized (DPS_Server.lock) {
			int session = Session;
			while (true) {
				if (!Initialized || session != Session) {
					return ERROR_NotInitialized;
				}
				byte[] msg = DPS_Server.poll(token);
				if (msg != null) {
					int n = Math.min(msg.length, inOutLen[0]);
					System.arraycopy(msg, 0, buf, 0, n);
					inOutLen[0] = n;
					LastAlive = System.currentTimeMillis();
					return 0;
				}
				long remaining = deadline - System.currentTimeMillis();
				if (remaining <= 0) {
					return ERROR_TimeOut;
				}
				try {
					DPS_Server.lock.wait(Math.min(remaining, KeepAliveMs));
				} catch (InterruptedException e) {
					return ERROR_TimeOut;
				}
				LastAlive = System.currentTimeMillis();
			}
		}
	}

	/** Seconds since the server was last heard from, in lastAlive[0]. */
	public static int DPS_GetLastAliveTime(int[] lastAlive)
	{
		synchronized (DPS_Server.lock) {
			if (!Initialized) {
				return ERROR_NotInitialized;
			}
			lastAlive[0] = (int) ((System.currentTimeMillis() - LastAlive) / 1000);
			return 0;
		}
	}
}
