/*
 * Drives the certificate store contract through CertInstallerService.Stub.Proxy around an
 * in-memory service and checks each call's result in one sequence, so later asserts rest on the
 * aliases that earlier calls leave.
 */
package app.battery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import certstore.InMemoryCertInstallerService;

@RunWith(RobolectricTestRunner.class)
public class CertInstallerServiceTest {

    @Test
    public void callsCrossTheContractThroughTheProxy() throws Exception {
        CertInstallerService service = new CertInstallerService.Stub.Proxy(new InMemoryCertInstallerService());
        byte[] wifi = { 1, 2, 3 };
        byte[] vpn = { 4, 5 };

        // storeCertificate keeps the bytes under the alias without installing them, so isInstalled
        // stays false while getCertificateBytes returns them.
        assertTrue(service.storeCertificate("wifi", wifi));
        assertTrue(service.hasCertificate("wifi"));
        assertFalse(service.isInstalled("wifi"));
        assertArrayEquals(wifi, service.getCertificateBytes("wifi"));

        assertTrue(service.installCertificate("vpn", vpn, "pw"));
        assertTrue(service.isInstalled("vpn") && service.isEnabled("vpn"));
        assertArrayEquals(vpn, service.exportCertificate("vpn", "pw"));
        // Export needs the password given at install: "pw" returns the bytes, "vpn" returns null.
        assertNull(service.exportCertificate("vpn", "vpn"));
        assertEquals(0, service.importKeyPair(new byte[] { 6 }, "kp", "key"));
        assertArrayEquals(new byte[] { 6 }, service.exportCertificate("key", "kp"));
        // A null chain gives -1 and adds no alias; the list comes back sorted.
        assertEquals(-1, service.importCertificateChain(null, "cc", "chain"));
        assertEquals(Arrays.asList("key", "vpn", "wifi"), service.listAliases());

        // A wrong password keeps the entry; a second removeAlias of the same alias returns false.
        assertFalse(service.deleteCertificate("vpn", "wrong"));
        assertTrue(service.deleteCertificate("vpn", "pw"));
        assertTrue(service.removeAlias("wifi"));
        assertFalse(service.removeAlias("wifi"));
        assertEquals(Arrays.asList("key"), service.listAliases());
        assertEquals(Arrays.asList(), service.listCertificates("key"));
    }
}
