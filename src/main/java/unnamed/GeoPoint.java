/*
 * Both fields are final, so a point never changes after construction; a new position needs a new
 * GeoPoint.
 */
package unnamed;

/**
 * A latitude and longitude; as a tile position (TileUtils.toTile), the row and the column.
 */
public class GeoPoint {

	public final double latitude;

	public final double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
