/*
 * Turns a point into its Web Mercator tile, lists the tiles of a rectangle and encodes a tile as a
 * quadkey. toTile packs its result in a GeoPoint with the row as latitude and the column as
 * longitude, and getTilesBetween reads its corners the same way.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Web Mercator tiles: 2^zoom columns and rows, and their quadkeys.
 */
public class TileUtils {

	/**
	 * The tile that holds the point, as a GeoPoint whose latitude is the row and longitude the
	 * column.
	 */
	public static GeoPoint toTile(GeoPoint point, int zoom) {
		int tiles = 1 << zoom;
		double latitude = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, point.latitude)));
		int x = (int) Math.floor((point.longitude + 180.0) / 360.0 * tiles);
		int y = (int) Math.floor((1 - Math.log(Math.tan(latitude) + 1 / Math.cos(latitude)) / Math.PI) / 2 * tiles);
		// Longitude 180 gives column 2^zoom, one past the edge, hence both clamps: at zoom 2,
		// (-90, 180) becomes row 3, column 3.
		return new GeoPoint(Math.max(0, Math.min(tiles - 1, y)), Math.max(0, Math.min(tiles - 1, x)));
	}

	/**
	 * Every tile of the rectangle whose corners are the two tile positions.
	 */
	public static List<Tile> getTilesBetween(GeoPoint corner, GeoPoint otherCorner, int zoom) {
		List<Tile> tiles = new ArrayList<Tile>();
		int minX = (int) Math.min(corner.longitude, otherCorner.longitude);
		int maxX = (int) Math.max(corner.longitude, otherCorner.longitude);
		int minY = (int) Math.min(corner.latitude, otherCorner.latitude);
		int maxY = (int) Math.max(corner.latitude, otherCorner.latitude);
		for (int y = minY; y <= maxY; y++) {
			for (int x = minX; x <= maxX; x++) {
				tiles.add(new Tile(x, y));
			}
		}
		return tiles;
	}

	/**
	 * One digit a level, from the top: 1 for the east half, 2 for the south half.
	 */
	public static String toQuadKey(Tile tile, int zoom) {
		StringBuilder quadKey = new StringBuilder();
		// High bit first: tile (3, 3) at zoom 2 gives the digits 3 and 3, and zoom 0 appends
		// nothing.
		for (int level = zoom; level > 0; level--) {
			int mask = 1 << (level - 1);
			int digit = ((tile.x & mask) != 0 ? 1 : 0) + ((tile.y & mask) != 0 ? 2 : 0);
			quadKey.append(digit);
		}
		return quadKey.toString();
	}
}
