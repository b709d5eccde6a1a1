/**
 * Specks that drift down over the scrolling tiles, each at its own speed.
 */
final class Background {
	private float[] xs;

	private float[] ys;

	private float[] speeds;

	/**
	 * Must run before update or draw; the three arrays are indexed together, one entry per speck.
	 */
	final void init(int count) {
		xs = new float[count];
		ys = new float[count];
		speeds = new float[count];
		for (int i = 0; i < count; i++) {
			xs[i] = BaseCanvas.engine.nextInt(BaseCanvas.canvas.designWidth);
			ys[i] = BaseCanvas.engine.nextInt(BaseCanvas.canvas.designHeight);
			// Each speck falls 0.5 up to just under 2.5 units per tick.
			speeds[i] = 0.5F + 2.0F * (float) BaseCanvas.engine.random();
		}
	}

	final void update() {
		for (int i = 0; i < ys.length; i++) {
			ys[i] += speeds[i];
			// Wraps to the top and keeps the overshoot: with height 320, a y of 319.5 falling 2
			// becomes 1.5.
			if (ys[i] >= BaseCanvas.canvas.designHeight) {
				ys[i] -= BaseCanvas.canvas.designHeight;
			}
		}
	}

	final void draw() {
		BaseCanvas.canvas.setColor(0xa0a0b0);
		for (int i = 0; i < ys.length; i++) {
			BaseCanvas.canvas.drawPoint(xs[i], ys[i]);
		}
	}
}
