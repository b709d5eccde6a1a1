import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Random;

/**
 * Runs the current screen tick by tick, turns key and pointer events into key states, changes
 * screens by number and holds the text table.
 */
final class GameEngine implements Runnable {
	// The keys that keyState, fireKeyState, confirmKeyState and backKeyState follow, and the pointer
	static final int ANY_KEY = 1;

	static final int FIRE_KEY = 2;

	static final int CONFIRM_KEY = 4;

	static final int BACK_KEY = 8;

	static final int POINTER = 16;

	// milliseconds a tick takes at least
	private static final int TICK = 40;

	ShooterMIDlet midlet;

	boolean running = true;

	/**
	 * Track times its waves against this count.
	 */
	int ticks;

	// Each is 1 on the tick its key went down, 2 on the tick it came up, else 0.
	int keyState;

	int pointerState;

	int fireKeyState;

	int confirmKeyState;

	int backKeyState;

	// where the pointer is, or -1 while it is up
	int pointerX = -1;

	int pointerY;

	BaseCanvas screen;

	private BaseCanvas options;

	private BaseCanvas game;

	// keys that went down or came up since the last tick
	private int pressed;

	private int released;

	private Random random = new Random();

	private Hashtable texts = new Hashtable();

	GameEngine(ShooterMIDlet midlet, BaseCanvas options, BaseCanvas game) {
		this.midlet = midlet;
		this.options = options;
		this.game = game;
		this.screen = options;
		// The text table has a line "number=text" for each text.
		try {
			// Only lines ended by '\n' are read. A line with no '=' or no number before it throws,
			// which ends the reading and keeps the lines read so far.
			Reader in = new InputStreamReader(getClass().getResourceAsStream("/text.txt"), "UTF-8");
			StringBuffer line = new StringBuffer();
			for (int c = in.read(); c >= 0; c = in.read()) {
				if (c != '\n') {
					line.append((char) c);
					continue;
				}
				String text = line.toString();
				int i = text.indexOf('=');
				texts.put(new Integer(Integer.parseInt(text.substring(0, i))), new ListItem(text.substring(i + 1)));
				line.setLength(0);
			}
			in.close();
		} catch (Exception exception) {
		}
	}

	static long currentTime() {
		return System.currentTimeMillis();
	}

	static void collectGarbage() {
		System.gc();
	}

	final ListItem getText(int id) {
		// Null for an id that is not in the table.
		return (ListItem) texts.get(new Integer(id));
	}

	final int nextInt(int n) {
		return random.nextInt(n);
	}

	final double random() {
		return random.nextDouble();
	}

	/**
	 * Synchronized with readInput, since canvas events arrive on another thread than the loop.
	 */
	final synchronized void input(int keys, boolean down) {
		if (down) {
			pressed |= keys;
		} else {
			released |= keys;
		}
	}

	private synchronized void readInput() {
		keyState = keyState(ANY_KEY);
		fireKeyState = keyState(FIRE_KEY);
		confirmKeyState = keyState(CONFIRM_KEY);
		backKeyState = keyState(BACK_KEY);
		pointerState = keyState(POINTER);
	}

	// A key that went down and came up within one tick reports 1 now and 2 on the next tick.
	private int keyState(int key) {
		if ((pressed & key) != 0) {
			// Clearing the bit makes each press report once.
			pressed &= ~key;
			return 1;
		}
		// Presses are checked first, so a press and a release in the same tick give 1, then 2.
		if ((released & key) != 0) {
			released &= ~key;
			return 2;
		}
		return 0;
	}

	public final void run() {
		SpriteCanvas canvas = BaseCanvas.canvas;
		canvas.start();
		canvas.setRatio(canvas.designWidth, canvas.deviceWidth);
		canvas.setRatioY(canvas.designHeight, canvas.deviceHeight);
		canvas.createBlankImage(canvas.designWidth, canvas.designHeight);
		canvas.setStyle(BaseCanvas.styles[0]);
		BaseCanvas.sound.play(1, -1);
		screen.onEnter();
		while (running) {
			long start = currentTime();
			tick();
			try {
				// Sleeps the rest of the 40 ms. A tick that overran still sleeps 1 ms, which lets
				// other threads run.
				Thread.sleep(Math.max(1, TICK - (currentTime() - start)));
			} catch (InterruptedException exception) {
			}
		}
	}

	final void tick() {
		if (BaseCanvas.nextScreen >= 0) {
			// Screens change only between ticks, before input is read.
			changeScreen();
		}
		readInput();
		screen.update();
		screen.render();
		BaseCanvas.fader.update();
		SpriteCanvas.flush();
		ticks++;
	}

	// Screen 3 is the game; 2, 6 and 9 are the options screen. Text 6 shows while the new screen
	// loads.
	private void changeScreen() {
		SpriteCanvas canvas = BaseCanvas.canvas;
		canvas.resetClip();
		// The loading text is flushed before the old screen is released, so it shows while the new
		// one loads.
		canvas.drawTextScreen(getText(6));
		SpriteCanvas.flush();
		screen.releaseResources();
		screen.onLeave();
		screen = BaseCanvas.nextScreen == 3 ? game : options;
		// Cleared before onEnter, so that onEnter can ask for another screen, which is taken on
		// the next tick.
		BaseCanvas.nextScreen = -1;
		canvas.backgroundIndex = -1;
		screen.onEnter();
	}

	final void exit() {
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}
}
