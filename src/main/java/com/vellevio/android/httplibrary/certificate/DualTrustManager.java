/*
 * X509 trust manager that accepts a chain when either of two delegates does. The platform delegate
 * trusts the default CAs or, when useEmptyKeyStore is true, an empty store. The optional local
 * delegate is built from a keystore, DER certificate bytes or an array of certificates. Each
 * constructor builds the platform delegate first, then the local one. If the local source is
 * missing or fails to load, the local delegate stays null and the platform delegate alone decides.
 * Accepted issuers are the platform's, followed by the local ones.
 */
package com.vellevio.android.httplibrary.certificate;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DualTrustManager implements X509TrustManager {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = this.getClass().getSimpleName();

    //alias for storing ca-cert entry
    private final String CA_CERTIFICATE_ALIAS = "cortadoCA";

    private final X509TrustManager defaultTrustManager;

    /**
     * Null when no usable local certificate or store was supplied; each method that uses it checks
     * for null first.
     */
    private final X509TrustManager localTrustManager;

    public DualTrustManager(KeyStore localKeyStore, boolean useEmptyKeyStore) throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException {
        defaultTrustManager = loadSystemStore(useEmptyKeyStore);
        localTrustManager = loadAdditinalStore(localKeyStore);
    }

    public DualTrustManager(byte[] cert, boolean useEmptyKeyStore) throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException {
        defaultTrustManager = loadSystemStore(useEmptyKeyStore);
        localTrustManager = loadAdditinalStore(cert);
    }

    public DualTrustManager(X509Certificate[] certificates, boolean useEmptyKeyStore) throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException {
        defaultTrustManager = loadSystemStore(useEmptyKeyStore);
        localTrustManager = loadAdditinalStore(certificates);
    }

    private X509TrustManager loadSystemStore(boolean useEmptyKeyStore) throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException {
        KeyStore systemstore = null;
        // An empty, loaded store makes the resulting manager trust no CA, so only the local
        // delegate can accept a chain. A null store makes the factory fall back to the platform
        // CAs.
        if (useEmptyKeyStore) {
            //System Store die nichts kann ;-)
            systemstore = KeyStore.getInstance(KeyStore.getDefaultType());
            systemstore.load(null, null);
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(systemstore);
        // Only the factory's first trust manager is kept, cast to X509TrustManager.
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    private X509TrustManager loadAdditinalStore(X509Certificate[] certs) {
        X509TrustManager result = null;
        try {
            KeyStore localCacerts = KeyStore.getInstance(KeyStore.getDefaultType());
            localCacerts.load(null, null);

            for (int i=0;i<certs.length;i++) {
                X509Certificate certificate = certs[i];
                // Each certificate gets the alias plus its index, such as cortadoCA0 and
                // cortadoCA1, so entries don't overwrite each other.
                localCacerts.setCertificateEntry(CA_CERTIFICATE_ALIAS+i, certificate);
            }

            result = loadAdditinalStore(localCacerts);
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
            // Failures are printed and give null, leaving only the platform delegate.
            e.printStackTrace();
        }
        return result;
    }

    private X509TrustManager loadAdditinalStore(byte[] cert) {
        X509TrustManager result = null;
        try {
            // Null or empty bytes skip parsing and return null. Unparseable bytes raise a
            // CertificateException, which is caught below with the same null result.
            if (cert!=null && cert.length>=1) {
                KeyStore localCacerts = KeyStore.getInstance(KeyStore.getDefaultType());
                localCacerts.load(null, null);

                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream caInput = new ByteArrayInputStream(cert);
                X509Certificate certificate = (X509Certificate) cf.generateCertificate(caInput);
                try {
                    caInput.close();
                } catch (IOException e) {
                }
                // A single certificate is stored under the bare alias.
                localCacerts.setCertificateEntry(CA_CERTIFICATE_ALIAS,certificate);

                result = loadAdditinalStore(localCacerts);
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    private X509TrustManager loadAdditinalStore(KeyStore localStore) throws NoSuchAlgorithmException, KeyStoreException {
        X509TrustManager result = null;
        if (localStore!=null) {
            TrustManagerFactory localTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            localTrustManagerFactory.init(localStore);
            X509TrustManager trustManager = (X509TrustManager) localTrustManagerFactory.getTrustManagers()[0];

            for (X509Certificate certificate : trustManager.getAcceptedIssuers()) {
                Log.d(TAG, "ACCEPT CUSTOM: "+certificate.getIssuerDN());
            }

            result = trustManager;
        }
        return result;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] cert, String s) throws CertificateException {
        Log.d(TAG,"checkServerTrusted "+s);
        for (X509Certificate x509Certificate : cert) {
            Log.d(TAG,""+x509Certificate.getIssuerDN());
        }
        // The platform delegate is tried first, and only a CertificateException from it falls
        // through to the local delegate. The local delegate's own exception then reaches the
        // caller; without a local delegate, the platform's exception is rethrown.
        try {
            defaultTrustManager.checkServerTrusted(cert, s);
            Log.d(TAG,"System Trust");
        } catch (CertificateException e) {
            if (localTrustManager!=null) {
                localTrustManager.checkServerTrusted(cert, s);
                Log.d(TAG,"Client Trust");
            } else {
                throw(e);
            }
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] cert, String s) throws CertificateException {
        Log.d(TAG,"checkClientTrusted "+s);
        for (X509Certificate x509Certificate : cert) {
            Log.d(TAG,""+x509Certificate.getIssuerDN());
        }
        // Same fallback order as checkServerTrusted, without success logging.
        try {
            defaultTrustManager.checkClientTrusted(cert, s);
        } catch (CertificateException e) {
            if (localTrustManager!=null) {
                localTrustManager.checkClientTrusted(cert, s);
            } else {
                throw(e);
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] systemCertificates = defaultTrustManager.getAcceptedIssuers();
        X509Certificate[] localCertificates = new X509Certificate[0];
        if (localTrustManager!=null) {
            localCertificates = localTrustManager.getAcceptedIssuers();
        }
        // Example: 150 platform issuers and 1 local issuer give a 151-element array with the local
        // certificate last.
        X509Certificate[] merged = new X509Certificate[systemCertificates.length+localCertificates.length];
        System.arraycopy(systemCertificates, 0, merged, 0, systemCertificates.length);
        System.arraycopy(localCertificates, 0, merged, systemCertificates.length, localCertificates.length);
        return merged;
    }
}
