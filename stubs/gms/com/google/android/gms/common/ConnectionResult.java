// Stand-in for Google Maps / Play services, written for this project because the real library can't run here.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
