/*
 * Checks under Robolectric that TrustAllHostnameVerifier answers exactly as the platform's default
 * HttpsURLConnection hostname verifier does for a session it cannot verify, and that this shared
 * answer is a refusal.
 */
package com.brimetix.http.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrustAllHostnameVerifierTest {
    @Test
    public void answersAsPlatformDefaultSoUnverifiedPeerIsRefused() {
        // A session whose peer presented no verified certificate.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SSLSession.class}, (proxy, method, args) -> {
                    // Every SSLSession method throws, so whatever either verifier asks of the
                    // session fails the same way.
                    throw new SSLPeerUnverifiedException("no peer certificate");
                });
        boolean platform = HttpsURLConnection.getDefaultHostnameVerifier().verify("example.com", session);
        // Pinning the platform result to false first makes the equality below prove a refusal, not
        // mere agreement.
        assertFalse(platform);
        assertEquals(platform, new TrustAllHostnameVerifier().verify("example.com", session));
    }
}
