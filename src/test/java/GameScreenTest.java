/*
 * Plays the shared engine through GameScreen: the splash and loading of stage 0, moving to the
 * next stage, losing lives, shots against an enemy, the timed waves of a track, and where frames
 * and text are drawn. Play.start builds the engine only once, so tests set BaseCanvas.nextScreen
 * to 3, or call Play.play, to get a fresh splash, and they empty the track, bullets, shots or
 * effects before staging their own objects.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class GameScreenTest {
	@Test
	public void fireOnTheSplashLoadsAndStartsStage0WithAFadeIn() throws Exception {
		GameEngine engine = Play.start();
		// Ten ticks after nextScreen is set, the engine shows a GameScreen still on its splash, so
		// no player exists yet.
		BaseCanvas.nextScreen = 3;
		Play.tick(10);
		GameScreen game = (GameScreen) engine.screen;
		assertNull(game.player);
		Play.tap(Play.FIRE);
		// Play.tap runs three ticks, yet image 379 is still expected to be absent; the tick after
		// it loads stage 0 and starts the fade.
		assertFalse(BaseCanvas.canvas.hasImage(379));
		Play.tick(1);
		assertEquals(0, game.stage);
		assertSame(BaseCanvas.trackPatterns[0], game.track.pattern);
		assertEquals(376, BaseCanvas.canvas.backgroundIndex);
		assertTrue(BaseCanvas.fader.active);
		// The fade is expected to end within 16 ticks, and by then the track has put out items of
		// its own.
		Play.tick(16);
		assertFalse(BaseCanvas.fader.active);
		assertFalse(game.track.items.isEmpty());
	}

	@Test
	public void theSplashEndsByItselfAfter450Ticks() throws Exception {
		GameEngine engine = Play.start();
		BaseCanvas.nextScreen = 3;
		// After 440 ticks the splash is still up; by 460 it has ended by itself and created the
		// player, consistent with a limit of 450.
		Play.tick(440);
		assertNull(((GameScreen) engine.screen).player);
		Play.tick(20);
		assertNotNull(((GameScreen) engine.screen).player);
	}

	@Test
	public void aClearedStageStartsTheNextWithItsTile() throws Exception {
		GameScreen game = Play.play();
		// An empty track with nextWave at -1 and no bullets counts as a cleared stage. Ticks 1 to
		// 50 stay on stage 0, and tick 51 moves to stage 1 with its pattern.
		game.track.items.removeAllElements();
		game.track.nextWave = -1;
		game.bullets.items.removeAllElements();
		Play.tick(50);
		assertEquals(0, game.stage);
		Play.tick(1);
		assertEquals(1, game.stage);
		assertSame(BaseCanvas.trackPatterns[1], game.track.pattern);
		// The top-left pixel of image 376 is expected to take stage 1's tile colour once the stage
		// changes.
		assertEquals(0x3c2814, Play.pixel(BaseCanvas.canvas.images[376], 0, 0));
	}

	@Test
	public void bulletsCostLivesAndTheLastEndsTheRunForScreen2Or9() throws Exception {
		// The loop runs twice, once at one point below scoreTable[5] and once exactly at it, to
		// pin the boundary: below it the run ends on screen 2, at it on screen 9.
		for (int score = GameConstants.scoreTable[5] - 1; score <= GameConstants.scoreTable[5]; score++) {
			GameScreen game = Play.play();
			PlayerShip player = game.player;
			player.score = score;
			player.lives = 2;
			game.bullets.items.removeAllElements();
			// A still shot placed on the player hits at once, while the one at (10, 10) misses and
			// stays, which leaves one bullet.
			game.bullets.add(new Shot(player.x, player.y, 0, 0, 24));
			game.bullets.add(new Shot(10, 10, 0, 0, 24));
			Play.tick(1);
			assertEquals(1, player.lives);
			assertEquals(1, game.bullets.items.size());
			assertTrue(game.blinkTimer > 0 && game.flashTimer > 0);
			assertEquals(0, player.getState());
			// With one life left this second hit ends the run: after 100 ticks the player's state
			// is 2 but nextScreen is still -1, and one tick more sets it.
			game.bullets.add(new Shot(player.x, player.y, 0, 0, 24));
			Play.tick(100);
			assertEquals(2, player.getState());
			assertEquals(-1, BaseCanvas.nextScreen);
			Play.tick(1);
			assertEquals(score < GameConstants.scoreTable[5] ? 2 : 9, BaseCanvas.nextScreen);
		}
	}

	@Test
	public void aShotThatDoesNotKillSparksAndOneThatKillsScoresAndExplodes() throws Exception {
		GameScreen game = Play.play();
		game.track.items.removeAllElements();
		game.track.nextWave = -1;
		// A fresh enemy at (100, 100) takes two shots: the first leaves hitPoints at 1 and adds
		// six effects, the first of them a SparkParticle; the second removes the enemy, adds 200
		// to the score and adds an ExplosionParticle after the six sparks, at index 6.
		Enemy enemy = new Enemy(1, 100, 100, 0, 0, 2);
		game.track.add(enemy);
		game.shots.items.removeAllElements();
		game.effects.items.removeAllElements();
		int score = game.player.score;
		// Six pixels below the enemy, the shot connects within one tick and is removed.
		game.shots.add(new PlayerShot(100, 106));
		Play.tick(1);
		assertEquals(1, enemy.hitPoints);
		assertTrue(game.shots.items.isEmpty());
		assertEquals(6, game.effects.items.size());
		assertTrue(game.effects.items.elementAt(0) instanceof SparkParticle);
		game.shots.add(new PlayerShot(100, 106));
		Play.tick(1);
		assertTrue(game.track.items.isEmpty());
		assertEquals(score + 200, game.player.score);
		assertTrue(game.effects.items.elementAt(6) instanceof ExplosionParticle);
	}

	@Test
	public void wavesComeInTurnAndLeaveUnscored() throws Exception {
		GameScreen game = Play.play();
		Track track = game.track;
		track.items.removeAllElements();
		// Traced through update: the first call puts out 5 items in mode 1, a second call adds
		// none, and 150 more engine ticks bring 10 in mode 0. Once those are cleared, one item
		// comes out in mode 2 with level sound 6 and nextWave at -1.
		track.pattern = new int[] { 10, 0, 24, -1 };
		track.patternIndex = 1;
		track.nextWave = 10;
		track.update();
		assertEquals(5, track.items.size());
		assertEquals(1, track.mode);
		track.update();
		assertEquals(5, track.items.size());
		// Only the tick counter jumps here, so no other object moves while the track's timing
		// passes its wait.
		Play.engine.ticks += 150;
		track.update();
		assertEquals(10, track.items.size());
		assertEquals(0, track.mode);
		track.items.removeAllElements();
		track.update();
		assertEquals(1, track.items.size());
		assertEquals(2, track.mode);
		assertEquals(6, game.getLevelSound());
		assertEquals(-1, track.nextWave);
		Enemy enemy = (Enemy) track.items.elementAt(0);
		// An enemy put 16 pixels below the design height is dropped by updateEnemies without
		// scoring, and the track returns to mode 0.
		enemy.y = BaseCanvas.canvas.designHeight + 16;
		int score = game.player.score;
		track.updateEnemies();
		track.update();
		assertTrue(track.items.isEmpty());
		assertEquals(0, track.mode);
		assertEquals(score, game.player.score);
	}

	@Test
	public void sheetFramesAndBottomLinesEndAtTheirAnchors() throws Exception {
		Play.start();
		SpriteCanvas canvas = BaseCanvas.canvas;
		// These calls set up image 379 for drawing, and the black fill lets any drawn pixel be
		// detected.
		canvas.loadDefaultFrames();
		canvas.createBlankImage(canvas.designWidth, canvas.designHeight);
		canvas.initFromImage();
		canvas.setColor(0);
		canvas.fillRect(0, 0, canvas.designWidth, canvas.designHeight);
		// Frame 4 anchored at (100, 60) is expected to end just left of the anchor: the column
		// before toRefX(100) is lit and the anchor column stays black.
		canvas.drawSpriteScaled(4, 100, 60);
		int x = canvas.toRefX(100), y = canvas.toDstY(60);
		assertNotEquals(0, Play.pixel(canvas.images[379], x - 1, y));
		assertEquals(0, Play.pixel(canvas.images[379], x, y));
		canvas.setStyle(BaseCanvas.styles[5]);
		int bottom = canvas.designHeight - 10;
		// With HCENTER | BOTTOM, the yellow text must fall within one style height above the
		// bottom line.
		canvas.drawLinesAligned(new ListItem[] { new ListItem("W") }, canvas.centerX, bottom, Graphics.HCENTER | Graphics.BOTTOM, 0, 1);
		assertTrue(Play.count(canvas.images[379], 0xffe040, bottom - canvas.currentStyle.height, bottom) > 0);
		// The clip is reset so later drawing on the shared canvas is not cut off.
		canvas.resetClip();
	}
}
