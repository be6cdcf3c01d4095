// Stand-in for NDT_API of the native NDT_PPCS library (datagrams to servers addressed by DID),
// which can't be had here. The servers it reaches are com.torbemex.ppcs_api.DPS_Server, in this
// process. They read and answer commands with the app's WiPN_StringEncDec keys, as the real servers
// are set up with them (gEncDecKey, and gEncDecKeyByServer for the "by server" route); the AES keys
// of the NDT sessions belong to the transport, which is in-process here.
package com.ndt.ppcs_api;

import com.drarivan.WipnClientDPS.lgWipnDps;
import com.torbemex.ppcs_api.DPS_Server;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NDT_API {

	private static final int ERROR_AlreadyInitialized = -1;
	private static final int ERROR_NotInitialized = -2;
	private static final int ERROR_TimeOut = -3;
	private static final int ERROR_InvalidHandle = -11;
	private static final int Version = 0x01000000;

	private static String gAesKey = null;
	private static int NextHandle = 0;
	/** Open handles, with the reply waiting on each (null: none will come). */
	private static final Map<Integer, byte[]> Replies = new HashMap<Integer, byte[]>();

	public static synchronized int NDT_PPCS_Initialize(String initString, int udpPort, String param, String aesKey)
	{
		if (gAesKey != null) {
			return ERROR_AlreadyInitialized;
		}
		gAesKey = aesKey;
		return 0;
	}

	public static String NDT_PPCS_GetAPIVersion(int[] version)
	{
		version[0] = Version;
		return String.format(Locale.ENGLISH, "NDT_API %d.%d.%d.%d", (Version >> 24) & 0xFF, (Version >> 16) & 0xFF,
				(Version >> 8) & 0xFF, Version & 0xFF);
	}

	/** The servers are in this process, so they answer, and are reached over the loopback. */
	public static synchronized int NDT_PPCS_NetworkDetect(st_NDT_NetInfo info, int timeoutMs)
	{
		if (gAesKey == null) {
			return ERROR_NotInitialized;
		}
		info.LanIP = InetAddress.getLoopbackAddress().getHostAddress();
		info.WanIP = info.LanIP;
		info.bServerHelloAck = 1;
		return 0;
	}

	public static int NDT_PPCS_SendTo(String DID, byte[] buf, int len, int mode)
	{
		return send(DID, buf, len, lgWipnDps.gEncDecKey);
	}

	public static int NDT_PPCS_SendToByServer(String DID, byte[] buf, int len, int mode, String initString, String aesKey)
	{
		return send(DID, buf, len, lgWipnDps.gEncDecKeyByServer);
	}

	private static synchronized int send(String DID, byte[] buf, int len, String aesKey)
	{
		if (gAesKey == null) {
			return ERROR_NotInitialized;
		}
		int handle = NextHandle++;
		Replies.put(handle, DPS_Server.request(DID, Arrays.copyOf(buf, len), aesKey));
		return handle;
	}

	/** The server's reply, NUL-terminated in buf; a reply that never comes times out. */
	public static int NDT_PPCS_RecvFrom(int handle, byte[] buf, int[] inOutLen, int timeoutMs)
	{
		byte[] reply;
		synchronized (NDT_API.class) {
			if (!Replies.containsKey(handle)) {
				return ERROR_InvalidHandle;
			}
			reply = Replies.put(handle, null);
		}
		if (reply == null) {
			try {
				Thread.sleep(timeoutMs);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return ERROR_TimeOut;
		}
		int n = Math.min(reply.length, inOutLen[0]);
		System.arraycopy(reply, 0, buf, 0, n);
		buf[n - 1] = 0;
		inOutLen[0] = n - 1;
		return 0;
	}

	public static synchronized int NDT_PPCS_CloseHandle(int handle)
	{
		if (!Replies.containsKey(handle)) {
			return ERROR_InvalidHandle;
		}
		Replies.remove(handle);
		return 0;
	}
}
