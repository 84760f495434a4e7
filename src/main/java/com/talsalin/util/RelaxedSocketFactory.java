/*
 * Supplies TLS sockets to an Apache HttpClient scheme through the LayeredSocketFactory interface,
 * all drawn from one SSLContext whose trust manager accepts every certificate chain. connectSocket
 * binds and connects a given or new socket using the timeouts in the HttpParams.
 * createSocket(Socket, ...) layers TLS over a connection that is already open, such as a proxy
 * tunnel.
 */
package com.talsalin.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * https sockets for a relaxed client: any server certificate and host name is accepted.
 */
public class RelaxedSocketFactory implements LayeredSocketFactory {

	/**
	 * Built once per factory instance during construction, so a failure in relaxedContext surfaces
	 * as an IllegalStateException from the constructor.
	 */
	private final SSLSocketFactory factory = relaxedContext().getSocketFactory();

	private static SSLContext relaxedContext() {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered, and a null SecureRandom
			// lets the provider use its default source.
			context.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {}

				public X509Certificate[] getAcceptedIssuers() {
					// An empty issuer list is returned rather than null.
					return new X509Certificate[0];
				}
			} }, null);
			return context;
		} catch (Exception e) {
			// Wraps the checked NoSuchAlgorithmException or KeyManagementException so the method
			// can be used in a field initializer.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort,
			HttpParams params) throws IOException {
		Socket sslSocket = (socket != null) ? socket : createSocket();
		// Binds only when a local address or a positive port is asked for; with an address and a
		// port of -1, Math.max turns the port into 0, meaning any free port.
		if ((localAddress != null) || (localPort > 0)) {
			sslSocket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
		}
		// A connection timeout of 0 in the params means the connect waits without limit.
		sslSocket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
		sslSocket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return factory.createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return factory.createSocket(socket, host, port, autoClose);
	}

	@Override
	public boolean isSecure(Socket socket) {
		// Every socket from this factory is reported to HttpClient as secure.
		return true;
	}
}
