import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsScreenTest {
	@Test
	public void showsTheTintedRowsThenLaysOutAgainOrPlaysOnAKey() throws Exception {
		GameEngine engine = Play.start();
		OptionsScreen options = (OptionsScreen) engine.screen;
		SpriteCanvas canvas = BaseCanvas.canvas;
		// the layout: the backdrop, the title, and the rows' text in style 5
		assertEquals(0x141e46, Play.pixel(canvas.images[379], 2, 2));
		assertEquals(0x285ac8, Play.pixel(canvas.images[379], canvas.centerX, 36));
		assertTrue(Play.count(canvas.images[379], 0xffe040, 0, canvas.designHeight) > 100);
		// pure red, and red through each of the four matrices
		int[] tints = { 0xff0000, 0x00ff00, 0xcb32ff, 0xffe500, 0x007fff };
		// slots 293 to 367 are five groups of 15, one tint each
		for (int slot = 293; slot <= 367; slot++) {
			assertEquals(tints[(slot - 293) / 15], Play.pixel(canvas.images[slot], 8, 8));
		}
		// after bottom - top ticks it asks for screen 6, then stays and lays out again with a span
		// of 149
		Play.tick(options.bottom - options.top - 1);
		assertEquals(-1, BaseCanvas.nextScreen);
		Play.tick(1);
		assertEquals(6, BaseCanvas.nextScreen);
		Play.tick(1);
		assertSame(options, engine.screen);
		assertEquals(149, options.bottom - options.top);
		// any key then starts play
		Play.tap(Play.LEFT);
		assertTrue(engine.screen instanceof GameScreen);
	}
}
