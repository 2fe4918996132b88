/*
 * Checks an HTTPS host name by handing the host name and TLS session to the platform's default
 * verifier from HttpsURLConnection and returning its answer unchanged.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier2 implements HostnameVerifier {
    final PaymentApiClient client;

    AcceptAllHostnameVerifier2(PaymentApiClient client) {
        this.client = client;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
