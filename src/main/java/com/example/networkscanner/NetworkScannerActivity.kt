/*
 * Shows the device's first non-loopback IPv4 address and scans the hosts sharing its first three
 * octets, listing each one that answers. onCreate binds the views, attaches the adapter to the
 * devices list and looks up the address off the main thread. The scan button calls startScan only
 * while the scanning flag is false. startScan clears the list, finds the address on the IO
 * dispatcher and probes all 254 hosts concurrently. It waits for every probe, adds the reachable
 * hosts on the main thread, then resets the button and progress bar.
 */
package com.example.networkscanner

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import model.DeviceInfo
import com.example.threelibrary.R
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkScannerActivity : AppCompatActivity() {

    private lateinit var localIpView: TextView
    private lateinit var refreshIpButton: Button
    private lateinit var scanButton: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var deviceAdapter: DeviceAdapter

    /**
     * The list handed to DeviceAdapter; it is only changed on the main thread, and each change is
     * followed by a notify call so the rows match.
     */
    private val devices = mutableListOf<DeviceInfo>()

    /**
     * Set by startScan and cleared only in resetScanUi, so taps during a scan are ignored while
     * the button is also disabled.
     */
    private var scanning: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_scanner)
        bindViews()
        setupRecyclerView()
        refreshLocalIp()
    }

    private fun bindViews() {
        localIpView = findViewById(R.id.tvLocalIp)
        refreshIpButton = findViewById(R.id.btnRefreshIp)
        scanButton = findViewById(R.id.btnScanNetwork)
        progressBar = findViewById(R.id.progressBar)
        recyclerView = findViewById(R.id.recyclerView)

        refreshIpButton.setOnClickListener { refreshLocalIp() }
        scanButton.setOnClickListener { onScanClicked(it) }
    }

    private fun setupRecyclerView() {
        deviceAdapter = DeviceAdapter(devices)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = deviceAdapter
    }

    private fun refreshLocalIp() {
        // Interface enumeration runs on IO, and the label update switches back to Main because
        // views are touched only from the UI thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val ip = findLocalIpAddress()
            withContext(Dispatchers.Main) {
                localIpView.text = "本机 IP: $ip"
            }
        }
    }

    private fun onScanClicked(view: View) {
        if (!scanning) {
            startScan()
        }
    }

    private fun startScan() {
        scanning = true
        devices.clear()
        // The cleared list is announced before any new rows are inserted.
        deviceAdapter.notifyDataSetChanged()
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                showScanningState()
            }
            val localIp = withContext(Dispatchers.IO) { findLocalIpAddress() }
            // findLocalIpAddress returns this sentinel when no IPv4 address exists or enumeration
            // throws, so the scan stops and the button is re-enabled.
            if (localIp.isEmpty() || localIp == "未连接") {
                withContext(Dispatchers.Main) { resetScanUi() }
                return@launch
            }

            val subnet = localIp.substringBeforeLast(".")
            withContext(Dispatchers.IO) {
                // Probe every host 1..254 of the local subnet concurrently
                val jobs = (1 until 255).map { i -> async { probeHost(subnet, i) } }
                // awaitAll waits for every probe, so no rows appear until the slowest host times
                // out; unreachable hosts return null and are filtered out.
                val found = jobs.awaitAll()
                    .filterNotNull()
                // Each insert runs on Main and notifies the index just appended, which is size
                // minus one.
                found.forEach { device ->
                    withContext(Dispatchers.Main) {
                        devices.add(device)
                        deviceAdapter.notifyItemInserted(devices.size - 1)
                    }
                }
            }

            withContext(Dispatchers.Main) {
                resetScanUi()
            }
        }
    }

    private fun showScanningState() {
        progressBar.visibility = View.VISIBLE
        scanButton.isEnabled = false
        scanButton.text = "扫描中..."
    }

    private fun resetScanUi() {
        progressBar.visibility = View.GONE
        scanButton.isEnabled = true
        scanButton.text = "重新扫描"
        scanning = false
    }

    private fun probeHost(subnet: String, octet: Int): DeviceInfo? {
        val host = "$subnet.$octet"
        // A host counts only if it answers within 500 ms, and the name lookup is done only for
        // those hosts.
        return if (isHostReachable(host, 500)) {
            DeviceInfo(host, lookupHostName(host))
        } else {
            null
        }
    }

    private fun isHostReachable(host: String, timeoutMs: Int): Boolean {
        return try {
            InetAddress.getByName(host).isReachable(timeoutMs)
        } catch (e: Exception) {
            false
        }
    }

    private fun lookupHostName(host: String): String {
        return try {
            // Lookup failures fall back to the same unknown-device label.
            InetAddress.getByName(host).hostName ?: "未知设备"
        } catch (e: Exception) {
            "未知设备"
        }
    }

    private fun findLocalIpAddress(): String {
        return try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs = Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        val host = addr.hostAddress
                        // Addresses containing ':' are skipped, leaving IPv4 only; the first match
                        // in interface order is returned.
                        if (host != null && !host.contains(':')) return host
                    }
                }
            }
            "未连接"
        } catch (e: Exception) {
            e.printStackTrace()
            "未连接"
        }
    }
}
