/**
 * An explosion where it happened: shows frames[i] until its age reaches bounds[i], then goes.
 */
final class ExplosionParticle extends Shot {
	private int[] frames;

	private int[] bounds;

	private int age;

	ExplosionParticle(double x, double y, int[] frames, int[] bounds) {
		super(x, y, 0, 0, frames[0]);
		this.frames = frames;
		this.bounds = bounds;
	}

	final void update() {
		age++;
		int i = 0;
		// Finds the first bound above the age. With the shared tables, age 5 gives i 4, which is
		// frame 253.
		while (i < bounds.length && bounds[i] <= age) {
			i++;
		}
		if (i == bounds.length) {
			// The particle goes once its age reaches the last bound.
			remove();
		} else {
			slot = frames[i];
		}
	}
}
