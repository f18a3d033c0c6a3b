/*
 * Checks the network scanner on the local network: the local address label, its refresh button,
 * and a scan that must list the machine itself and one other host, each with its address and name.
 * requireAddresses guards each test and fails with a message before any probe when the machine's
 * addresses differ from the expected ones.
 */
package com.obrania.tashequ;

import static com.obrania.tashequ.TestUtil.*;
import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.TextView;

import com.example.networkscanner.NetworkScannerActivity;

import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs only in test.sh's namespace tsq-scan, where the /24 holds just the test hosts. */
@RunWith(RobolectricTestRunner.class)
public class NetworkScannerTest {
    /** The non-loopback IPv4 addresses of this machine: fails before any probe unless they are the given ones. */
    static void requireAddresses(String... expected) throws Exception {
        // Addresses are gathered in interface order and compared as an ordered list, so the
        // expected addresses must come in that order.
        List<String> found = new ArrayList<>();
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            nic.inetAddresses().filter(a -> a instanceof Inet4Address && !a.isLoopbackAddress())
                    .forEach(a -> found.add(a.getHostAddress()));
        }
        assertEquals("not in test.sh's network namespace: no scan here", Arrays.asList(expected), found);
    }

    @Test
    public void showsTheAddressAndFindsTheNamespacesHosts() throws Exception {
        requireAddresses("10.250.0.1");
        NetworkScannerActivity scanner = start(NetworkScannerActivity.class, null);
        TextView ip = scanner.findViewById(R.id.tvLocalIp);
        idleUntil(() -> ip.getText().toString().equals("本机 IP: 10.250.0.1"));
        // Clearing the label shows that the refresh button sets it again, not the earlier text.
        ip.setText("");
        scanner.findViewById(R.id.btnRefreshIp).performClick();
        idleUntil(() -> ip.getText().toString().equals("本机 IP: 10.250.0.1"));

        Button scan = scanner.findViewById(R.id.btnScanNetwork);
        scan.performClick();
        // While scanning, the button shows 扫描中... and is disabled; afterwards it reads 重新扫描 and is
        // enabled again.
        idleUntil(() -> "扫描中...".equals(scan.getText().toString()));
        assertFalse(scan.isEnabled());
        idleUntil(() -> "重新扫描".equals(scan.getText().toString()));
        assertTrue(scan.isEnabled());
        // Each row gives an address and then its host name: first the machine itself, then its one
        // peer.
        assertEquals(Arrays.asList("10.250.0.1", "tsq-scan", "10.250.0.2", "tsq-peer"),
                texts(rows(scanner, R.id.recyclerView, 2)));
    }
}
