/**
 * Holds the lcdui canvas that SpriteCanvas draws on and flushes.
 */
abstract class BaseCanvas2 {
	/**
	 * Set once in startApp before the engine thread starts. PlayerShip and menu read key states
	 * from it.
	 */
	static ScreenCanvas canvas;
}
