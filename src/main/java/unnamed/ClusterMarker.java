/*
 * Plain data holder for one map marker's options and identifying values.
 */
package unnamed;

import com.google.android.gms.maps.model.MarkerOptions;

public class ClusterMarker {
	public MarkerOptions options;
	public int index;
	public String title;
	public String quadKey;
	public int id;
}
