/*
 * Two static device queries: whether a network connection is up, and a textual IPv4 address for
 * this device.
 */
package com.elvetec.sax.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Utils {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo gives null, which counts as
		// unavailable.
		return info != null && info.isConnected();
	}
	
	/**
	 * The first IPv4 address of this device that is not loopback, else loopback's; never null.
	 */
	public static String getLocalIpAddress() {
		try {
			// Interfaces and addresses are walked in the order the system lists them. A null
			// interface list (Collections.list throws on it) or a SocketException is caught below
			// and ends in the loopback fallback.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// IPv6 addresses are skipped, so a device with only IPv6 addresses falls back
					// to loopback.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) return address.getHostAddress();
				}
			}
		} catch (Exception e) {}
		return InetAddress.getLoopbackAddress().getHostAddress();
	}
}
