/*
 * Tests CertificateTool on PKCS12 and JKS keystores made with keytool: their start and expiry
 * dates and the days left. It also tests that another extension is refused and that the
 * certificate of a local HTTPS server can be read.
 */
package com.hh.frame.common.util;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CertificateToolTest {
	private static final String PASS = "changeit";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A keystore made with keytool, holding one self-signed certificate. */
	private File keystore(String name, String type, String startDate, int validity) throws Exception {
		// Runs the keytool of the running JDK. startDate is either an absolute time or a relative
		// offset such as +0d, and validity is in days.
		File f = new File(tmp.getRoot(), name);
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "t",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-startdate", startDate, "-validity",
				String.valueOf(validity), "-storetype", type, "-keystore", f.getPath(), "-storepass", PASS, "-keypass", PASS)
				.inheritIO().start();
		// Exit code 0 means keytool wrote the keystore; any other code stops the test here.
		Assert.assertEquals(0, p.waitFor());
		return f;
	}

	@Test
	public void keystoreDates() throws Exception {
		CertificateTool p12 = new CertificateTool(keystore("a.p12", "PKCS12", "2026/01/01 10:00:00", 30), PASS);
		// Dates are formatted as year-month-day hours:minutes:seconds. A 30-day validity gives an
		// expiry 30 days after the start, at the same time of day.
		Assert.assertEquals("2026-01-01 10:00:00", p12.getCreateDate());
		Assert.assertEquals("2026-01-31 10:00:00", p12.getExpirationDate());
		Assert.assertEquals(0, p12.getExpirationDay());

		CertificateTool jks = new CertificateTool(keystore("b.jks", "JKS", "+0d", 40), PASS);
		// The certificate starts now with a validity of 40 days, so the days left may be 39 or 40
		// depending on rounding and the time already passed.
		Assert.assertTrue(String.valueOf(jks.getExpirationDay()), jks.getExpirationDay() >= 39 && jks.getExpirationDay() <= 40);
		// The getter without an argument returns the same certificate as the lookup of alias t,
		// the keystore's only entry.
		Assert.assertEquals(jks.getX509Certificate(), jks.getX509Certificate("t"));
	}

	@Test(expected = Exception.class)
	public void otherExtensionThrows() throws Exception {
		File pem = tmp.newFile("a.pem");
		// The content is a valid PKCS12 keystore, so the file differs from a loadable one only in
		// its .pem name.
		FileUtils.copyFile(keystore("c.p12", "PKCS12", "+0d", 10), pem);
		new CertificateTool(pem, PASS);
	}

	@Test
	public void certificateOfHttpsUrl() throws Exception {
		File p12 = keystore("server.p12", "PKCS12", "2026/02/03 04:05:06", 365);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(p12)) {
			ks.load(in, PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			// Status 204 with length -1 answers with no body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		try {
			// The server presents the certificate from the same keystore file, so the dates read
			// over TLS match those read from the file.
			CertificateTool tool = new CertificateTool("https://127.0.0.1:" + server.getAddress().getPort() + "/");
			Assert.assertEquals("2026-02-03 04:05:06", tool.getCreateDate());
			Assert.assertEquals(new CertificateTool(p12, PASS).getExpirationDate(), tool.getExpirationDate());
		} finally {
			// stop(0) closes the server at once without waiting for exchanges.
			server.stop(0);
		}
	}
}
