/*
 * Reads the validity dates of one X.509 certificate, taken either from a JKS or PKCS12 keystore
 * file or from the certificate an HTTPS server presents. Each constructor fixes the certificate
 * once; the getters only format its notBefore and notAfter dates or count the days left. The file
 * constructor loads the keystore through getKeyStore and picks the first X.509 entry, while the
 * URL constructor connects once through getCertExpired and leaves keyStore null, so the alias
 * lookups work only on file-built instances.
 */
package com.hh.frame.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class CertificateTool {

    private static final String JKS = ".jks";
    private static final String PFX = ".pfx";
    private static final String P12 = ".p12";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public File file;
    private String url;
    private char[] storePass;
    private KeyStore keyStore;
    private final X509Certificate x509Certificate;

    /**
     * file and storePass must be set before getKeyStore runs; a wrong password or an unsupported
     * extension makes construction fail.
     */
    public CertificateTool(File file, String pass) throws Exception {
        this.file = file;
        this.storePass = pass.toCharArray();
        keyStore = getKeyStore();
        x509Certificate = getX509Certificate();
    }
    /**
     * If the connection fails the certificate is null, and the date getters then throw
     * NullPointerException.
     */
    public CertificateTool(String url) {
        this.url = url;
        x509Certificate = getCertExpired();
    }

    public KeyStore getKeyStore() throws IOException, Exception {
        try (FileInputStream fin = new FileInputStream(file)) {
            KeyStore ks = KeyStore.getInstance(getType(file.getName()));
            ks.load(fin, storePass);
            return ks;
        }
    }

    /**
     * A blank alias returns null, and an alias holding a non-X.509 certificate makes the cast
     * throw ClassCastException.
     */
    public X509Certificate getX509Certificate(String alias) throws KeyStoreException {
        if (StringUtils.isNotBlank(alias)) {
            Certificate cert = keyStore.getCertificate(alias);
            return (X509Certificate) cert;
        }
        return null;
    }
    /**
     * Scans aliases in the keystore's own order and returns the first X.509 certificate, or null
     * when there is none.
     */
    public X509Certificate getX509Certificate() throws KeyStoreException {
        Enumeration<String> aliases = keyStore.aliases();
        for (String alias : enumToIterable(aliases)) {
            Certificate cert = keyStore.getCertificate(alias);
            if (cert instanceof X509Certificate) {
                return (X509Certificate) cert;
            }
        }
        return null;
    }
    public String getExpirationDate() {
        return DateFormatUtils.format(x509Certificate.getNotAfter(), DATE_TIME_FORMAT);
    }
    /**
     * Whole days until expiry, clamped to 0 once expired; e.g. 36 hours left gives 1.
     */
    public int getExpirationDay() {
        return Math.max(differentDaysByMillisecond(new Date(), x509Certificate.getNotAfter()), 0);
    }
    public String getCreateDate() {
        return DateFormatUtils.format(x509Certificate.getNotBefore(), DATE_TIME_FORMAT);
    }

    private String getType(String fileName) throws Exception {
        // The type comes from the file name only, and the suffix checks are case-sensitive, so a
        // name ending in ".JKS" is rejected.
        if (fileName.endsWith(JKS)) {
            return "jks";
        } else if (fileName.endsWith(P12) || fileName.endsWith(PFX)) {
            return "PKCS12";
        } else {
            throw new Exception("证书格式非JKS或PKCS12格式");
        }
    }

    public X509Certificate getCertExpired() {
        X509Certificate certificate = null;
        HttpsURLConnection conn = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            URL httpsUrl = new URL(url);
            conn = (HttpsURLConnection) httpsUrl.openConnection();
            // 仅对本连接放宽校验，以便读取过期或自签名证书
            conn.setHostnameVerifier(new NullHostNameVerifier());
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            // Waits at most 3 seconds to connect and 5 seconds for reading.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(5000);
            conn.connect();

            Certificate[] certificates = conn.getServerCertificates();
            // Index 0 is the server's own certificate, ahead of any chain certificates.
            certificate = (X509Certificate) certificates[0];
            conn.disconnect();
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the method returns null.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return certificate;
    }

    static TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) {
        }
        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) {
        }
    }};

    static class NullHostNameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    /**
     * Each iterator() call wraps the same enumeration, so the result can be iterated only once; a
     * second loop sees no elements.
     */
    private static <T> Iterable<T> enumToIterable(final Enumeration<T> enumeration) {
        return () -> new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return enumeration.hasMoreElements();
            }
            @Override
            public T next() {
                return enumeration.nextElement();
            }
            @Override
            public void remove() {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };
    }

    /**
     * Truncates toward zero and is negative when date2 precedes date1; e.g. 47 hours apart gives
     * 1.
     */
    public static int differentDaysByMillisecond(Date date1, Date date2) {
        return (int) ((date2.getTime() - date1.getTime()) / (1000 * 3600 * 24));
    }
}
