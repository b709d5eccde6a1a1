/*
 * Drives the engine shared through Play to check how key states count over ticks and how texts are
 * fetched and wrapped. A tap that goes down and up before a tick still reads 1 on that tick, then
 * 2, then 0, and FIRE also sets the confirm state.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameEngineTest {
	@Test
	public void aKeyTappedWithinATickGoesDownThenUp() throws Exception {
		GameEngine engine = Play.start();
		// Press and release both land before any tick runs, so the next tick must still record the
		// press.
		BaseCanvas2.canvas.keyPressed(Play.FIRE);
		BaseCanvas2.canvas.keyReleased(Play.FIRE);
		Play.tick(1);
		assertEquals(1, engine.keyState);
		assertEquals(1, engine.fireKeyState);
		assertEquals(1, engine.confirmKeyState);
		assertEquals(0, engine.backKeyState);
		Play.tick(1);
		assertEquals(2, engine.confirmKeyState);
		Play.tick(1);
		assertEquals(0, engine.confirmKeyState);
		// BACK is pressed and never released; it reads 1 while confirm, from the earlier FIRE, has
		// already fallen back to 0.
		BaseCanvas2.canvas.keyPressed(Play.BACK);
		Play.tick(1);
		assertEquals(1, engine.backKeyState);
		assertEquals(0, engine.confirmKeyState);
	}

	@Test
	public void textsComeFromTheTableAndWrapAtSpaces() throws Exception {
		GameEngine engine = Play.start();
		assertEquals("Volume: 100%", engine.getText(24).text());
		TextStyle style = BaseCanvas.styles[2];
		// The wrap width is the measured width of "aa bb", so "aa bb cc" breaks at the second
		// space and leaves "cc" alone.
		ListItem[] lines = new ListItem("aa bb cc").wrap(style.measure(new ListItem("aa bb")), style);
		assertEquals(2, lines.length);
		assertEquals("aa bb", lines[0].text());
		assertEquals("cc", lines[1].text());
		// A single word wider than the width of 1 still comes back as one line rather than being
		// split.
		assertEquals(1, new ListItem("aa").wrap(1, style).length);
	}
}
