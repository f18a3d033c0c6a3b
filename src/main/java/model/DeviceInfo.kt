package model

/** A host found by the network scan, by address and name. */
data class DeviceInfo(val host: String, val hostName: String)
