/**
 * The splash's stars. Each has a depth, and a direction from the centre that the perspective of
 * render spreads out as offset, the eye, moves toward it.
 */
final class Starfield {
	int count;

	float[] depth;

	float[] xs;

	float[] ys;

	// the far stars' colours, dark to bright
	int[] colors = new int[256];

	float offset;

	float speed = 0.004F;

	final void init(int count) {
		this.count = count;
		depth = new float[count];
		xs = new float[count];
		ys = new float[count];
		for (int i = 0; i < count; i++) {
			// Depth runs from 0 to 2, x from -0.8 to 0.8 and y from -0.6 to 0.6.
			depth[i] = 2.0F * (float) BaseCanvas.engine.random();
			xs[i] = 1.6F * (float) BaseCanvas.engine.random() - 0.8F;
			ys[i] = 1.2F * (float) BaseCanvas.engine.random() - 0.6F;
		}
		for (int k = 0; k < 256; k++) {
			// Each colour is an even grey: k 128 gives 0x808080.
			colors[k] = k * 0x010101;
		}
	}
}
