/**
 * Fades the screen in from black: while active, each tick darkens the new frame a little less.
 */
final class Fader {
	boolean active;

	private int alpha;

	final void fadeIn() {
		alpha = 255;
		active = true;
	}

	final void update() {
		if (active) {
			BaseCanvas.dimScreen(0, alpha, 0);
			// From 255 the fader darkens 16 ticks, ending at alpha 15. The next step reaches -1
			// and stops it.
			alpha -= 16;
			active = alpha > 0;
		}
	}
}
