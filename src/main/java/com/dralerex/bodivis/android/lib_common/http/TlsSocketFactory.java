/*
 * Wraps the factory of a default TLS SSLContext. Every createSocket variant delegates to it, then
 * passes the socket through enableTls so that TLSv1.1 and TLSv1.2 are added to the socket's
 * enabled protocols. Cipher suite queries pass straight to the delegate.
 */
package com.dralerex.bodivis.android.lib_common.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null arguments make JSSE use the default key managers, trust managers and SecureRandom,
        // so certificate checks follow the platform's trust store.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException {
        return enableTls(delegate.createSocket(s, i, inetAddress, i1));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {

        return enableTls(delegate.createSocket(inetAddress, i));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
        return enableTls(delegate.createSocket(inetAddress, i, inetAddress1, i1));
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(socket, host, port, autoClose));
    }


    /**
     * The socket's existing enabled protocols are kept and the two names are appended with no
     * duplicate check: ["TLSv1", "TLSv1.2"] becomes ["TLSv1", "TLSv1.2", "TLSv1.1", "TLSv1.2"].
     * setEnabledProtocols throws IllegalArgumentException if the platform does not support one of
     * the names. Sockets that are not SSLSockets are returned unchanged.
     */
    private Socket enableTls(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            SSLSocket sslSocket = (SSLSocket)socket;
            String[] protocols = sslSocket.getEnabledProtocols();
            List<String > protocolsList = new ArrayList<>();
            if(protocols != null && protocols.length > 0){
               protocolsList.addAll(Arrays.asList(protocols));
            }

            Collections.addAll(protocolsList, new String[]{"TLSv1.1", "TLSv1.2"});
            ((SSLSocket) socket).setEnabledProtocols(protocolsList.toArray(new String[protocolsList.size()]));
        }
        return socket;
    }

}
