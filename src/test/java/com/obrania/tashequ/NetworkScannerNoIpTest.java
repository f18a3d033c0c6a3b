/*
 * Checks that the network scanner, on a machine with no IPv4 address other than loopback, shows it
 * is not connected and ends a scan at once with no hosts.
 */
package com.obrania.tashequ;

import static com.obrania.tashequ.TestUtil.*;
import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.TextView;

import com.example.networkscanner.NetworkScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs only in test.sh's namespace tsq-noip, which has no IPv4 address but loopback. */
@RunWith(RobolectricTestRunner.class)
public class NetworkScannerNoIpTest {
    @Test
    public void withoutAnAddressTheScanStopsAtOnce() throws Exception {
        // Called with no addresses, it fails unless the machine has no non-loopback IPv4 address.
        NetworkScannerTest.requireAddresses();
        NetworkScannerActivity scanner = start(NetworkScannerActivity.class, null);
        TextView ip = scanner.findViewById(R.id.tvLocalIp);
        idleUntil(() -> ip.getText().toString().equals("本机 IP: 未连接"));
        Button scan = scanner.findViewById(R.id.btnScanNetwork);
        scan.performClick();
        // The button returns to its rescan label at once and stays enabled, and no rows are
        // listed.
        idleUntil(() -> "重新扫描".equals(scan.getText().toString()));
        assertTrue(scan.isEnabled());
        assertEquals(0, rows(scanner, R.id.recyclerView, 0).getChildCount());
    }
}
