import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import javax.microedition.lcdui.Image;

/**
 * Starts the game in the emulator with no window, in the tests' class loader, then stops its loop
 * so that the tests run the ticks themselves.
 */
final class Play {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, CONFIRM = -6, BACK = -7;

	static GameEngine engine;

	static GameEngine start() throws Exception {
		// one emulator serves every test, so state carries over and each test sets the screen it
		// needs
		if (engine == null) {
			// the system class loader puts the game in the tests' loader, so these statics are the
			// ones the game uses
			Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "shooter.jad", "--resizableDevice", "320", "240", "ShooterMIDlet" });
			// wait for the first tick, when the engine is set up
			while (BaseCanvas.engine == null || BaseCanvas.engine.ticks == 0) {
				Thread.sleep(10);
			}
			engine = BaseCanvas.engine;
			engine.running = false;
			// give the loop thread time to finish its last tick
			Thread.sleep(200);
		}
		return engine;
	}

	static void tick(int count) {
		for (int i = 0; i < count; i++) {
			engine.tick();
		}
	}

	// A key goes down for a tick and comes up for two, handed on as the emulator does: to the
	// GameCanvas key states, then to the canvas.
	static void tap(int keyCode) {
		ScreenCanvas canvas = BaseCanvas2.canvas;
		// the game action goes to the GameCanvas key states, which getKeyStates reads
		MIDletBridge.getGameCanvasKeyAccess(canvas).recordKeyPressed(canvas, canvas.getGameAction(keyCode));
		canvas.keyPressed(keyCode);
		tick(1);
		MIDletBridge.getGameCanvasKeyAccess(canvas).recordKeyReleased(canvas, canvas.getGameAction(keyCode));
		canvas.keyReleased(keyCode);
		tick(2);
	}

	// from any screen through the splash to stage 0, the fade-in over
	static GameScreen play() throws Exception {
		start();
		BaseCanvas.nextScreen = 3;
		tick(20);
		tap(FIRE);
		tick(20);
		return (GameScreen) engine.screen;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// the alpha byte is dropped
		return rgb[0] & 0xffffff;
	}

	// the pixels of a colour in rows from to to - 1
	static int count(Image image, int colour, int from, int to) {
		int count = 0;
		for (int y = from; y < to; y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				count += pixel(image, x, y) == colour ? 1 : 0;
			}
		}
		return count;
	}
}
