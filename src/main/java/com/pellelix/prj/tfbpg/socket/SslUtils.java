/*
 * Changes the process-wide defaults of HttpsURLConnection so that HTTPS connections opened
 * afterwards accept any server certificate chain and any host name. ignoreSsl installs a host name
 * verifier that returns true and, through trustAllHttpsCertificates, a default socket factory
 * built on MyTrustManager, whose checks return without throwing. Only HttpsURLConnection objects
 * created later are affected; sockets made from their own SSLContext, as in SendAuth.initSocket,
 * are not.
 */
package com.pellelix.prj.tfbpg.socket;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SslUtils {     

	
    private static void trustAllHttpsCertificates() throws NoSuchAlgorithmException, KeyManagementException {  
          
        TrustManager[] trustAllCerts = { new MyTrustManager() };
        SSLContext sslc = SSLContext.getInstance("SSL");
        sslc.init(null, trustAllCerts, null);  
        HttpsURLConnection.setDefaultSSLSocketFactory(sslc.getSocketFactory());  
    }  
  
    /**
     * Sets the default hostnameValidation as lenient as possible.
     */
    public static void ignoreSsl() throws KeyManagementException, NoSuchAlgorithmException {  
        HostnameVerifier hv =   new HostnameVerifier() {  
            public  boolean verify(String urlHostName, SSLSession session) {  
                  
                return true ;  
            }  
        };  
          
        trustAllHttpsCertificates();  
        HttpsURLConnection.setDefaultHostnameVerifier(hv);  
    }  
  
    static  class MyTrustManager implements TrustManager, X509TrustManager {  
        
        
        public X509Certificate[] getAcceptedIssuers() {  
              
            // An empty array names no accepted issuers.
            return   new X509Certificate[0];  
              
        }  
          
        public  boolean isServerTrusted(X509Certificate[] certs) {  
              
            return   true ;  
        }  
          
        public  boolean isClientTrusted(X509Certificate[] certs) {  
              
            return   true ;  
        }  
          
        /**
         * An X509TrustManager accepts a chain by returning without CertificateException, so every
         * chain passes here.
         */
        public  void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {  
              
            return ;  
              
        }  
          
        public  void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {  
              
            return ;  
        }
    }  
}
