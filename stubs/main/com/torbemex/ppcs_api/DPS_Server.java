// Stand-in for the push service's servers, which can't be reached from here: the query server,
// the subscribe servers and the notification server, kept in this process. NDT_API carries the
// app's commands to them and DPS_API receives the notifications. Commands and replies use the
// app's own WiPN_StringEncDec encoding with the app's keys (see NDT_API).
package com.torbemex.ppcs_api;

import android.util.Base64;

import com.drarivan.WipnClientDPS.WiPN_StringEncDec;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DPS_Server {

	/** DIDs of the subscribe servers; every other DID reached through NDT_API is a query server. */
	private static final String[] SubServerDID = {"PUSHSB-000001-QWERT", "PUSHSB-000002-ASDFG"};
	/** The channel camera events go out on (the app subscribes with CH=0). */
	private static final String EventCH = "0";
	/** Only tokens of this agent are served here; other agents' pushes go out through their own service. */
	private static final String DpsAgent = "DPS";

	static final Object lock = new Object();
	/**
	 * Subscriptions by "DID&CH&AG&APP&INFO&key": {DID, CH, AG, APP, INFO, key}. The servers reached
	 * directly and those reached "by server" are two services, each with its own key, and each
	 * keeps and lists only its own subscriptions.
	 */
	private static final Map<String, String[]> Subscriptions = new LinkedHashMap<String, String[]>();
	/** Notifications waiting for DPS_RecvNotify, by token. */
	private static final Map<String, ArrayDeque<byte[]>> Pending = new HashMap<String, ArrayDeque<byte[]>>();

	/**
	 * A camera event, sent to every DPS token subscribed to did.
	 *
	 * @param did  the camera's DID
	 * @param type 1 = low battery; any other number (0) = motion alarm
	 * @param time local time of the event, "yyyy-MM-dd HH:mm:ss"
	 * @param file name of the recording the event made on the camera (may be empty)
	 */
	public static void notifyAlarm(String did, int type, String time, String file)
	{
		byte[] payload;
		try {
			JSONObject content = new JSONObject();
			content.put("TYPE", String.valueOf(type));
			content.put("ID", did);
			content.put("TIME", time);
			JSONObject custom = new JSONObject();
			custom.put("FILE", file);
			custom.put("ID", did);
			JSONObject json = new JSONObject();
			json.put("title", did);
			json.put("content", content.toString());
			json.put("custom_content", Base64.encodeToString(custom.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
			payload = json.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		synchronized (lock) {
			for (String[] sub : Subscriptions.values()) {
				if (sub[0].equals(did) && sub[1].equals(EventCH) && sub[2].equals(DpsAgent)) {
					ArrayDeque<byte[]> queue = Pending.get(sub[4]);
					if (queue == null) {
						queue = new ArrayDeque<byte[]>();
						Pending.put(sub[4], queue);
					}
					queue.add(payload);
				}
			}
			lock.notifyAll();
		}
	}

	/** The next notification for token, or null. Called with lock held. */
	static byte[] poll(String token)
	{
		ArrayDeque<byte[]> queue = Pending.get(token);
		return (queue == null) ? null : queue.poll();
	}

	/**
	 * A command sent to the server with DID did: the encoded command in, the encoded reply out, or
	 * null when the server gives no reply (it can't read the command: every command names a DID).
	 */
	public static byte[] request(String did, byte[] cmd, String key)
	{
		WiPN_StringEncDec encDec = new WiPN_StringEncDec();
		byte[] dnc = new byte[cmd.length];
		if (encDec.iPN_StringDnc(key.getBytes(), cmd, dnc, dnc.length) < 0) {
			return null;
		}
		int end = 0;
		while (end < dnc.length && dnc[end] != 0) {
			end++;
		}
		Map<String, String> args = new HashMap<String, String>();
		for (String pair : new String(dnc, 0, end).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				args.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		if (args.get("DID") == null) {
			return null;
		}
		String reply = Arrays.asList(SubServerDID).contains(did) ? subscribe(args, key) : query(args);
		reply += "UTCT=0x" + Long.toHexString(System.currentTimeMillis() / 1000) + "&";
		byte[] enc = new byte[3 + reply.length() * 2];
		encDec.iPN_StringEnc(key.getBytes(), reply.getBytes(), enc, enc.length);
		return enc;
	}

	/** The query server: which subscribe servers serve the DID. */
	private static String query(Map<String, String> args)
	{
		StringBuilder reply = new StringBuilder("DID=" + args.get("DID") + "&Subs=" + SubServerDID.length);
		for (String sub : SubServerDID) {
			reply.append(',').append(sub);
		}
		return reply.append('&').toString();
	}

	/** A subscribe server of the service with this key: keeps, lists and removes the subscriptions of a token. */
	private static String subscribe(Map<String, String> args, String key)
	{
		String did = args.get("DID"), ch = args.get("CH"), ag = args.get("AG");
		String app = args.get("APP"), info = args.get("INFO"), act = args.get("ACT");
		synchronized (lock) {
			if ("Subscribe".equals(act)) {
				if (ch == null || ag == null || app == null || info == null || info.length() == 0) {
					return "RET=ERR&";
				}
				Subscriptions.put(did + "&" + ch + "&" + ag + "&" + app + "&" + info + "&" + key, new String[]{did, ch, ag, app, info, key});
				return "RET=OK&";
			}
			if ("UnSubscribeAll".equals(act)) {
				// every channel of the DID for this token
				Iterator<String[]> iter = Subscriptions.values().iterator();
				while (iter.hasNext()) {
					String[] sub = iter.next();
					if (sub[0].equals(did) && ofToken(sub, ag, app, info, key)) {
						iter.remove();
					}
				}
				return "RET=OK&";
			}
			if ("ChkSubscribe".equals(act)) {
				StringBuilder list = new StringBuilder();
				for (String[] sub : Subscriptions.values()) {
					if (ofToken(sub, ag, app, info, key)) {
						list.append(list.length() > 0 ? "," : "").append(sub[0]).append(':').append(sub[1]);
					}
				}
				return "List=" + list + "&";
			}
			if ("EnablePush".equals(act)) {
				// pushes are on unless disabled, and the app sends no DisablePush
				return "RET=OK&";
			}
		}
		return "RET=ERR&";
	}

	private static boolean ofToken(String[] sub, String ag, String app, String info, String key)
	{
		return sub[2].equals(ag) && sub[3].equals(app) && sub[4].equals(info) && sub[5].equals(key);
	}
}
