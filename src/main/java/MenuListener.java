/**
 * What a menu asks and tells its screen.
 */
interface MenuListener {
	// A choice changed to the option of this code.
	boolean onMenuChoice(int code);

	// The action of this code fired.
	boolean onMenuAction(menu menu, int code);

	// While paused, the menu takes no input.
	boolean isPaused();

	// Whether a key held down (a GameCanvas key state bit) moves the menu again each tick.
	boolean isKeyRepeat(int keyCode);
}
