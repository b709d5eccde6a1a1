import javax.microedition.lcdui.game.GameCanvas;

/**
 * The player's ship. The arrow keys move it, or it follows the pointer while that is down; fire, or
 * the pointer, shoots.
 */
final class PlayerShip extends Shot {
	int lives = 3;

	int score;

	// 0 flying, 2 dead
	int state;

	// ticks until the next shot
	private int reload;

	PlayerShip() {
		super(0, 0, 0, 0, 16);
	}

	final int getState() {
		return state;
	}

	final void reset() {
		x = BaseCanvas.canvas.centerX;
		y = BaseCanvas.canvas.designHeight - 32;
		state = 0;
	}

	// Slots 14 to 18 show the ship banking from left to right.
	final void update() {
		SpriteCanvas canvas = BaseCanvas.canvas;
		GameEngine engine = BaseCanvas.engine;
		int keys = BaseCanvas2.canvas.getKeyStates();
		vx = (keys & GameCanvas.LEFT_PRESSED) != 0 ? -3 : (keys & GameCanvas.RIGHT_PRESSED) != 0 ? 3 : 0;
		vy = (keys & GameCanvas.UP_PRESSED) != 0 ? -3 : (keys & GameCanvas.DOWN_PRESSED) != 0 ? 3 : 0;
		if (engine.pointerX >= 0) {
			// The pointer overrides the keys. The ship closes on it by at most 4 a tick, so a
			// pointer 10 to the right gives vx 4.
			vx = Math.max(-4, Math.min(4, engine.pointerX - x));
			vy = Math.max(-4, Math.min(4, engine.pointerY - y));
		}
		x = Math.max(0, Math.min(canvas.designWidth, x + vx));
		y = Math.max(0, Math.min(canvas.designHeight, y + vy));
		// Keys give ±3, which shows slot 14 or 18. Pointer speeds up to 2 show 15 or 17.
		slot = vx < -2 ? 14 : vx < 0 ? 15 : vx > 2 ? 18 : vx > 0 ? 17 : 16;
		if (reload > 0) {
			reload--;
		} else if ((keys & GameCanvas.FIRE_PRESSED) != 0 || engine.pointerX >= 0) {
			game.shots.add(new PlayerShot(x, y - 8));
			// While firing, the ship shoots every 7 ticks: six ticks count reload down, and the
			// seventh fires.
			reload = 6;
		}
	}
}
