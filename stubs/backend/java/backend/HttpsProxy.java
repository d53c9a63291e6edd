package backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

/**
 * The https side of the backend replacement: a proxy that https.proxyHost/https.proxyPort point at.
 * It answers each CONNECT, ends TLS there with a self-signed certificate for the WeChat sign-in
 * server's host and passes the requests on to the backend's HTTP server, which dispatches on their
 * Host header. The key and the certificate are made at the first start in the JVM;
 * javax.net.ssl.trustStore points at a file holding them.
 */
final class HttpsProxy {
    private static final String FILE_PREFIX = "backend-https";
    private static final char[] PASSWORD = "backend".toCharArray();
    private static SSLContext sContext;

    private final ServerSocket mServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));

    HttpsProxy(int backendPort, ExecutorService pool) throws IOException {
        SSLSocketFactory tls = context().getSocketFactory();
        pool.execute(() -> {
            try {
                while (true) {
                    Socket client = mServer.accept();
                    pool.execute(() -> tunnel(client, tls, backendPort, pool));
                }
            } catch (IOException e) {
                // closed by close()
            }
        });
    }

    int port() {
        return mServer.getLocalPort();
    }

    void close() {
        try {
            mServer.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One CONNECT: its head is read and answered, then the requests in it go to the backend and back. */
    private static void tunnel(Socket client, SSLSocketFactory tls, int backendPort, ExecutorService pool) {
        try (client; Socket backend = new Socket(InetAddress.getByName("127.0.0.1"), backendPort)) {
            InputStream in = client.getInputStream();
            for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) >= 0; last = last << 8 | c) {
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
            SSLSocket app = (SSLSocket) tls.createSocket(client, null, client.getPort(), false);
            app.setUseClientMode(false);
            pool.execute(() -> pipe(backend, app));
            pipe(app, backend);
        } catch (IOException e) {
            // the app or the backend closed the connection
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // the other side closed
        }
    }

    /** Made at the first start in this JVM, or read back from the trust store file that start wrote. */
    private static synchronized SSLContext context() throws IOException {
        if (sContext == null) {
            try {
                KeyStore store = KeyStore.getInstance("PKCS12");
                String path = System.getProperty("javax.net.ssl.trustStore", "");
                if (new File(path).getName().startsWith(FILE_PREFIX)) {
                    try (InputStream in = new FileInputStream(path)) {
                        store.load(in, PASSWORD);
                    }
                } else {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                    generator.initialize(256);
                    KeyPair keys = generator.generateKeyPair();
                    Certificate certificate = certificate(keys);
                    store.load(null, null);
                    store.setKeyEntry("key", keys.getPrivate(), PASSWORD, new Certificate[]{certificate});
                    store.setCertificateEntry("certificate", certificate);
                    File file = File.createTempFile(FILE_PREFIX, ".p12");
                    file.deleteOnExit();
                    try (OutputStream out = new FileOutputStream(file)) {
                        store.store(out, PASSWORD);
                    }
                    // before any TLS context is made here: the default trust managers are read once
                    System.setProperty("javax.net.ssl.trustStore", file.getPath());
                    System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(store, PASSWORD);
                sContext = SSLContext.getInstance("TLS");
                sContext.init(keyManagers.getKeyManagers(), null, null);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return sContext;
    }

    /** A self-signed X.509 certificate for WeChatRoutes.HOST (its name and subject alternative name), DER-encoded here: the JDK has no API that makes one. */
    private static Certificate certificate(KeyPair keys) throws GeneralSecurityException {
        byte[] ecdsaSha256 = der(0x30, der(0x06, bytes(0x2a, 0x86, 0x48, 0xce, 0x3d, 0x04, 0x03, 0x02)));
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, bytes(0x55, 0x04, 0x03)), der(0x0c, WeChatRoutes.HOST.getBytes(ISO_8859_1)))));
        byte[] validity = der(0x30, der(0x17, "200101000000Z".getBytes(ISO_8859_1)), der(0x17, "491231235959Z".getBytes(ISO_8859_1)));
        byte[] altName = der(0xa3, der(0x30, der(0x30, der(0x06, bytes(0x55, 0x1d, 0x11)),
                der(0x04, der(0x30, der(0x82, WeChatRoutes.HOST.getBytes(ISO_8859_1)))))));
        byte[] tbs = der(0x30, der(0xa0, der(0x02, bytes(2))), der(0x02, bytes(1)), ecdsaSha256, name, validity, name,
                keys.getPublic().getEncoded(), altName);
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(keys.getPrivate());
        signature.update(tbs);
        byte[] certificate = der(0x30, tbs, ecdsaSha256, der(0x03, bytes(0), signature.sign()));
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate));
    }

    /** One DER element: tag, length, then the parts. */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.writeBytes(part);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = body.size();
        if (length > 255) {
            out.write(0x82);
            out.write(length >> 8);
        } else if (length > 127) {
            out.write(0x81);
        }
        out.write(length);
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }
}
