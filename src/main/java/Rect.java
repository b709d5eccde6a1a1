/**
 * A box by its edges; right and bottom lie just outside it.
 */
final class Rect {
	int left;

	int top;

	int right;

	int bottom;

	Rect(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	final boolean intersects(Rect other) {
		// The comparisons are strict, so boxes that only share an edge do not meet.
		return left < other.right && other.left < right && top < other.bottom && other.top < bottom;
	}
}
