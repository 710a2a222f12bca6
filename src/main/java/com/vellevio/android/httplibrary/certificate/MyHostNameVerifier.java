/*
 * Hostname verifier that first asks the wrapped verifier and, when that rejects the host, still
 * accepts it if the peer's leaf certificate matches the stored certificate bytes via
 * CortadoTrustManager.checkAgainstCert.
 */
package com.vellevio.android.httplibrary.certificate;

import android.util.Log;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public class MyHostNameVerifier implements HostnameVerifier {

    private final String TAG = this.getClass().getSimpleName();

    private HostnameVerifier defaultHostnameVerifier;

    /**
     * May be null or empty, in which case checkAgainstCert cannot match and only the wrapped
     * verifier can accept.
     */
    private byte[] serverCertificate;

    //Initializing all fields
    public MyHostNameVerifier(HostnameVerifier defaultHostnameVerifier, byte[] serverCertificate) {
        this.defaultHostnameVerifier = defaultHostnameVerifier;
        this.serverCertificate = serverCertificate;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        boolean result = defaultHostnameVerifier.verify(s, sslSession);
        if (result) {
            return true;
        }

        // An unverified peer leaves the array null, which leads to false below.
        Certificate[] peerCertificates = null;
        try {
            peerCertificates = sslSession.getPeerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            Log.d(TAG, "HNV - PUE " +e);
        }

        if (peerCertificates!=null && peerCertificates.length >= 1) {
            X509Certificate[] x509Certs = new X509Certificate[peerCertificates.length];
            // Only a first element that is an X509Certificate reaches the check; otherwise the
            // method falls through to false.
            if (peerCertificates[0] instanceof X509Certificate) {
                try {
                    for (int x1=0;x1<peerCertificates.length;x1++) {
                        try {
                            x509Certs[x1] = (X509Certificate) peerCertificates[x1];
                        } catch (ClassCastException e) {
                            Log.d(TAG, "HNV - CCE");
                            return false;
                        }
                    }
                    // Only the leaf is passed, so no signature links are checked. The leaf must
                    // itself equal the stored certificate, match its DER encoding or carry the
                    // stored public key.
                    if (CortadoTrustManager.checkAgainstCert(new X509Certificate[]{x509Certs[0]}, serverCertificate)) {
                        Log.d(TAG, "HNV - INT");
                        return true;
                    } else {
                        Log.d(TAG, "HNV - NV");
                        return false;
                    }
                } catch (CertificateException e) {
                    Log.d(TAG, "HNV - CE "+e);
                    return false;
                }
            }
        } else {
            Log.d(TAG, "HNV - NC");
            return false;
        }

        return false;
    }
}
