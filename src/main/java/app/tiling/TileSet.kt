package app.tiling

/**
 * The tiles a page is cut into.
 */
class TileSet {
    data class Tile(val pageNumber: Int, val level: Int, val column: Int, val row: Int)
}
