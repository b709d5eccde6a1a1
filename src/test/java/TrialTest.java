/*
 * Checks the two ways a trial run ends, the deadline passing or the target stage being cleared,
 * both of which set screenState 4. From that state CONFIRM leads to an OptionsScreen and BACK
 * stops the engine.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TrialTest {
	@Test
	public void theTimeLimitEndsTheRunAndConfirmGoesToScreen2() throws Exception {
		GameScreen game = Play.play();
		// A deadline set just before the current time makes the very next tick end the run.
		BaseCanvas.deadline = GameEngine.currentTime() - 1;
		Play.tick(1);
		assertEquals(4, game.screenState);
		Play.tap(Play.CONFIRM);
		assertTrue(Play.engine.screen instanceof OptionsScreen);
	}

	@Test
	public void clearingTheTargetStageEndsTheRun() throws Exception {
		GameScreen game = Play.play();
		game.stage = BaseCanvas.targetStage;
		game.track.items.removeAllElements();
		game.track.nextWave = -1;
		game.bullets.items.removeAllElements();
		// As in GameScreenTest, the cleared stage takes 51 ticks to end; here the run stops on
		// targetStage instead of moving on.
		Play.tick(51);
		assertEquals(4, game.screenState);
		assertEquals(BaseCanvas.targetStage, game.stage);
	}

	@Test
	public void backOnTheOfferEndsTheProgram() throws Exception {
		GameScreen game = Play.play();
		BaseCanvas.deadline = GameEngine.currentTime() - 1;
		Play.tick(1);
		// Play.start cleared running to stop the engine's own loop, so it is set again to let BACK
		// visibly clear it.
		Play.engine.running = true;
		Play.tap(Play.BACK);
		assertFalse(Play.engine.running);
	}
}
