/**
 * A shot of the ship's, flying up.
 */
final class PlayerShot extends Shot {
	PlayerShot(double x, double y) {
		// Moves 6 up a tick. Since vy < 0, Shot.update removes it only once it is 16 above the
		// top.
		super(x, y, 0, -6, 19);
	}
}
