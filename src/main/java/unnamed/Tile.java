/*
 * Immutable column and row pair that TileUtils builds and turns into quadkeys.
 */
package unnamed;

/**
 * A map tile: column x and row y at one zoom level, row 0 at the north.
 */
public class Tile {

	public final int x;

	public final int y;

	public Tile(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
