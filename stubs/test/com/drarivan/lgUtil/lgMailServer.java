// Stand-in for the SMTP server that lgEmail sends crash logs to.
package com.drarivan.lgUtil;

import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.server.SMTPServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the mail server that lgEmail names (SMTP with SSL from the first byte, port 465):
 * SubEthaSMTP on port 465 of this machine, which stubs/hosts points that host name at. Its key and
 * certificate are the trust store that the build makes (javax.net.ssl.trustStore). Any login is
 * accepted and not kept; of each mail only the subject, the body and the attachments are written,
 * to target/mail/<n>/subject.txt, body.txt and attachments/ (n from 1 for each JVM).
 */
public class lgMailServer {
    private static final File MAIL = new File("target/mail");
    private static int count = 0;

    /**
     * Starts the server and empties target/mail, once for the JVM (a test class whose tests run in
     * two Robolectric sandboxes loads this class twice: the system property tells it is up).
     */
    public static synchronized void start() {
        if (System.getProperty("lgMailServer.port") != null) return;
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            SMTPServer.port(465).bindAddress(InetAddress.getLoopbackAddress())
                    .serverSocketFactory(ssl)
                    .authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((login, pass, context) -> { }))
                    .messageHandler((context, from, to, data) -> keep(data))
                    .build().start();
            if (MAIL.exists()) {
                try (Stream<Path> old = Files.walk(MAIL.toPath())) {
                    old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("mail server stand-in", e);
        }
        System.setProperty("lgMailServer.port", "465");
    }

    /** The folders of the mails received since the server started, in order. */
    public static List<File> received() {
        File[] dirs = MAIL.listFiles();
        List<File> list = new ArrayList<>(dirs == null ? List.of() : Arrays.asList(dirs));
        list.sort(Comparator.comparingInt(dir -> Integer.parseInt(dir.getName())));
        return list;
    }

    private static synchronized void keep(byte[] data) {
        try {
            MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(data));
            File dir = new File(MAIL, String.valueOf(++count));
            File attachments = new File(dir, "attachments");
            attachments.mkdirs();
            Files.write(new File(dir, "subject.txt").toPath(), mail.getSubject().getBytes(StandardCharsets.UTF_8));
            Multipart parts = (Multipart) mail.getContent();
            for (int i = 0; i < parts.getCount(); i++) {
                Part part = parts.getBodyPart(i);
                File to = part.getFileName() == null ? new File(dir, "body.txt")
                        : new File(attachments, new File(part.getFileName()).getName());
                try (InputStream in = part.getInputStream()) {
                    Files.copy(in, to.toPath());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("mail not kept", e);
        }
    }
}
