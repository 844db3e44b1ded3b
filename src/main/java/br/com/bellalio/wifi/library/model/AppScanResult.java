package br.com.bellalio.wifi.library.model;

import android.net.wifi.ScanResult;
import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AppScanResult implements Serializable, Comparable<AppScanResult> {
	
	private static final long serialVersionUID = 3437628904410493700L;

	// ScanResult is Parcelable, not Serializable: writeObject and readObject carry it as parcel bytes.
	public transient ScanResult scanResult;
	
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

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(scanResult, 0);
		out.writeObject(parcel.marshall());
		parcel.recycle();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		byte[] bytes = (byte[]) in.readObject();
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		parcel.setDataPosition(0);
		scanResult = parcel.readParcelable(ScanResult.class.getClassLoader());
		parcel.recycle();
	}
	
}
