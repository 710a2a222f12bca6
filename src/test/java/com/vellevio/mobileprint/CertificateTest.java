package com.vellevio.mobileprint;

import com.vellevio.android.httplibrary.certificate.CertificateChecker;
import com.vellevio.android.httplibrary.certificate.CortadoTrustManager;
import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.request.configuration.ConfigurationRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stubs.PrintServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Trusting a given certificate (L10). The stand-in here shows a certificate the JVM does not trust,
 * made out to other.example while it is reached as localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

	private PrintServer untrusted;
	private SSLSocketFactory defaultFactory;
	private HostnameVerifier defaultVerifier;

	@Before
	public void setUp() throws Exception {
		defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		untrusted = new PrintServer(0, "target/untrusted-keystore.p12");
	}

	@After
	public void tearDown() {
		HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
		HttpsURLConnection.setDefaultHostnameVerifier(defaultVerifier);
		untrusted.stop();
	}

	/**
	 * Each key store is a PKCS12 file under target, opened with the same password; the certificate
	 * is read from its "stub" entry.
	 */
	private static KeyStore store(String name) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("target/" + name + "-keystore.p12")) {
			store.load(in, "stubpass".toCharArray());
		}
		return store;
	}

	/**
	 * The DER encoding of the certificate, the form setTrustChecker and checkAgainstCert take.
	 */
	private static byte[] certificate(String name) throws Exception {
		return store(name).getCertificate("stub").getEncoded();
	}

	private String configuration() throws Exception {
		return new ConfigurationRequester(Device.app()).getConfiguration(untrusted.url(), "anna", "anna-pass");
	}

	private void assertRefused() throws Exception {
		try {
			configuration();
			fail("connected");
		} catch (ConnectFailedException expected) {
		}
	}

	@Test
	public void theGivenCertificateIsTrustedUnderAnotherHostName() throws Exception {
		assertRefused();
		// No client key store and no password are given here.
		CertificateChecker.setTrustChecker(certificate("untrusted"), null, null);
		assertNotNull(configuration());
	}

	@Test
	public void aCertificateThatIsNotTheGivenOneIsRefused() throws Exception {
		CertificateChecker.setTrustChecker(certificate("stub"), null, null);
		assertRefused();
		X509Certificate given = (X509Certificate) store("stub").getCertificate("stub");
		X509Certificate other = (X509Certificate) store("untrusted").getCertificate("stub");
		// A chain whose first certificate differs is refused even when the given certificate
		// appears further down.
		assertFalse(CortadoTrustManager.checkAgainstCert(new X509Certificate[]{other, given}, given.getEncoded()));
	}

	@Test
	public void theClientCertificateIsShownWhenTheServerAsksForIt() throws Exception {
		untrusted.stop();
		untrusted = new PrintServer(0, "target/untrusted-keystore.p12", store("client").getCertificate("stub"));
		CertificateChecker.setTrustChecker(certificate("untrusted"), null, null);
		// Trusting the server alone is no longer enough: the request fails until the client key
		// store and its password are given as well.
		assertRefused();
		CertificateChecker.setTrustChecker(certificate("untrusted"), Files.readAllBytes(Paths.get("target/client-keystore.p12")), "stubpass");
		assertNotNull(configuration());
	}
}
