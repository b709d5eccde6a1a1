import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font and a colour for text.
 */
final class TextStyle {
	Font font;

	int height;

	// from one line's top to the next's
	int lineHeight;

	private int color;

	TextStyle() {
		this(Font.getDefaultFont(), 0xffffff);
	}

	TextStyle(Font font, int color) {
		this.font = font;
		this.color = color;
		this.height = font.getHeight();
		// Lines are two pixels apart.
		this.lineHeight = height + 2;
	}

	final int measure(ListItem text) {
		return font.stringWidth(text.text());
	}

	final void draw(String text, int x, int y, Graphics graphics) {
		graphics.setColor(color);
		// x and y place the text's top-left corner.
		graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
