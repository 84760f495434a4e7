/*
 * Creates TLS sockets for the https scheme from an SSLContext built on first use with a
 * PlatformTrustManager. After every handshake it checks the session against the requested host
 * with the platform's default hostname verifier, and on mismatch closes the socket and throws
 * SSLPeerUnverifiedException. connectSocket and the layered createSocket both end in that check.
 */
package fm.muses.android.phone.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import fm.muses.android.phone.h.PlatformTrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory {

	/**
	 * Built lazily by getSslContext; a failed build leaves it null, so the next call tries again.
	 */
	private SSLContext sslContext = null;

	private static SSLContext createSslContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new PlatformTrustManager() }, null);

			return context;
		} catch (Exception e) {
			// Any setup failure, such as no TLS provider, is reported as an IOException with only
			// its message.
			throw new IOException(e.getMessage());
		}
	}

	private SSLContext getSslContext() throws IOException {
		if (sslContext == null) {
			sslContext = createSslContext();
		}

		return sslContext;
	}

	private static void verifyHostname(SSLSocket sslSocket, String host) throws IOException {
		// startHandshake forces the handshake now, so getSession returns the established session
		// to verify.
		sslSocket.startHandshake();
		HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
		if (!verifier.verify(host, sslSocket.getSession())) {
			sslSocket.close();
			throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
		}
	}

	@Override
	public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort,
			HttpParams params) throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		SSLSocket sslSocket = (SSLSocket) ((socket != null) ? socket : createSocket());

		// Binds only when a local address or a positive port is asked for; a negative port with an
		// address becomes 0, letting the system choose.
		if ((localAddress != null) || (localPort > 0)) {
			// we need to bind explicitly
			if (localPort < 0) {
				localPort = 0; // indicates "any"
			}

			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
			sslSocket.bind(isa);
		}

		// Connecting waits at most the connection timeout from params (20 s with the pooled
		// params). The read timeout is set afterwards, so it already covers the handshake in
		// verifyHostname.
		sslSocket.connect(remoteAddress, connTimeout);
		sslSocket.setSoTimeout(soTimeout);
		verifyHostname(sslSocket, host);

		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port,
				autoClose);
		verifyHostname(sslSocket, host);
		return sslSocket;
	}

	@Override
	public boolean equals(Object obj) {
		// All TlsSocketFactory instances are equal and share one hash code, so any two are treated
		// as the same factory.
		return (obj != null) && obj.getClass().equals(TlsSocketFactory.class);
	}

	@Override
	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}

	@Override
	public boolean isSecure(Socket socket) {
		// Every socket is reported as secure, whatever socket is passed.
		return true;
	}
}
