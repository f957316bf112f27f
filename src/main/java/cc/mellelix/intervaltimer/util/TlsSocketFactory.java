/*
 * Creates TLS sockets that are restricted to TLSv1.2 and check peers with a caller-supplied trust
 * manager. The constructor builds an SSLContext around that trust manager and keeps its socket
 * factory as a delegate. Every createSocket overload forwards its arguments to the delegate and
 * passes the result through enableProtocols before returning it. Cipher suite queries pass
 * straight through, so only the protocol set differs from the delegate.
 */
package cc.mellelix.intervaltimer.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * The only protocol left enabled on each created SSL socket, so a peer that cannot speak
     * TLSv1.2 fails the handshake.
     */
    private static final String[] enabledProtocols = new String[] { "TLSv1.2" };

    private final SSLSocketFactory delegate;

    public TlsSocketFactory(TrustManager trustManager)
        throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers are given, so the client presents no certificate; null randomness lets
        // the provider pick its default source.
        context.init(null, new TrustManager[]{ trustManager }, null);
        delegate = context.getSocketFactory();
    }

    private Socket enableProtocols(Socket socket) {
        // A socket that is not an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
        }
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Unconnected sockets are restricted here, before any connect or handshake takes place.
        return enableProtocols(delegate.createSocket());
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
    public Socket createSocket(String host, int port)
        throws IOException, UnknownHostException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
        boolean autoClose) throws IOException {
        return enableProtocols(delegate.createSocket(
            socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
        int localPort) throws IOException, UnknownHostException {
        return enableProtocols(delegate.createSocket(
            host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port,
        InetAddress localHost, int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(
            host, port, localHost, localPort));
    }

}
