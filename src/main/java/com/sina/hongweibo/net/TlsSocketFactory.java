/*
 * Apache HttpClient socket factory for HTTPS that builds sockets from its own TLS context, whose
 * certificate checks go through TrustAllManager. When layering TLS over an existing connection it
 * first sets the connection address's host name to the requested host, then wraps the socket and
 * checks the host name with the inherited verifier before returning it.
 */
package com.sina.hongweibo.net;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Field initializers run after super(truststore) returns, so this context exists by the time
     * the constructor body initializes it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);

        TrustManager tm = new TrustAllManager(this);
        sslContext.init(null, new TrustManager[]{tm}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        forceHostName(socket, host);
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // Throws if the certificate does not match host, so a mismatched socket is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Unconnected socket from the same context; the caller connects it later.
        return this.sslContext.getSocketFactory().createSocket();
    }

    // 通过反射将套接字地址的主机名设为 host
    private void forceHostName(Socket socket, String host) {
        try {
            Field hostname = InetAddress.class.getDeclaredField("hostName");
            hostname.setAccessible(true);
            // Any reflection failure is ignored and the socket is then used unchanged.
            hostname.set(socket.getInetAddress(), host);
        } catch (Exception e) {

        }
    }
}
