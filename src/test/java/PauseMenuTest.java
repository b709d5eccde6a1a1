/*
 * Opens the pause menu with BACK on a game started by Play.play and works its rows with taps.
 * While the menu is open the track does not move; CONFIRM on Resume closes it, the rows toggle the
 * sound and step the volume, and UP from Resume wraps round to Quit, which closes the menu and
 * sets screenState to 4.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseMenuTest {
	@Test
	public void backPausesAndResumePlaysOn() throws Exception {
		GameScreen game = Play.play();
		Play.tap(Play.BACK);
		assertTrue(game.menuOpen);
		// The track's first item is read as a Shot so that its y can show that nothing moves
		// during five paused ticks.
		Shot enemy = (Shot) game.track.items.elementAt(0);
		double y = enemy.y;
		Play.tick(5);
		assertEquals(y, enemy.y, 0);
		Play.tap(Play.CONFIRM);
		assertFalse(game.menuOpen);
		Play.tick(1);
		assertTrue(enemy.y > y);
	}

	@Test
	public void choicesChangeTheSoundAndTheVolume() throws Exception {
		GameScreen game = Play.play();
		BaseCanvas.sound.volume = 100;
		Play.tap(Play.BACK);
		// DOWN moves to the sound row, and each RIGHT flips the sound between off and on.
		Play.tap(Play.DOWN);
		Play.tap(Play.RIGHT);
		assertFalse(BaseCanvas.sound.enabled);
		// the sound choice runs round
		Play.tap(Play.RIGHT);
		assertTrue(BaseCanvas.sound.enabled);
		// the volume choice stops at 100%
		Play.tap(Play.DOWN);
		// RIGHT at 100 leaves the volume unchanged; two LEFT taps bring it to 80, so each step is
		// 10.
		Play.tap(Play.RIGHT);
		assertEquals(100, BaseCanvas.sound.volume);
		Play.tap(Play.LEFT);
		Play.tap(Play.LEFT);
		assertEquals(80, BaseCanvas.sound.volume);
		assertTrue(game.menuOpen);
	}

	@Test
	public void quitEndsTheTrialRunWithItsOffer() throws Exception {
		GameScreen game = Play.play();
		Play.tap(Play.BACK);
		// up from Resume runs round to Quit
		Play.tap(Play.UP);
		Play.tap(Play.FIRE);
		assertFalse(game.menuOpen);
		assertEquals(4, game.screenState);
	}
}
