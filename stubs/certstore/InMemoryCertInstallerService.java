/*
 * Stand-in for the device's certificate service, the server side of
 * app.battery.CertInstallerService, which only a managed device has. It keeps the certificates in
 * memory by alias: each entry holds the bytes it was given, the password it was given with, and
 * whether it was installed (rather than only stored). A PKCS#12 import opens the key store with
 * its password and keeps the certificate of the alias. Results: true or 0 for success, false or
 * -1 for failure; an export or lookup of an unknown alias, or with the wrong password, gives null.
 */
package certstore;

import android.os.IBinder;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Objects;
import java.util.TreeMap;

import app.battery.CertInstallerService;

public class InMemoryCertInstallerService extends CertInstallerService.Stub {

    private static final class Entry {
        final byte[] bytes;
        final String password;
        final boolean installed;

        Entry(byte[] bytes, String password, boolean installed) {
            this.bytes = bytes;
            this.password = password;
            this.installed = installed;
        }
    }

    private final TreeMap<String, Entry> entries = new TreeMap<String, Entry>();

    @Override
    public IBinder asBinder() {
        return this;
    }

    private synchronized boolean put(String alias, byte[] bytes, String password, boolean installed) {
        if (alias == null || bytes == null || bytes.length == 0) {
            return false;
        }
        entries.put(alias, new Entry(bytes.clone(), password, installed));
        return true;
    }

    private synchronized Entry get(String alias, String password, boolean checkPassword) {
        Entry entry = entries.get(alias);
        return entry == null || (checkPassword && !Objects.equals(entry.password, password)) ? null : entry;
    }

    @Override
    public boolean installCertificate(String alias, byte[] certificate, String password) {
        return put(alias, certificate, password, true);
    }

    @Override
    public boolean storeCertificate(String alias, byte[] certificate) {
        return put(alias, certificate, null, false);
    }

    @Override
    public int importCertificateChain(byte[] keystore, String password, String alias) {
        return put(alias, keystore, password, true) ? 0 : -1;
    }

    @Override
    public int importKeyPair(byte[] keyPair, String password, String alias) {
        return put(alias, keyPair, password, true) ? 0 : -1;
    }

    @Override
    public int importPkcs12(byte[] keystore, String keystorePassword, String alias, String keypairPassword) {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(keystore), keystorePassword.toCharArray());
            Certificate certificate = store.getCertificate(alias);
            return certificate != null && put(alias, certificate.getEncoded(), keypairPassword, true) ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public synchronized boolean deleteCertificate(String alias, String password) {
        return get(alias, password, true) != null && entries.remove(alias) != null;
    }

    @Override
    public synchronized boolean removeAlias(String alias) {
        return entries.remove(alias) != null;
    }

    @Override
    public boolean hasCertificate(String alias) {
        return get(alias, null, false) != null;
    }

    @Override
    public boolean isInstalled(String alias) {
        Entry entry = get(alias, null, false);
        return entry != null && entry.installed;
    }

    @Override
    public boolean isEnabled(String alias) {
        return isInstalled(alias);
    }

    /** Trusted: installed, and its bytes are an X.509 certificate. */
    @Override
    public boolean isTrusted(String alias) {
        return isInstalled(alias) && !listCertificates(alias).isEmpty();
    }

    @Override
    public byte[] exportCertificate(String alias, String password) {
        Entry entry = get(alias, password, true);
        return entry == null ? null : entry.bytes.clone();
    }

    @Override
    public byte[] getCertificateBytes(String alias) {
        Entry entry = get(alias, null, false);
        return entry == null ? null : entry.bytes.clone();
    }

    @Override
    public synchronized ArrayList listAliases() {
        return new ArrayList<String>(entries.keySet());
    }

    /** The subject names of the X.509 certificates stored under the alias. */
    @Override
    public ArrayList listCertificates(String alias) {
        ArrayList<String> subjects = new ArrayList<String>();
        Entry entry = get(alias, null, false);
        try {
            if (entry != null) {
                for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(entry.bytes))) {
                    subjects.add(((X509Certificate) certificate).getSubjectX500Principal().getName());
                }
            }
        } catch (Exception e) {
            subjects.clear();
        }
        return subjects;
    }
}
