import java.util.Vector;

/**
 * A line of text.
 */
final class ListItem {
	private String text;

	ListItem(String text) {
		this.text = text;
	}

	final String text() {
		return text;
	}

	/**
	 * Breaks the text at spaces into lines no wider than width in the style's font; a word wider
	 * than that has a line of its own.
	 */
	final ListItem[] wrap(int width, TextStyle style) {
		Vector lines = new Vector();
		String line = null;
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			// The first word of a line is always taken, however wide it is.
			if (line != null && style.font.stringWidth(line + ' ' + word) > width) {
				lines.addElement(new ListItem(line));
				line = null;
			}
			line = line == null ? word : line + ' ' + word;
			// Two spaces in a row give an empty word, so the line keeps both spaces. An empty text
			// gives no lines.
			start = end + 1;
		}
		if (line != null) {
			lines.addElement(new ListItem(line));
		}
		ListItem[] result = new ListItem[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
