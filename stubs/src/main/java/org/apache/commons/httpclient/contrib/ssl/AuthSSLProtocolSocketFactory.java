/*
 * Stand-in for commons-httpclient 3.1's contrib class AuthSSLProtocolSocketFactory, which no
 * package registry serves. Written from its one caller (tipo.s050.connector.HttpUtils050): the
 * (keystore URL, password, truststore URL, password) constructor and the
 * SecureProtocolSocketFactory methods, over the JDK's JSSE. Either store may be null.
 */
package org.apache.commons.httpclient.contrib.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

public class AuthSSLProtocolSocketFactory implements SecureProtocolSocketFactory {

    private final SSLSocketFactory factory;

    /**
     * @param keystoreUrl client key store (JKS or PKCS#12), null for none
     * @param keystorePassword its password
     * @param truststoreUrl trusted certificates, null for the JDK's defaults
     * @param truststorePassword its password
     */
    public AuthSSLProtocolSocketFactory(URL keystoreUrl, String keystorePassword,
            URL truststoreUrl, String truststorePassword) throws IOException, GeneralSecurityException {
        KeyManager[] keyManagers = null;
        if (keystoreUrl != null) {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(load(keystoreUrl, keystorePassword), password(keystorePassword));
            keyManagers = kmf.getKeyManagers();
        }
        TrustManager[] trustManagers = null;
        if (truststoreUrl != null) {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(load(truststoreUrl, truststorePassword));
            trustManagers = tmf.getTrustManagers();
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers, trustManagers, null);
        factory = context.getSocketFactory();
    }

    private static KeyStore load(URL url, String pass) throws IOException, GeneralSecurityException {
        // the JKS type also reads PKCS#12 files (keystore.type.compat)
        KeyStore store = KeyStore.getInstance("JKS");
        InputStream in = url.openStream();
        try {
            store.load(in, password(pass));
        } finally {
            in.close();
        }
        return store;
    }

    private static char[] password(String pass) {
        return pass == null ? null : pass.toCharArray();
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
            HttpConnectionParams params) throws IOException {
        int timeout = params == null ? 0 : params.getConnectionTimeout();
        if (timeout == 0) {
            return createSocket(host, port, localAddress, localPort);
        }
        Socket socket = factory.createSocket();
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(host, port), timeout);
        return socket;
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(host, port, localAddress, localPort);
    }

    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return factory.createSocket(socket, host, port, autoClose);
    }
}
