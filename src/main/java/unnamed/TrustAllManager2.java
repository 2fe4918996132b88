/*
 * X509 trust manager whose server check defers to the platform's default trust manager. That
 * manager is taken from a TrustManagerFactory using the default algorithm and default key store. A
 * rejection surfaces as an IllegalStateException wrapping the original exception, since
 * CertificateException is a GeneralSecurityException. The default manager is looked up again on
 * every server check rather than cached.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager2 implements X509TrustManager {
    final PaymentApiClient client;

    TrustAllManager2(PaymentApiClient client) {
        this.client = client;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        try {
            defaultTrustManager().checkServerTrusted(chain, authType);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore makes the factory use the JVM's default trust store.
        tmf.init((KeyStore) null);
        // Returns the first X509TrustManager the factory offers, and throws KeyStoreException if
        // there is none.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }
}
