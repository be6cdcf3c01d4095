// Stand-in for the wake-up servers that battery (RTOS) cameras report to.
package com.drarivan.lgp2plib;

import android.content.Context;

import com.drarivan.WipnClientDPS.Tools;
import com.drarivan.WipnClientDPS.WiPN_StringEncDec;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stands in for the wake-up servers that LgP2P.wakeupQuery asks, by UDP on port 12305, when a
 * battery (RTOS) camera last logged in. The manifest meta-data WAKEUP_SERVERS points the app at
 * this machine; query and answer are written with the app's own WiPN_StringEncDec and the key in
 * the WAKEUP_KEY meta-data: "DID=<did>&" in, "LastLogin=<seconds>&" out (-1 for a camera that is
 * not listed, not RTOS, restarting or on its own hotspot).
 */
public class lgWakeupServer {
    private static Thread server = null;

    public static synchronized void start(Context context) {
        if (server != null) return;
        byte[] key = Tools.getStringMetaData(context, "WAKEUP_KEY").getBytes();
        DatagramSocket socket;
        try {
            socket = new DatagramSocket(12305, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        server = new Thread(() -> serve(socket, key), "wakeup server");
        server.setDaemon(true);
        server.start();
    }

    private static void serve(DatagramSocket socket, byte[] key) {
        WiPN_StringEncDec codec = new WiPN_StringEncDec();
        while (true) {
            byte[] buf = new byte[256];
            DatagramPacket query = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(query);
            } catch (IOException e) {
                return;
            }
            byte[] text = new byte[128];
            if (codec.iPN_StringDnc(key, buf, text, text.length) < 0) continue;
            String cmd = new String(text).trim();
            int b = cmd.indexOf("DID="), e = cmd.indexOf('&', b);
            if (b < 0 || e < 0) continue;
            lgCamera cam = lgCamera.get(cmd.substring(b + 4, e));
            byte[] answer = ("LastLogin=" + (cam == null ? -1 : cam.lastLogin()) + "&").getBytes();
            byte[] out = new byte[answer.length * 2 + 3];
            codec.iPN_StringEnc(key, answer, out, out.length);
            try {
                socket.send(new DatagramPacket(out, out.length, query.getSocketAddress()));
            } catch (IOException ignored) {
                // 对方已关闭
            }
        }
    }
}
