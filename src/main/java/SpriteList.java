import java.util.Vector;

/**
 * Sprites that update and draw together; each one removes itself from items when it is done.
 */
class SpriteList {
	Vector items = new Vector();

	final void add(Shot sprite) {
		// The sprite shares this Vector, so remove() takes it out of this list.
		sprite.list = items;
		items.addElement(sprite);
	}

	void update() {
		// Goes downward so that sprites removing themselves in update do not make the loop skip
		// one.
		for (int i = items.size() - 1; i >= 0; i--) {
			((Shot) items.elementAt(i)).update();
		}
	}

	final void draw() {
		for (int i = 0; i < items.size(); i++) {
			((Shot) items.elementAt(i)).draw();
		}
	}
}
