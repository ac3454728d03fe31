/*
 * Stand-in for the certificate utility of the card vendor's Java library (tw.com.norvato), which
 * no registry serves: reads an X.509 certificate through the JDK's CertificateFactory.
 */
package tw.com.norvato;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertUtil {
    public static X509Certificate generateCert(InputStream in) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
    }
}
