/**
 * An entry of a menu: an action with one text, or a choice among texts with the one selected. The
 * menu gives it its first code; a choice has one code for each option.
 */
final class MenuItem {
	ListItem[] options;

	TextStyle style;

	// whether the choice runs round from its last option to its first
	boolean wrap;

	int selected;

	int code;

	MenuItem(ListItem text, TextStyle style) {
		this(new ListItem[] { text }, style, false, 0);
	}

	MenuItem(ListItem[] options, TextStyle style, boolean wrap, int selected) {
		this.options = options;
		this.style = style;
		this.wrap = wrap;
		this.selected = selected;
	}

	final boolean isAction() {
		return options.length == 1;
	}

	// Moves the choice by step; false where it cannot move.
	final boolean change(int step) {
		int next = selected + step;
		if (wrap) {
			// With wrap, stepping -1 from option 0 of three gives option 2. The step must not be
			// below -options.length.
			next = (next + options.length) % options.length;
		}
		// An action never changes, even with wrap set.
		if (isAction() || next < 0 || next >= options.length) {
			return false;
		}
		selected = next;
		return true;
	}
}
