/*
 * SSL socket factory that builds its own TLSv1.2 SSLContext and sends every call on to that
 * context's factory. Cipher suite queries are returned unchanged. Each createSocket overload
 * passes the delegate's socket through enableTls12 before returning it. The delegate is fixed in
 * the constructor, so the trust manager given there checks the certificates for every socket the
 * factory makes.
 */
package fr.taltanix.modules.utils.network.webservices;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/*
 * Socket factory that restricts every created SSL socket to TLSv1.2
 */
public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Factory from the TLSv1.2 context built in the constructor; every override sends its call to
     * it.
     */
    private SSLSocketFactory delegate;

    public TlsSocketFactory( X509TrustManager trustManager ) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLSv1.2");

        // A null trust manager leaves this array null, and SSLContext.init then uses the installed
        // default trust managers.
        TrustManager[] trustManagers = null;
        if( trustManager != null ) {
            trustManagers = new TrustManager[] { trustManager };
        }

        // The key manager slot is always null, and the random source is null when no trust manager
        // is given; in both cases the defaults of the installed providers are used.
        context.init(null, trustManagers, trustManager != null ? new SecureRandom() : null);
        delegate = context.getSocketFactory();
    }

    @Override public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override public Socket createSocket() throws IOException {
        return enableTls12(delegate.createSocket());
    }

    /**
     * Layers TLS over the existing socket s, and closes s with the layer when autoClose is true.
     */
    @Override public Socket createSocket( Socket s, String host, int port, boolean autoClose ) throws IOException {
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override public Socket createSocket( String host, int port ) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override public Socket createSocket( String host, int port, InetAddress localHost, int localPort ) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override public Socket createSocket( InetAddress host, int port ) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override public Socket createSocket( InetAddress address, int port, InetAddress localAddress, int localPort ) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTls12( Socket socket ) {
        // Sockets that are not an SSLSocket, and null, are returned unchanged. setEnabledProtocols
        // replaces the whole enabled list instead of adding to it, so any other protocol version
        // that was enabled on the socket is turned off.
        if( socket != null && (socket instanceof SSLSocket) ) {
            ((SSLSocket)socket).setEnabledProtocols(new String[] {"TLSv1.2"});
        }
        return socket;
    }

}
