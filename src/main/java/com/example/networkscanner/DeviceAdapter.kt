/*
 * Binds each DeviceInfo in the given list to one item_device row, showing host and hostName in the
 * two text views the holder finds once, when it is created. The adapter never notifies
 * RecyclerView itself, so changes to the list show only after its owner notifies it.
 */
package com.example.networkscanner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.threelibrary.R
import model.DeviceInfo

/** The scan's hosts, a row each with its address and name. */
class DeviceAdapter(private val devices: List<DeviceInfo>) : RecyclerView.Adapter<DeviceAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val host: TextView = view.findViewById(R.id.tvHost)
        val hostName: TextView = view.findViewById(R.id.tvHostName)
    }

    /**
     * With attachToRoot false, RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.host.text = devices[position].host
        holder.hostName.text = devices[position].hostName
    }

    override fun getItemCount(): Int = devices.size
}
