import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite that moves by a fixed step each tick and goes when it leaves the screen: an enemy's
 * bullet, and the base of the ship, its shots, the enemies and the particles. The list that it was
 * added to holds it.
 */
class Shot {
	static GameScreen game;

	double x;

	double y;

	double vx;

	double vy;

	int slot;

	Vector list;

	Shot(double x, double y, double vx, double vy, int slot) {
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		this.slot = slot;
	}

	// Sprites come in from above and leave at the sides or ahead of their way.
	void update() {
		SpriteCanvas canvas = BaseCanvas.canvas;
		x += vx;
		y += vy;
		// A sprite moving up is removed only above the top, and any other only below the bottom.
		// So enemies still queued above the screen, down to -112, stay.
		if (x < -16 || x > canvas.designWidth + 16 || (vy < 0 ? y < -16 : y > canvas.designHeight + 16)) {
			remove();
		}
	}

	void draw() {
		BaseCanvas.canvas.drawSpriteAnchored(slot, (int) x, (int) y, Graphics.HCENTER | Graphics.VCENTER);
	}

	final Rect getHitbox() {
		// Halving rounds down: a sprite 15 wide gets a box 14 wide.
		int w = BaseCanvas.canvas.getSpriteWidth(slot) >> 1;
		int h = BaseCanvas.canvas.getSpriteHeight(slot) >> 1;
		return new Rect((int) x - w, (int) y - h, (int) x + w, (int) y + h);
	}

	final void remove() {
		// Needs list, which SpriteList.add sets. A sprite never added has none.
		list.removeElement(this);
	}
}
