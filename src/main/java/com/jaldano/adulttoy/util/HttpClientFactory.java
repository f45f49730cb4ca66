/*
 * Builds OkHttpClient instances with fixed timeouts, optionally pinned to one certificate.
 * setCertificateStream stores a stream. The next createHttpClient parses it into a one-entry key
 * store, makes a trust manager and TLS context from it, then closes and clears the stream. Only
 * that one client gets the pinned trust; later clients use the platform default until a new stream
 * is set. Both methods are synchronized on the single instance.
 */
package com.jaldano.adulttoy.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Builds the OkHttp clients of the app. A client trusts the X.509 certificate read from the
 * stream set last (the server's, from assets/server.cer); with no stream set it trusts the
 * system's authorities.
 */
public class HttpClientFactory {

    private static final HttpClientFactory INSTANCE = new HttpClientFactory();

    private InputStream certificateStream;

    private HttpClientFactory() {
    }

    public static HttpClientFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The stream is read and closed by the next createHttpClient call.
     */
    public synchronized void setCertificateStream(InputStream certificateStream) {
        this.certificateStream = certificateStream;
    }

    public synchronized OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        if (certificateStream != null) {
            try {
                X509TrustManager trustManager = trustManagerFor(certificateStream);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            } catch (GeneralSecurityException | IOException e) {
                // A bad certificate makes the build fail with an exception rather than fall back
                // to default trust; the finally block still closes and clears the stream.
                throw new IllegalStateException("Cannot trust the server certificate", e);
            } finally {
                try {
                    certificateStream.close();
                } catch (IOException ignored) {
                }
                certificateStream = null;
            }
        }
        return builder.build();
    }

    private static X509TrustManager trustManagerFor(InputStream in) throws GeneralSecurityException, IOException {
        Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null initializes an empty store; setCertificateEntry throws on a store that
        // was never loaded.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("server", certificate);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // Returns the first X509TrustManager the factory makes; OkHttp takes it next to the socket
        // factory.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager");
    }
}
