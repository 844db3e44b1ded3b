package br.com.bellalio.wifi.library.model;

import android.net.wifi.ScanResult;

import java.io.Serializable;

public class AppScanResult implements Serializable, Comparable<AppScanResult> {
	
	private static final long serialVersionUID = 3437628904410493700L;

	public ScanResult scanResult;
	
	public AppScanResult() {}
	
	public AppScanResult(ScanResult scanResult) {
		this.scanResult = scanResult;
	}
	
	/**
	 * ordenacao, mais perto do top eh o mais forte
	 * menos perto do top eh o mais fraco
	 */
	@Override
	public int compareTo(AppScanResult another) {
		
		// Sorts by descending signal level, so the strongest network comes first: -40 dBm sorts
		// before -70 dBm. Both sides must hold a scanResult.
		if(scanResult.level > another.scanResult.level) {
			return -1;
		} else if (scanResult.level == another.scanResult.level) {
			return 0;
		} else {
			return 1;
		}
	}
	
	@Override
	public String toString() {
		return scanResult.toString();
	}
	
}
