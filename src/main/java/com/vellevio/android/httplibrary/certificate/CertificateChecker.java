/*
 * Installs process-wide TLS defaults for HttpsURLConnection from an optional trusted certificate
 * and an optional PKCS#12 client certificate. setTrustChecker builds client key managers, wraps
 * the trusted certificate in a DualTrustManager beside the platform store, and initialises a TLS
 * SSLContext with both. It then replaces the default socket factory and wraps the current default
 * hostname verifier with the same certificate bytes.
 */
package com.vellevio.android.httplibrary.certificate;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Class for setting up the truststore
 */
public class CertificateChecker {

    private static final String TAG = "CertificateChecker";


    /**
     * Synchronized on the class so two callers cannot interleave their replacements of the shared
     * defaults. Each caught exception arises before the two setDefault calls, so on failure it is
     * only logged and the previous defaults stay in place. An IOException from reading the client
     * certificate is thrown to the caller instead.
     */
    public static synchronized void setTrustChecker(byte[] cert, byte[] cCert, String cPass) throws IOException {
        try {
            char[] passwordArray = new char[0];
            if (!TextUtils.isEmpty(cPass)) {
                passwordArray = cPass.toCharArray();
            }
            // Stays an empty array unless both the client certificate and the password are
            // non-empty, so no key manager can present a client certificate. In that case the
            // empty passwordArray above is never used to open a store.
            KeyManager[] keyMng = new KeyManager[0];
            if (cCert!=null && cCert.length>0 && cPass!=null && cPass.length()>0) {
                keyMng = getKeyManagers(new ByteArrayInputStream(cCert), passwordArray);
                Log.d(TAG, "CCERT - set");
            }
            X509TrustManager dualTrustManager;
            // A null or empty certificate still yields a DualTrustManager, which then has no local
            // store and trusts only the platform CAs.
            if (cert!=null && cert.length > 0) {
                dualTrustManager = new DualTrustManager(cert, false);
            } else {
                dualTrustManager = new DualTrustManager(new byte[0], false);
            }

            PRNGFixes.apply();
            SSLContext sslCXT = SSLContext.getInstance("TLS");
            sslCXT.init(keyMng, new TrustManager[]{dualTrustManager}, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslCXT.getSocketFactory());
            // Wraps whatever verifier is the default at this moment, so each further call nests
            // another wrapper around the previous one.
            HttpsURLConnection.setDefaultHostnameVerifier(new MyHostNameVerifier(HttpsURLConnection.getDefaultHostnameVerifier(), cert));
        } catch (NoSuchAlgorithmException | KeyManagementException
                | CertificateException | KeyStoreException
                | UnrecoverableKeyException e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * The same password unlocks the PKCS#12 store and its private key.
     */
    private static KeyManager[] getKeyManagers(InputStream clientCert, char[] passwordArray) throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, KeyManagementException {
        KeyManagerFactory factory = KeyManagerFactory.getInstance("X509");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(clientCert, passwordArray);
        clientCert.close();
        factory.init(store, passwordArray);
        return factory.getKeyManagers();
    }
}
