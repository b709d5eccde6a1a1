import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen. The engine calls onEnter when it comes in, update and render each tick, onShow and
 * onHide when the canvas is shown or hidden, and releaseResources and onLeave when it goes. Here
 * too is what the screens share: the backdrop laid out in slot 379, the message panel over it, the
 * menu, and the trial's limits.
 */
abstract class BaseCanvas {
	static GameEngine engine;

	static SpriteCanvas canvas;

	static Sound sound;

	static Fader fader;

	static TextStyle[] styles;

	static TextStyle actionItemStyle;

	static TextStyle choiceItemStyle;

	// the screen to change to before the next tick, or -1
	static int nextScreen = -1;

	// Every stage's tile goes into slot 376; the four stages of a cycle each have their own.
	static int[] tileSlots = { 376, 376, 376, 376 };

	static int[] tileResources = { 2130707264, 2130707265, 2130707266, 2130707267 };

	// The waves of each stage, ended by -1: the enemy kind in the units, the formation in the tens
	// (0 a row, 1 a column, 2 the special wave).
	static int[][] trackPatterns = { { 0, 1, 10, 2, -1 }, { 1, 11, 3, 12, 0, -1 }, { 3, 13, 4, 14, 2, -1 }, { 10, 2, 12, 4, 24, -1 } };

	// An explosion shows explosionFrames[i] until its age reaches explosionBounds[i].
	static int[] explosionFrames = { 249, 250, 251, 252, 253, 254, 255, 256, 257, 258, 259, 260 };

	/**
	 * The bounds must rise and match explosionFrames in length. With these, an ExplosionParticle
	 * lives 24 ticks.
	 */
	static int[] explosionBounds = { 1, 2, 3, 4, 6, 8, 10, 12, 15, 18, 21, 24 };

	// The trial: a run ends after timeLimit seconds, or once stage targetStage is cleared.
	static final boolean timed = true;

	static final int timeLimit = 300;

	static final int targetStage = 3;

	// the page that the end of a trial run offers
	static String url;

	static long deadline;

	int screenState;

	boolean menuOpen;

	// set when the backdrop needs drawing again
	boolean dirty;

	int top;

	int bottom;

	int overlayColor;

	int overlayAlpha = 160;

	int overlayMode;

	private int panelHeight;

	private ListItem message;

	private boolean confirmIcon;

	private boolean backIcon;

	private menu menu;

	abstract void onEnter();

	abstract void update();

	abstract void releaseResources();

	abstract void onShow();

	abstract void onHide();

	abstract void render();

	abstract void onLeave();

	final void switchScreen(int screen) {
		nextScreen = screen;
	}

	/**
	 * Loads a full-screen backdrop into the slot and paints it into the layout in slot 379, under
	 * what the screen draws there next.
	 */
	final void loadBackground(int slot, int resId) {
		canvas.loadImageSlot(slot, resId);
		if (canvas.initFromImage()) {
			canvas.drawSprite(slot, 0, 0);
		}
	}

	// A new panel has no message yet.
	final void setPanelHeight(int height) {
		panelHeight = height;
		message = null;
	}

	/**
	 * Shows the text in the panel, with the confirm and back soft-key icons (slots 4 and 5) where
	 * those keys answer it.
	 */
	final void showMessage(ListItem text, boolean confirm, boolean back) {
		message = text;
		confirmIcon = confirm;
		backIcon = back;
		if (confirm || back) {
			// The soft-key icon frames load only when an icon will be shown.
			canvas.loadDefaultFrames();
		}
	}

	/**
	 * Draws on the screen the layout in slot 379, or the background sprite when that is not loaded,
	 * then the message panel.
	 */
	final void drawBackdrop() {
		canvas.resetClip();
		if (canvas.hasImage(379)) {
			canvas.drawSprite(379, 0, 0);
		} else {
			canvas.setColor(0);
			canvas.resetClipToCanvas();
		}
		if (message != null) {
			drawPanel();
			canvas.setStyle(styles[2]);
			canvas.drawLines(message.wrap(canvas.toRefX(380), canvas.currentStyle), canvas.centerX, canvas.centerY);
			if (confirmIcon) {
				canvas.drawSpriteAnchored(4, 0, canvas.designHeight, Graphics.LEFT | Graphics.BOTTOM);
			}
			if (backIcon) {
				canvas.drawSpriteAnchored(5, canvas.designWidth, canvas.designHeight, Graphics.RIGHT | Graphics.BOTTOM);
			}
		}
		// The backdrop stays as drawn until something sets dirty again.
		dirty = false;
	}

	private void drawPanel() {
		canvas.setColor(0x203048);
		// The panel is panelHeight tall and centred on centerY: height 100 at centerY 160 passes
		// rows 110 and 210.
		canvas.fillRect(0, canvas.centerY - (panelHeight >> 1), canvas.designWidth, canvas.centerY + (panelHeight >> 1));
	}

	// The backdrop's step of each tick: counts the tick in top, and draws the backdrop when dirty.
	final void updateBackdrop() {
		top++;
		if (dirty) {
			drawBackdrop();
		}
	}

	/**
	 * Lays color at alpha (0 to 255) over the screen; mode 0 blends it, any other mode draws it
	 * solid.
	 */
	static void dimScreen(int color, int alpha, int mode) {
		int width = canvas.designWidth;
		// Color must fit in 24 bits, or its top bits mix into the alpha. Alpha 160 with 0x203048
		// gives 0xA0203048.
		int[] row = new int[width];
		for (int i = 0; i < width; i++) {
			row[i] = alpha << 24 | color;
		}
		// A one-pixel strip is drawn designHeight times, so the buffer is only width ints. Mode 0
		// keeps the alpha; any other mode ignores it and draws opaque.
		Image strip = Image.createRGBImage(row, width, 1, mode == 0);
		for (int y = 0; y < canvas.designHeight; y++) {
			canvas.currentGraphics.drawImage(strip, 0, y, Graphics.TOP | Graphics.LEFT);
		}
		SpriteCanvas.pendingFlush = true;
	}

	final menu createMenu(int spacing, int width, MenuListener listener) {
		return new menu(spacing, width, listener);
	}

	// The menu shows over the backdrop, which is drawn once more behind it.
	final void showMenu(menu menu) {
		this.menu = menu;
		dirty = true;
	}

	final void updateMenu() {
		menu.update();
	}

	final void drawMenu() {
		drawPanel();
		// The menu is centred vertically: its top lies half its height above centerY.
		menu.draw(canvas.centerX, canvas.centerY - (menu.height >> 1));
		// The menu has just been drawn, so the backdrop needs no redraw this tick.
		dirty = false;
	}
}
