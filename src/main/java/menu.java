import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A column of menu items. Up and down move the selection, left and right change a choice, and fire
 * or confirm activates an action as it comes up. Codes run on across the items, one per action and one per option
 * of a choice.
 */
final class menu {
	boolean active;

	// the items' heights with the spacing after each
	int height;

	private Vector items = new Vector();

	private int spacing;

	private int width;

	private MenuListener listener;

	private int selectedIndex;

	private int codes;

	// the key states of the last update
	private int heldKeys;

	menu(int spacing, int width, MenuListener listener) {
		this.spacing = spacing;
		this.width = width;
		this.listener = listener;
	}

	final void add(MenuItem item) {
		item.code = codes;
		// An action takes one code and a choice takes one code per option. An action then a
		// three-way choice get codes 0 and 1 to 3.
		codes += item.options.length;
		items.addElement(item);
		height += item.style.lineHeight + spacing;
	}

	final void select(int index) {
		selectedIndex = index;
	}

	final void show() {
		active = true;
	}

	final void update() {
		if (!active || listener.isPaused()) {
			return;
		}
		int keys = BaseCanvas2.canvas.getKeyStates();
		int count = items.size();
		// The menu needs at least one item, and selectedIndex must lie within the items.
		MenuItem item = (MenuItem) items.elementAt(selectedIndex);
		if (pressed(keys, GameCanvas.UP_PRESSED)) {
			// Wraps round: up from the first item goes to the last.
			selectedIndex = (selectedIndex + count - 1) % count;
		} else if (pressed(keys, GameCanvas.DOWN_PRESSED)) {
			selectedIndex = (selectedIndex + 1) % count;
		} else if (pressed(keys, GameCanvas.LEFT_PRESSED) && item.change(-1) || pressed(keys, GameCanvas.RIGHT_PRESSED) && item.change(1)) {
			listener.onMenuChoice(item.code + item.selected);
		} else if (item.isAction() && BaseCanvas.engine.confirmKeyState == 2) {
			listener.onMenuAction(this, item.code);
		}
		// Kept so the next update can tell a new press from a held key.
		heldKeys = keys;
	}

	// A key counts when it went down since the last update, or, held, where the listener repeats it.
	private boolean pressed(int keys, int key) {
		return (keys & key) != 0 && ((heldKeys & key) == 0 || listener.isKeyRepeat(key));
	}

	// Draws the items from top down, centred on x, the selected one on a bar.
	final void draw(int x, int top) {
		SpriteCanvas canvas = BaseCanvas.canvas;
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.elementAt(i);
			int itemHeight = item.style.lineHeight + spacing;
			if (i == selectedIndex) {
				canvas.setColor(0x406090);
				// The bar is width wide, centred on x, and the item's full row tall.
				canvas.fillRect(x - (width >> 1), top, x + (width >> 1), top + itemHeight);
			}
			canvas.setStyle(item.style);
			String text = item.options[item.selected].text();
			// Choices show as "< text >". The text sits half the spacing below the row's top,
			// which centres it in the row.
			canvas.drawTextAligned(new ListItem(item.isAction() ? text : "< " + text + " >"), x, top + (spacing >> 1), Graphics.HCENTER | Graphics.TOP);
			top += itemHeight;
		}
	}
}
