/**
 * The enemies of a stage. The waves of its pattern come in one after another: each when the last
 * is gone, or when its time comes.
 */
final class Track extends SpriteList {
	int[] pattern;

	int patternIndex;

	// the next wave of the pattern, or -1 when there are no more
	int nextWave;

	// the formation of the wave that came in last, while enemies are on: 2 for the special wave
	int mode;

	// ticks between waves, at scrollSpeed 1
	private static final int WAVE_TICKS = 150;

	private int nextTick;

	final void update() {
		if (items.isEmpty()) {
			mode = 0;
		}
		// A wave comes at once when none are left, otherwise not before nextTick. Once nextWave is
		// -1, no more waves come.
		if (nextWave < 0 || !items.isEmpty() && BaseCanvas.engine.ticks < nextTick) {
			return;
		}
		SpriteCanvas canvas = BaseCanvas.canvas;
		int kind = nextWave % 10;
		mode = nextWave / 10;
		if (mode == 2) {
			add(new Enemy(kind, canvas.centerX, -24, 1, 0.5, 20));
		} else if (mode == 1) {
			int x = 24 + BaseCanvas.engine.nextInt(canvas.designWidth - 48);
			for (int i = 0; i < 5; i++) {
				// A column is five enemies 24 apart, from y -16 up to -112, with x between 24 and
				// width - 25.
				add(new Enemy(kind, x, -16 - 24 * i, 0.5, 1.5, kind + 1));
			}
		} else {
			for (int i = 0; i < 5; i++) {
				// A row spreads across sixths of the width: at width 240 it gives 40, 80, 120, 160
				// and 200.
				add(new Enemy(kind, canvas.designWidth * (i + 1) / 6, -16, 0, 1, kind + 1));
			}
		}
		// The pattern must end in -1, or the index runs past its end.
		nextWave = pattern[patternIndex++];
		// The wait scales with scrollSpeed: at 1.5 it is 225 ticks.
		nextTick = BaseCanvas.engine.ticks + (int) (WAVE_TICKS * Shot.game.scrollSpeed);
	}

	final void updateEnemies() {
		super.update();
	}
}
