/**
 * A spark flying out at angle degrees for eight ticks. Type 0 is a point in one of four colours;
 * type 1 a sprite fading through eight frames, from slot 277 for colour 0 and from its filtered copy
 * at 285 for the others.
 */
final class SparkParticle extends Shot {
	private static final int[] COLORS = { 0xffffff, 0xffe060, 0xff9030, 0xff3020 };

	private int type;

	private int colorIndex;

	private int age;

	SparkParticle(double x, double y, double angle, int type, int colorIndex) {
		// The angle is in degrees with y pointing down, so 90 flies straight down. Type 0 moves at
		// 3 a tick and type 1 at 2: at 90 degrees, type 0 gives (0, 3).
		super(x, y, Math.cos(angle * Math.PI / 180) * (3 - type), Math.sin(angle * Math.PI / 180) * (3 - type), colorIndex == 0 ? 277 : 285);
		this.type = type;
		this.colorIndex = colorIndex;
	}

	final void update() {
		super.update();
		if (++age >= 8) {
			remove();
		} else if (type == 1) {
			// A type 1 spark steps one frame a tick, so from 277 it shows 277 to 284.
			slot++;
		}
	}

	final void draw() {
		if (type == 0) {
			BaseCanvas.canvas.setColor(COLORS[colorIndex]);
			BaseCanvas.canvas.drawPoint((float) x, (float) y);
		} else {
			super.draw();
		}
	}
}
