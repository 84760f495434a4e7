/*
 * Wraps the platform's default X509TrustManager and forwards all three trust checks to it. A
 * rejected chain surfaces as an unchecked IllegalStateException wrapping the CertificateException,
 * because the overriding methods declare no checked exception.
 */
package fm.muses.android.phone.h;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PlatformTrustManager implements X509TrustManager {

    /**
     * Resolved when the instance is created, so a missing trust manager makes the constructor
     * throw IllegalStateException.
     */
    private final X509TrustManager platformManager = platformTrustManager();

    /**
     * Initialising the factory with a null KeyStore loads the system's default trusted
     * certificates, and the first X509TrustManager it offers is used.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available.");
    }

    @Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
        try {
            platformManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
        try {
            platformManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformManager.getAcceptedIssuers();
    }
}
