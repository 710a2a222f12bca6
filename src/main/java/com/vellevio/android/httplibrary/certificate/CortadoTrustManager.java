/*
 * Trust manager that accepts a server chain when any platform trust manager accepts it, or else
 * when the chain matches one certificate or public key given as bytes. The constructor picks the
 * platform managers by trying the default store, then the AndroidCAStore keystore, then the file
 * named by the javax.net.ssl.trustStore property. It keeps the first factory that exposes at least
 * one accepted issuer; the third source is kept without that test. checkAgainstCert is static and
 * is also called by MyHostNameVerifier to match a leaf certificate against the same kind of bytes.
 */
package com.vellevio.android.httplibrary.certificate;

import android.util.Log;

import com.vellevio.android.utilslibrary.logging.Logz;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CortadoTrustManager implements X509TrustManager {
    private final static String TAG = "CortadoTrustManager";
    /**
     * Trust managers from the chosen platform factory; the two checks and getAcceptedIssuers cast
     * each one to X509TrustManager.
     */
    private final TrustManager [] m_oOriginalManagers;
    /**
     * Never null: a null constructor argument becomes an empty array.
     */
    private final byte[] _origCert;
    private TrustManager tpmTrustManager=null;


    public CortadoTrustManager(byte[] cert) throws NoSuchAlgorithmException,
            CertificateException, IOException, KeyStoreException
    {

        if (cert != null) {
            _origCert=cert;
        } else {
            _origCert=new byte[0];
        }

        // Only logs when the bytes don't parse as an X.509 certificate. Its return value is not
        // used, so construction continues, and bytes holding a raw public key can still match
        // later in checkAgainstCert.
        checkCert(_origCert);

        // --- 1) ok we generate the system default truststore (null => use system store)
        TrustManagerFactory oSystemManager = extractTrustManagerFromNull();

        // isValid fails for a factory whose X509 managers list no accepted issuers, which moves
        // the search on to the next source.
        if ( ! isValid(oSystemManager) )
        {
            // --- 2) default no good: try generating truststore from ICS store
            oSystemManager = extractTrustManagerFromICS();
        }

        // This third source is used without an isValid check. Its exceptions, such as
        // FileNotFoundException for a missing trust store file, propagate out of the constructor.
        if ( ! isValid(oSystemManager))
        {
            // --- 3) still no good: load the truststore named by the system properties
            oSystemManager = extractTrustManagerProperties();
        }

        m_oOriginalManagers = oSystemManager.getTrustManagers();
    }



    private boolean checkCert(byte[] b) {
        boolean result=false;
        try {
            CertificateFactory oFactory  = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream oInputStream = new ByteArrayInputStream (b);
            X509Certificate oCertificate = (X509Certificate) oFactory.generateCertificate (oInputStream);
            oInputStream.close();
            result=true;
        } catch (Exception ex) {
            Logz.d(TAG,"CERT invalid: " + ex);
            ex.printStackTrace();
        }
        return result;
    }


    private TrustManagerFactory extractTrustManagerFromNull() throws KeyStoreException, NoSuchAlgorithmException
    {
        TrustManagerFactory oPhoneDefaultManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted CAs.
        oPhoneDefaultManager.init ((KeyStore) null);
        return oPhoneDefaultManager;
    }


    private TrustManagerFactory extractTrustManagerFromICS()
            throws NoSuchAlgorithmException, KeyStoreException
    {
        TrustManagerFactory oICSPhoneDefaultManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        oICSPhoneDefaultManager.init (KeyStore.getInstance ("AndroidCAStore"));
        return oICSPhoneDefaultManager;
    }

    private TrustManagerFactory extractTrustManagerProperties()
            throws NoSuchAlgorithmException, FileNotFoundException,
            IOException, CertificateException, KeyStoreException{
        TrustManagerFactory oICSPhoneDefaultManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        String fileName = System.getProperty ("javax.net.ssl.trustStore");
        String passwrd = System.getProperty ("javax.net.ssl.trustStorePassword");
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        // An unset password property is read as an empty password.
        if (passwrd==null) {
            passwrd="";}
        FileInputStream fileStream = new FileInputStream (fileName);
        try {
            keys.load (fileStream, passwrd.toCharArray());
            oICSPhoneDefaultManager.init (keys);
        }
        finally {
            // Close errors are swallowed so they cannot replace an exception already thrown by
            // load or init.
            try {
                fileStream.close();
            }
            catch (Exception Ex) {
            }

        }
        return oICSPhoneDefaultManager;

    }



    private boolean isValid(TrustManagerFactory oTrustManagerFactory) {
        boolean bIsValid = false;
        if (oTrustManagerFactory != null ) {
            TrustManager [] aManagers = oTrustManagerFactory.getTrustManagers();
            if (aManagers != null && aManagers.length >= 1) {
                bIsValid = hasTrustedCerts (aManagers);
            }
        }
        return bIsValid;
    }


    private boolean hasTrustedCerts(TrustManager [] aManagers)
    {
        boolean bHasTrustedCerts = false;
        if ( aManagers != null && aManagers.length >= 1 )
        {
            // Stops at the first X509TrustManager with at least one accepted issuer; managers of
            // other types are skipped.
            for (TrustManager oTrustManager : aManagers )
            {
                if ( oTrustManager instanceof X509TrustManager )
                {
                    X509TrustManager oX509Manager = (X509TrustManager) oTrustManager;
                    X509Certificate [] aX509Certificates = oX509Manager.getAcceptedIssuers();
                    if ( aX509Certificates.length > 0 )
                    {
                        bHasTrustedCerts = true;
                        break;
                    }
                }
            }
        }
        return bHasTrustedCerts;
    }


    @Override
    public void checkClientTrusted (X509Certificate[] chain, String authType)
            throws CertificateException
    {
        // Tries each platform manager in order and returns on the first one that accepts; a
        // rejection moves on to the next. With no managers, or when all of them reject, a
        // CertificateException without a message is thrown.
        for (int index=0;index < m_oOriginalManagers.length;index++)
        {
            X509TrustManager oTrustManager = (X509TrustManager) m_oOriginalManagers[index];
            try
            {
                oTrustManager.checkClientTrusted (chain, authType);
                return;
            }
            catch (CertificateException CExc)
            {

            }
        }
        // no original manager trusted the client chain
        throw new CertificateException();
    }

    @Override
    public void checkServerTrusted (X509Certificate[] chain, String authType)
            throws CertificateException
    {



        // --- 1) ok let's check the original os certs
        for (int index=0;index < m_oOriginalManagers.length;index++)
        {
            // Any exception from a platform manager, not only CertificateException, counts as a
            // rejection and moves on to the next manager.
            X509TrustManager oTrustManager = (X509TrustManager) m_oOriginalManagers[index];
            try
            {
                oTrustManager.checkServerTrusted (chain, authType);
                Logz.d (TAG, "CST orig");
                return;
            }
            catch (Exception Ex)
            {

            }
        }


        // --- 2) now check against the app's known certs
        if ( checkAgainstCert (chain,_origCert) ) {
            // Accepts a chain that every platform manager rejected, as long as it matches the
            // stored bytes. A null or empty chain makes checkAgainstCert throw before this point.
            return;
        }

        // --- 3) no luck
        if ( _origCert != null && _origCert.length > 0 ) {
            // Both branches throw the same bare exception; only the log line shows whether bytes
            // were configured.
            Logz.d(TAG,"CERT AMO invalid cert, but existing");
            throw new CertificateException();
        } else {
            Logz.d(TAG,"CERT AMO !Exc");
            throw new CertificateException();
        }
    }


    /**
     * Returns true when any chain element, not only the leaf, matches, provided that each element
     * before it is signed by the next one. A match means the element
     * equals the parsed certificate, or its DER encoding equals the bytes, or its encoded public
     * key equals the bytes. The bytes may therefore be a whole certificate or just a public key.
     * Null bytes fail parsing, which is logged, and then never match. A null or empty chain throws
     * instead of returning false.
     */
    public static boolean checkAgainstCert ( X509Certificate[] chain,
                                             byte[] byRespectingCert )
            throws CertificateException,CertificateEncodingException
    {

        Log.d(TAG, "checking against orig " + (byRespectingCert == null ? 0 : byRespectingCert.length));
        X509Certificate oRespectingCert=null;
        try {
            // A parse failure, for example with empty or public-key-only bytes, leaves
            // oRespectingCert null, so only the two byte comparisons below can match.
            CertificateFactory oFactory  = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream oInputStream = new ByteArrayInputStream (byRespectingCert);
            oRespectingCert = (X509Certificate) oFactory.generateCertificate (oInputStream);
            oInputStream.close();
        } catch (Exception ex) {
            Log.d(TAG, "CAC error " + ex.toString(),ex);
        }

        if ( null != chain && chain.length > 0 )
        {
            for (int index=0;index < chain.length;index++)
            {
                // Example: for a chain [leaf, intermediate, root] whose stored bytes are the
                // root's public key, index 1 verifies the leaf with the intermediate's key and
                // index 2 verifies the intermediate with the root's key. The public-key comparison
                // then returns true. If either verification fails, the loop breaks and false is
                // returned.
                X509Certificate oX509CertFromChain = chain[index];
                // an element counts only when the elements before it are signed up to it
                if ( index > 0 ) {
                    try {
                        // verify only checks that the previous element's signature validates with
                        // this element's public key; dates, names and extensions are not examined
                        // here.
                        chain[index-1].verify(oX509CertFromChain.getPublicKey());
                    } catch (Exception ex) {
                        break;
                    }
                }
                // Certificate equality compares encoded forms, so this test and the DER comparison
                // below agree when parsing succeeded. The byte comparisons also cover the case
                // where parsing failed.
                if ( oRespectingCert != null && oRespectingCert.equals (oX509CertFromChain) )
                {
                    Log.d(TAG, "CST 3");
                    return true;
                } else {
                    byte [] byCertFromChain = oX509CertFromChain.getEncoded();
                    byte [] byPublicKeyFromChain = oX509CertFromChain.getPublicKey().getEncoded();
                    if ( equalsBytes (byRespectingCert, byCertFromChain) )
                    {
                        Log.d(TAG, "CST 4");
                        return true;
                    }
                    if ( equalsBytes (byRespectingCert, byPublicKeyFromChain) )
                    {
                        Log.d(TAG, "CST 5");
                        return true;
                    }
                }
            }
            Log.d(TAG, "CST false");
            return false;
        }
        else
        {
            Log.d(TAG, "chain l0");
            throw new CertificateException();
        }
    }


    private static boolean equalsBytes ( byte [] byBytes1, byte [] byBytes2 )
    {
        boolean bEqual = false;

        // Null on either side, or a length difference, gives false before any byte is compared.
        if ( byBytes1 != null && byBytes2 != null && byBytes1.length == byBytes2.length )
        {
            bEqual = true;
            for (int index = 0;index < byBytes2.length; index++)
            {
                if ( byBytes1[index] != byBytes2[index] )
                {
                    bEqual = false;
                    break;
                }
            }
        }
        return bEqual;
    }


    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // Appends each platform manager's issuers in manager order, so managers with 3 and 5
        // issuers give an 8-element array with the first manager's issuers first.
        X509Certificate[] absCerts = new X509Certificate[0];
        for (int index=0;index < m_oOriginalManagers.length;index++)
        {
            X509TrustManager oTrustManager = (X509TrustManager) m_oOriginalManagers[index];
            absCerts = concenateCerts (absCerts, oTrustManager.getAcceptedIssuers());
        }

        return absCerts;
    }


    private X509Certificate[] concenateCerts (X509Certificate[] absCertsA,
                                              X509Certificate[] absCertsB)
    {
        // A new array is allocated each time; neither input array is modified.
        X509Certificate oCerts[] = new X509Certificate[absCertsA.length + absCertsB.length];
        System.arraycopy (absCertsA, 0, oCerts, 0, absCertsA.length);
        System.arraycopy (absCertsB, 0, oCerts, absCertsA.length, absCertsB.length);
        return oCerts;
    }

}
