package unnamed;

/**
 * A rectangle: x, y is its top-left corner.
 */
public class Point
{
	public int x;
	public int y;
	public int width;
	public int height;

	public Point()
	{
	}

	/**
	 * Anchor bit 1 (HCENTER) takes x as the centre, bit 2 (VCENTER) takes y as the centre.
	 */
	public Point(int x, int y, int width, int height, int anchor)
	{
		// Halving is integer division: width 5 centred on x 10 gives x 8.
		this.x = (anchor & 1) != 0 ? x - width / 2 : x;
		this.y = (anchor & 2) != 0 ? y - height / 2 : y;
		this.width = width;
		this.height = height;
	}

	public boolean intersects(int x, int y, int width, int height)
	{
		// Edges are half-open, so rectangles that only touch do not intersect.
		return x < this.x + this.width && this.x < x + width && y < this.y + this.height && this.y < y + height;
	}

	public boolean contains(int x, int y)
	{
		// The right and bottom edges are outside.
		return x >= this.x && x < this.x + this.width && y >= this.y && y < this.y + this.height;
	}
}
