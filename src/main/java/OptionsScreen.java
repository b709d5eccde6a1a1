/*
 * Draws a static screen once on entry. onEnter puts the image in slot 2 and five text rows into
 * the offscreen image, and records each row's y. Each tick, update steps five looping icon frames
 * and leaves on a key or pointer press, or once top reaches bottom. render draws the five icons
 * beside the recorded rows, and releaseResources unloads the tinted sprites that onEnter loads.
 */
import javax.microedition.lcdui.Graphics;

final class OptionsScreen extends BaseCanvas {
	// animation frame of each row's icon, cycling through 15 frames
	private int animA;

	private int animB;

	private int animC;

	private int animD;

	private int animE;

	private int rowY0;

	private int rowY1;

	private int rowY2;

	private int rowY3;

	private int rowY4;

	public OptionsScreen() {
		super();
	}

	public final void onEnter() {
		canvas.loadImageSlot(2, 2130706480);
		loadBackground(377, 2130707232);
		// If slot 379 holds no image, nothing is drawn, so the row positions stay 0 and the icons
		// start at frame 0.
		if (canvas.initFromImage()) {
			GameScreen.loadTintedSprites();
			int half = canvas.getSpriteHeight(2) >> 1;
			// Keeps the image's centre at least half its height from the top, so a 60-pixel image
			// is centred no higher than y 30.
			int y = Math.max(canvas.toDstY(120), half);
			canvas.drawSpriteAnchored(2, canvas.centerX, y, Graphics.HCENTER | Graphics.VCENTER);
			// Steps past the image's lower half, half a text line and a scaled gap of 90 to reach
			// the first row.
			y += (half + (canvas.currentStyle.height >> 1) + canvas.toDstY(90));
			int textX = canvas.toRefX(220);
			canvas.setStyle(styles[5]);
			rowY0 = y;
			canvas.drawTextAligned(engine.getText(39), textX, rowY0, Graphics.VCENTER | Graphics.LEFT);
			y += canvas.toDstY(85);
			rowY1 = y;
			canvas.drawTextAligned(engine.getText(40), textX, rowY1, Graphics.VCENTER | Graphics.LEFT);
			y += canvas.toDstY(85);
			rowY2 = y;
			canvas.drawTextAligned(engine.getText(41), textX, rowY2, Graphics.VCENTER | Graphics.LEFT);
			y += canvas.toDstY(85);
			rowY3 = y;
			canvas.drawTextAligned(engine.getText(42), textX, rowY3, Graphics.VCENTER | Graphics.LEFT);
			y += canvas.toDstY(85);
			rowY4 = y;
			canvas.drawTextAligned(engine.getText(43), textX, rowY4, Graphics.VCENTER | Graphics.LEFT);
			// Random start frames put the five icons out of step.
			animA = engine.nextInt(15);
			animB = engine.nextInt(15);
			animC = engine.nextInt(15);
			animD = engine.nextInt(15);
			animE = engine.nextInt(15);
		}
		bottom = top + 150;
	}

	public final void update() {
		dirty = true;
		updateBackdrop();
		// Wraps each frame to 0..14. render adds it to a base slot, so row 0 uses slots 338 to
		// 352.
		animA = ++animA % 15;
		animB = ++animB % 15;
		animC = ++animC % 15;
		animD = ++animD % 15;
		animE = ++animE % 15;
		// Input and the exit check wait while a fade runs.
		if (!fader.active) {
			if (engine.keyState == 1 || engine.pointerState == 1) {
				switchScreen(3);
				return;
			}
			if (top >= bottom) {
				switchScreen(6);
			}
		}
	}

	public final void releaseResources() {
		GameScreen.unloadTintedSprites();
	}

	public final void onShow() {
	}

	public final void onHide() {
	}

	/**
	 * Row positions come from onEnter and stay 0 until it has drawn.
	 */
	public final void render() {
		int x = canvas.toRefX(130);
		// The bases are 15 apart, so the five icons use slots 293 to 367 without overlap.
		canvas.drawSpriteAnchored(338 + animA, x, rowY0, Graphics.HCENTER | Graphics.VCENTER);
		canvas.drawSpriteAnchored(308 + animB, x, rowY1, Graphics.HCENTER | Graphics.VCENTER);
		canvas.drawSpriteAnchored(323 + animC, x, rowY2, Graphics.HCENTER | Graphics.VCENTER);
		canvas.drawSpriteAnchored(293 + animD, x, rowY3, Graphics.HCENTER | Graphics.VCENTER);
		canvas.drawSpriteAnchored(353 + animE, x, rowY4, Graphics.HCENTER | Graphics.VCENTER);
	}

	public final void onLeave() {
	}
}
