import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The full-screen GameCanvas. Hands key and pointer events to the engine, and showNotify and
 * hideNotify to the current screen.
 */
final class ScreenCanvas extends GameCanvas {
	ScreenCanvas() {
		// False keeps key events coming to keyPressed and keyReleased.
		super(false);
		setFullScreenMode(true);
	}

	public final Graphics getGraphics() {
		return super.getGraphics();
	}

	protected final void keyPressed(int keyCode) {
		BaseCanvas.engine.input(keys(keyCode), true);
	}

	protected final void keyReleased(int keyCode) {
		BaseCanvas.engine.input(keys(keyCode), false);
	}

	// Every key is ANY_KEY; FIRE is also the confirm key, as is the left soft key (-6). The right
	// soft key (-7) is the back key.
	private int keys(int keyCode) {
		int keys = GameEngine.ANY_KEY;
		if (keyCode == -6) {
			keys |= GameEngine.CONFIRM_KEY;
		} else if (keyCode == -7) {
			keys |= GameEngine.BACK_KEY;
		} else if (getGameAction(keyCode) == FIRE) {
			keys |= GameEngine.FIRE_KEY | GameEngine.CONFIRM_KEY;
		}
		return keys;
	}

	protected final void pointerPressed(int x, int y) {
		// The position is set before the press is reported, so the tick that sees the press
		// already has the coordinates.
		pointerDragged(x, y);
		BaseCanvas.engine.input(GameEngine.POINTER, true);
	}

	protected final void pointerDragged(int x, int y) {
		BaseCanvas.engine.pointerX = x;
		BaseCanvas.engine.pointerY = y;
	}

	protected final void pointerReleased(int x, int y) {
		// Sets pointerX to -1 before the release, so PlayerShip stops following and firing at
		// once.
		BaseCanvas.engine.pointerX = -1;
		BaseCanvas.engine.input(GameEngine.POINTER, false);
	}

	protected final void showNotify() {
		// Called on the UI thread while the engine loop may be running a tick.
		BaseCanvas.engine.screen.onShow();
	}

	protected final void hideNotify() {
		BaseCanvas.engine.screen.onHide();
	}
}
