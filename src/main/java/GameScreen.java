/*
 * Runs one play session of a shooting game. onEnter loads the splash images and a starfield.
 * update then advances a phase value through 0 (splash), 1 (load gameplay assets), 2 (play), 3
 * (stage cleared) and 4 (ship lost), while screenState 3 and 4 handle modal message prompts
 * outside that machine. Phase 1 creates the track of enemies, shots, bullets, effects, background
 * and player, and startStage resets them for each stage. render and drawGameplay draw whatever the
 * current phase shows. The pause menu built by showPauseMenu reports back through onMenuChoice and
 * onMenuAction, and releaseResources drops the objects and image slots loaded earlier.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class GameScreen extends BaseCanvas implements MenuListener
{

	/**
	 * Set to 1.0 when gameplay starts and multiplied by 0.965 on each stage change, so after two
	 * stages it is about 0.931.
	 */
	double scrollSpeed;
	/**
	 * Copy of the player's score taken by releaseResources, or 0 when no player was ever created.
	 */
	int savedScore;
	/**
	 * Zero-based stage counter: stage % 4 picks the scrolling tile, stage % 3 picks the music
	 * theme, and the HUD shows stage + 1.
	 */
	int stage;
	PlayerShip player;
	SpriteList effects;
	BulletList bullets;
	Track track;
	SpriteList shots;
	/**
	 * Current step of the phase machine in update and render, from 0 (splash) to 4 (ship lost).
	 */
	private int phase;
	/**
	 * Engine tick at which the current phase moves on: 450 ticks after onEnter for the splash, 50
	 * after a wave is cleared, 100 after the ship is lost.
	 */
	private int nextTick;
	/**
	 * Counts down once per update while the fader is idle; while its bit 4 is set, the last heart
	 * is hidden.
	 */
	int blinkTimer;
	/**
	 * Counts down once per drawGameplay call and makes the centered overlay sprite 370 blink.
	 */
	int flashTimer;
	private boolean scrolling = false;
	/**
	 * Kept in the range 0 to tileSize by drawGameplay, which wraps it once it reaches a full tile.
	 */
	private double scrollOffset;
	private double scrollStep;
	private double tileSize;
	private Background background;
	private Starfield starfield;
	/**
	 * Sound id chosen by startStage and replayed by resumeStage when the pause menu is closed.
	 */
	private int levelSound;

	public final void onEnter()
	{
		screenState = 0;
		menuOpen = false;
		flashTimer = 0;
		// Slots 1 to 3 are freed and the collector is run before the backdrop load, so that load
		// happens after that memory is released.
		canvas.unloadImage(1);
		canvas.unloadImage(2);
		canvas.unloadImage(3);
		GameEngine.collectGarbage();
		loadBackground(378, 2130707248);
		GameEngine.collectGarbage();
		// Only when initFromImage returns true is text 33 wrapped to width toRefX(380) and drawn
		// centered onto the panel.
		if (canvas.initFromImage())
		{
			canvas.setStyle(styles[2]);
			ListItem[] lines = engine.getText(33).wrap(canvas.toRefX(380),
					canvas.currentStyle);
			// Panel height is the wrapped lines plus toDstY(80) padding, e.g. 4 lines of 20 give
			// 80 plus the padding.
			setPanelHeight(lines.length * canvas.currentStyle.lineHeight + canvas.toDstY(80));
			canvas.drawLines(lines, canvas.centerX, canvas.centerY);
		}
		// Slots 371 to 374 are the large-star sprites that render picks in phase 0 as j + 371.
		canvas.loadImageSlot(371, 2130706992);
		canvas.loadImageSlot(372, 2130707008);
		canvas.loadImageSlot(373, 2130707024);
		canvas.loadImageSlot(374, 2130707040);
		// Loads slots 157 to 246 as three blocks of 30 (157-186, 187-216, 217-246), interleaved in
		// load order; releaseResources frees the same three ranges.
		canvas.loadImageSlot(157, 2130706865);
		canvas.loadImageSlot(187, 2130706897);
		canvas.loadImageSlot(217, 2130706929);
		canvas.loadImageSlot(158, 2130706866);
		canvas.loadImageSlot(159, 2130706867);
		canvas.loadImageSlot(160, 2130706868);
		canvas.loadImageSlot(161, 2130706869);
		canvas.loadImageSlot(162, 2130706870);
		canvas.loadImageSlot(163, 2130706871);
		canvas.loadImageSlot(164, 2130706872);
		canvas.loadImageSlot(165, 2130706873);
		canvas.loadImageSlot(166, 2130706874);
		canvas.loadImageSlot(167, 2130706875);
		canvas.loadImageSlot(168, 2130706876);
		canvas.loadImageSlot(169, 2130706877);
		canvas.loadImageSlot(170, 2130706878);
		canvas.loadImageSlot(171, 2130706879);
		canvas.loadImageSlot(188, 2130706898);
		canvas.loadImageSlot(189, 2130706899);
		canvas.loadImageSlot(190, 2130706900);
		canvas.loadImageSlot(191, 2130706901);
		canvas.loadImageSlot(192, 2130706902);
		canvas.loadImageSlot(193, 2130706903);
		canvas.loadImageSlot(194, 2130706904);
		canvas.loadImageSlot(195, 2130706905);
		canvas.loadImageSlot(196, 2130706906);
		canvas.loadImageSlot(197, 2130706907);
		canvas.loadImageSlot(198, 2130706908);
		canvas.loadImageSlot(199, 2130706909);
		canvas.loadImageSlot(200, 2130706910);
		canvas.loadImageSlot(201, 2130706911);
		canvas.loadImageSlot(218, 2130706930);
		canvas.loadImageSlot(219, 2130706931);
		canvas.loadImageSlot(220, 2130706932);
		canvas.loadImageSlot(221, 2130706933);
		canvas.loadImageSlot(222, 2130706934);
		canvas.loadImageSlot(223, 2130706935);
		canvas.loadImageSlot(224, 2130706936);
		canvas.loadImageSlot(225, 2130706937);
		canvas.loadImageSlot(226, 2130706938);
		canvas.loadImageSlot(227, 2130706939);
		canvas.loadImageSlot(228, 2130706940);
		canvas.loadImageSlot(229, 2130706941);
		canvas.loadImageSlot(230, 2130706942);
		canvas.loadImageSlot(231, 2130706943);
		canvas.loadImageSlot(172, 2130706880);
		canvas.loadImageSlot(173, 2130706881);
		canvas.loadImageSlot(174, 2130706882);
		canvas.loadImageSlot(175, 2130706883);
		canvas.loadImageSlot(176, 2130706884);
		canvas.loadImageSlot(177, 2130706885);
		canvas.loadImageSlot(178, 2130706886);
		canvas.loadImageSlot(179, 2130706887);
		canvas.loadImageSlot(180, 2130706888);
		canvas.loadImageSlot(181, 2130706889);
		canvas.loadImageSlot(182, 2130706890);
		canvas.loadImageSlot(183, 2130706891);
		canvas.loadImageSlot(184, 2130706892);
		canvas.loadImageSlot(185, 2130706893);
		canvas.loadImageSlot(186, 2130706894);
		canvas.loadImageSlot(202, 2130706912);
		canvas.loadImageSlot(203, 2130706913);
		canvas.loadImageSlot(204, 2130706914);
		canvas.loadImageSlot(205, 2130706915);
		canvas.loadImageSlot(206, 2130706916);
		canvas.loadImageSlot(207, 2130706917);
		canvas.loadImageSlot(208, 2130706918);
		canvas.loadImageSlot(209, 2130706919);
		canvas.loadImageSlot(210, 2130706920);
		canvas.loadImageSlot(211, 2130706921);
		canvas.loadImageSlot(212, 2130706922);
		canvas.loadImageSlot(213, 2130706923);
		canvas.loadImageSlot(214, 2130706924);
		canvas.loadImageSlot(215, 2130706925);
		canvas.loadImageSlot(216, 2130706926);
		canvas.loadImageSlot(232, 2130706944);
		canvas.loadImageSlot(233, 2130706945);
		canvas.loadImageSlot(234, 2130706946);
		canvas.loadImageSlot(235, 2130706947);
		canvas.loadImageSlot(236, 2130706948);
		canvas.loadImageSlot(237, 2130706949);
		canvas.loadImageSlot(238, 2130706950);
		canvas.loadImageSlot(239, 2130706951);
		canvas.loadImageSlot(240, 2130706952);
		canvas.loadImageSlot(241, 2130706953);
		canvas.loadImageSlot(242, 2130706954);
		canvas.loadImageSlot(243, 2130706955);
		canvas.loadImageSlot(244, 2130706956);
		canvas.loadImageSlot(245, 2130706957);
		canvas.loadImageSlot(246, 2130706958);
		// The starfield must exist before the first render, because phase 0 reads its depth, xs,
		// ys and colors arrays every frame.
		starfield = new Starfield();
		starfield.init(500);
		sound.stop();
		sound.play(2, 1);
		// init members
		nextTick = engine.ticks + 450;
		blinkTimer = 0;
		phase = 0;
	}

	public final void update()
	{
		switch (screenState)
		{
			case 3:
				// In screenState 3, reached after quitting an untimed game, confirm resumes the
				// stage and back leaves for screen 2; input is ignored while a fade runs.
				if (!fader.active)
				{
					if (engine.confirmKeyState == 2)
					{
						screenState = 0;
						resumeStage();
						return;
					}
					if (engine.backKeyState == 2)
					{
						switchScreen(2);
						return;
					}
				}
				break;
			case 4:
				// In screenState 4, reached when time runs out or the target stage is done,
				// confirm leaves for screen 2. Back hands url to the platform and exits; if that
				// request throws, the screen stays as it is.
				if (!fader.active)
				{
					if (engine.confirmKeyState == 2)
					{
						screenState = 0;
						switchScreen(2);
						return;
					}
					if (engine.backKeyState == 2)
					{
						try
						{
							engine.midlet.platformRequest(url);
							engine.exit();
							return;
						}
						catch (Exception e)
						{
							return;
						}
					}
				}
				break;
			default:
				// While the pause menu is open, the phase machine is frozen. During a fade, not
				// even the menu is updated and blinkTimer does not count down.
				if (menuOpen)
				{
					if (!fader.active)
					{
						updateMenu();
						return;
					}
					break;
				}
				switch (phase)
				{
					// splash screen with the starfield
					case 0: {
						dirty = true;
						updateBackdrop();
						// The starfield offset is kept in the range 0 to 1: with offset 0.98 and
						// speed 0.05 it becomes 1.03, then wraps to 0.03.
						starfield.offset += starfield.speed;
						if (starfield.offset >= 1.0F)
							starfield.offset -= 1.0F;
						// The splash ends on fire key state 1, pointer state 1, or the 450-tick
						// timeout, but only once no fade is running.
						if (!fader.active && (engine.fireKeyState == 1 || engine.pointerState == 1 || nextTick <= engine.ticks))
						{
							canvas.loadImageSlot(375, 2130707200);
							canvas.unloadImage(379);
							showMessage(engine.getText(6), false, false);
							phase = 1;
						}
						return;
					}
					// load gameplay resources and start the first stage
					case 1: {
						canvas.unloadImage(379);
						sound.stop();
						// Everything loads within this single update call; the objects below are
						// created before startStage because it resets all of them.
						canvas.loadSheet(14, 5, 2130706688);
						canvas.loadSheet(19, 2, 2130706704);
						canvas.loadSheet(21, 3, 2130706720);
						canvas.loadImageSlot(24, 2130706736);
						canvas.loadImageSlot(25, 2130706737);
						canvas.loadImageSlot(26, 2130706738);
						canvas.loadImageSlot(40, 2130706743);
						canvas.loadImageSlot(41, 2130706744);
						canvas.loadSheet(249, 12, 2130706768);
						canvas.loadImageSlot(261, 2130706786);
						canvas.loadImageSlot(262, 2130706787);
						canvas.loadSheet(263, 14, 2130706745);
						canvas.loadSheet(277, 8, 2130706752);
						// Slot 285 gets a filtered copy of the same 8-frame resource that is
						// loaded unfiltered into slot 277.
						canvas.loadSheetFiltered(285, 8, 2130706752, new ImageFilter(512, 512, 0, 0, 1024, 0, 1024, 0, 1024));
						canvas.loadImageSlot(368, 2130706784);
						canvas.loadImageSlot(248, 2130706773);
						canvas.loadImageSlot(247, 2130706770);
						canvas.loadImageSlot(370, 2130706981);
						canvas.loadImageSlot(369, 2130706976);
						canvas.loadImageSlot(380, 2130707456);
						loadTintedSprites();
						canvas.loadSheet(27, 10, 2130706739);
						canvas.loadImageSlot(37, 2130706740);
						canvas.loadImageSlot(38, 2130706741);
						canvas.loadImageSlot(39, 2130706742);
						loadHudSprites();
						background = new Background();
						effects = new SpriteList();
						bullets = new BulletList();
						track = new Track();
						shots = new SpriteList();
						player = new PlayerShip();
						fader.fadeIn();
						scrollSpeed = 1.0;
						stage = 0;
						// startStage also moves the phase to 2, so this branch runs only once.
						startStage();
						// start the time limit
						if (timed)
						{
							// The deadline is the current time plus timeLimit * 1000, so a limit
							// of 90 puts it 90000 later. A limit of 0 or less gives
							// Long.MAX_VALUE, which never passes.
							if (timeLimit > 0)
							{
								deadline = GameEngine.currentTime()
										+ timeLimit * 1000;
								return;
							}
							deadline = Long.MAX_VALUE;
						}
						return;
					}
					// gameplay
					case 2: {
						if (fader.active)
							break;
						if (timed && GameEngine.currentTime() > deadline)
						{
							sound.stop();
							screenState = 4;
							showMessage(engine.getText(53), true, true);
							dirty = true;
							return;
						}
						// Order within a tick: track and enemies move first, then shots, bullets
						// and the player, then bullet collisions, and only then do player shots
						// hit enemies.
						track.update();
						track.updateEnemies();
						shots.update();
						bullets.update();
						player.update();
						bullets.checkCollisions();
						// hit the enemies with the player's shots
						boolean waveCleared;
						int n = track.items.size();
						if (n > 0)
						{
							n--;
							// Enemies are scanned from last to first, so removeElementAt(n) never
							// shifts an enemy that is still unvisited. Each PlayerShot that
							// overlaps an enemy with state > 0 costs it one hit point. An enemy
							// with 2 hit points hit by two shots in one tick spawns 6 sparks on
							// the first hit and is destroyed on the second. A kill also ends the
							// whole scan for this tick.
							enemies: for (; n >= 0; n--)
							{
								Enemy enemy = (Enemy) track.items.elementAt(n);
								if (enemy.state > 0)
								{
									Rect bounds = enemy.getHitbox();
									Vector shotItems = shots.items;
									for (int k = 0; k < shotItems.size(); k++)
									{
										Object item = shotItems.elementAt(k);
										if (item instanceof PlayerShot)
										{
											Shot shot = (Shot) item;
											if (bounds.intersects(shot.getHitbox()))
											{
												if (--enemy.hitPoints <= 0)
												{
													enemy.destroy();
													track.items.removeElementAt(n);
													shot.remove();
													break enemies;
												}
												spawnBurst(shot.x, shot.y, 6, 1, 0);
												shot.remove();
											}
										}
									}
								}
							}
							waveCleared = false;
						}
						else
							waveCleared = track.nextWave < 0;
						if (waveCleared)
						{
							phase = 3;
							nextTick = engine.ticks + 50;
						}
						// ship death
						if (player.getState() == 2)
						{
							phase = 4;
							nextTick = engine.ticks + 100;
							canvas.loadImageSlot(369, 2130706976);
							sound.play(9);
						}
						effects.update();
						if (engine.backKeyState == 2)
							showPauseMenu();
						break;
					}
					// stage cleared, move to the next one
					case 3: {
						// After a wave is cleared, the world keeps moving for 50 ticks and the
						// pause menu stays reachable.
						if (fader.active)
							break;
						track.update();
						track.updateEnemies();
						shots.update();
						bullets.update();
						player.update();
						bullets.checkCollisions();
						effects.update();
						if (engine.ticks >= nextTick)
						{
							// In timed mode, finishing targetStage ends the game with text 53
							// instead of loading a new stage.
							if (timed && targetStage == stage)
							{
								sound.stop();
								screenState = 4;
								showMessage(engine.getText(53), true, true);
								dirty = true;
								break;
							}
							fader.fadeIn();
							scrollSpeed *= 0.965;
							// The old tile slot must be freed before ++stage, because tileSlots is
							// indexed by the stage that is ending.
							canvas.unloadImage(tileSlots[stage % 4]);
							++stage;
							startStage();
							break;
						}
						if (engine.backKeyState == 2)
							showPauseMenu();
						break;
					}
					// player death
					case 4: {
						if (fader.active)
							break;
						// The player is neither updated nor drawn in this phase; the rest of the
						// world keeps running for 100 ticks.
						track.update();
						track.updateEnemies();
						shots.update();
						bullets.update();
						effects.update();
						if (engine.ticks >= nextTick)
						{
							// A score of at least scoreTable[5] leads to screen 9, and any lower
							// score to screen 2.
							if (player.score < GameConstants.scoreTable[5])
							{
								switchScreen(2);
								return;
							}
							switchScreen(9);
							return;
						}
						break;
					}
					default: {
						break;
					}
				}
				// Phases 0 and 1 return before reaching here, so blinkTimer counts down only in
				// phases 2 to 4.
				if (!fader.active && blinkTimer > 0)
					--blinkTimer;
				break;
		}
	}

	/**
	 * Loads 15 base images into 293 to 307, then four filtered copies of the same resources into
	 * blocks of 15: 308, 323, 338 and 353. unloadTintedSprites frees exactly these five blocks.
	 */
	public static void loadTintedSprites()
	{
		canvas.loadImageSlot(293, 2130706753);
		canvas.loadImageSlot(294, 2130706754);
		canvas.loadImageSlot(295, 2130706755);
		canvas.loadImageSlot(296, 2130706756);
		canvas.loadImageSlot(297, 2130706757);
		canvas.loadImageSlot(298, 2130706758);
		canvas.loadImageSlot(299, 2130706759);
		canvas.loadImageSlot(300, 2130706760);
		canvas.loadImageSlot(301, 2130706761);
		canvas.loadImageSlot(302, 2130706762);
		canvas.loadImageSlot(303, 2130706763);
		canvas.loadImageSlot(304, 2130706764);
		canvas.loadImageSlot(305, 2130706765);
		canvas.loadImageSlot(306, 2130706766);
		canvas.loadImageSlot(307, 2130706767);
		// Each filter is applied to the same 15 resources in the same order, so slot 293 + i + 15
		// * k holds copy k of the image in slot 293 + i. For example, slot 340 (338 + 2) is the
		// yellow copy of slot 295.
		ImageFilter greenTint = new ImageFilter(0, 1024, 0, 1024, 0, 0, 0, 1024, 0);
		canvas.loadImageFiltered(308, 2130706753, greenTint);
		canvas.loadImageFiltered(309, 2130706754, greenTint);
		canvas.loadImageFiltered(310, 2130706755, greenTint);
		canvas.loadImageFiltered(311, 2130706756, greenTint);
		canvas.loadImageFiltered(312, 2130706757, greenTint);
		canvas.loadImageFiltered(313, 2130706758, greenTint);
		canvas.loadImageFiltered(314, 2130706759, greenTint);
		canvas.loadImageFiltered(315, 2130706760, greenTint);
		canvas.loadImageFiltered(316, 2130706761, greenTint);
		canvas.loadImageFiltered(317, 2130706762, greenTint);
		canvas.loadImageFiltered(318, 2130706763, greenTint);
		canvas.loadImageFiltered(319, 2130706764, greenTint);
		canvas.loadImageFiltered(320, 2130706765, greenTint);
		canvas.loadImageFiltered(321, 2130706766, greenTint);
		canvas.loadImageFiltered(322, 2130706767, greenTint);
		ImageFilter purpleTint = new ImageFilter(819, 0, 0, 204, 0, 716, 1024, 0,
				819);
		canvas.loadImageFiltered(323, 2130706753, purpleTint);
		canvas.loadImageFiltered(324, 2130706754, purpleTint);
		canvas.loadImageFiltered(325, 2130706755, purpleTint);
		canvas.loadImageFiltered(326, 2130706756, purpleTint);
		canvas.loadImageFiltered(327, 2130706757, purpleTint);
		canvas.loadImageFiltered(328, 2130706758, purpleTint);
		canvas.loadImageFiltered(329, 2130706759, purpleTint);
		canvas.loadImageFiltered(330, 2130706760, purpleTint);
		canvas.loadImageFiltered(331, 2130706761, purpleTint);
		canvas.loadImageFiltered(332, 2130706762, purpleTint);
		canvas.loadImageFiltered(333, 2130706763, purpleTint);
		canvas.loadImageFiltered(334, 2130706764, purpleTint);
		canvas.loadImageFiltered(335, 2130706765, purpleTint);
		canvas.loadImageFiltered(336, 2130706766, purpleTint);
		canvas.loadImageFiltered(337, 2130706767, purpleTint);
		ImageFilter yellowTint = new ImageFilter(1024, 512, 1024, 921, 1024, 0, 0,
				204, 1024);
		canvas.loadImageFiltered(338, 2130706753, yellowTint);
		canvas.loadImageFiltered(339, 2130706754, yellowTint);
		canvas.loadImageFiltered(340, 2130706755, yellowTint);
		canvas.loadImageFiltered(341, 2130706756, yellowTint);
		canvas.loadImageFiltered(342, 2130706757, yellowTint);
		canvas.loadImageFiltered(343, 2130706758, yellowTint);
		canvas.loadImageFiltered(344, 2130706759, yellowTint);
		canvas.loadImageFiltered(345, 2130706760, yellowTint);
		canvas.loadImageFiltered(346, 2130706761, yellowTint);
		canvas.loadImageFiltered(347, 2130706762, yellowTint);
		canvas.loadImageFiltered(348, 2130706763, yellowTint);
		canvas.loadImageFiltered(349, 2130706764, yellowTint);
		canvas.loadImageFiltered(350, 2130706765, yellowTint);
		canvas.loadImageFiltered(351, 2130706766, yellowTint);
		canvas.loadImageFiltered(352, 2130706767, yellowTint);
		ImageFilter blueTint = new ImageFilter(0, 0, 0, 512, 512, 0, 1024, 0,
				1024);
		canvas.loadImageFiltered(353, 2130706753, blueTint);
		canvas.loadImageFiltered(354, 2130706754, blueTint);
		canvas.loadImageFiltered(355, 2130706755, blueTint);
		canvas.loadImageFiltered(356, 2130706756, blueTint);
		canvas.loadImageFiltered(357, 2130706757, blueTint);
		canvas.loadImageFiltered(358, 2130706758, blueTint);
		canvas.loadImageFiltered(359, 2130706759, blueTint);
		canvas.loadImageFiltered(360, 2130706760, blueTint);
		canvas.loadImageFiltered(361, 2130706761, blueTint);
		canvas.loadImageFiltered(362, 2130706762, blueTint);
		canvas.loadImageFiltered(363, 2130706763, blueTint);
		canvas.loadImageFiltered(364, 2130706764, blueTint);
		canvas.loadImageFiltered(365, 2130706765, blueTint);
		canvas.loadImageFiltered(366, 2130706766, blueTint);
		canvas.loadImageFiltered(367, 2130706767, blueTint);
	}

	public static void unloadTintedSprites()
	{
		// Each range here is inclusive and matches one block of 15 loaded by loadTintedSprites.
		canvas.unloadRange(293, 307);
		canvas.unloadRange(308, 322);
		canvas.unloadRange(323, 337);
		canvas.unloadRange(338, 352);
		canvas.unloadRange(353, 367);
	}

	public static void loadHudSprites()
	{
		// The start slots are spaced by the frame counts: 42 + 35 = 77, 77 + 35 = 112 and 112 + 32
		// = 144, where the single images begin.
		canvas.loadSheet(42, 35, 2130706800);
		canvas.loadSheet(77, 35, 2130706816);
		canvas.loadSheet(112, 32, 2130706832);
		canvas.loadImageSlot(144, 2130706833);
		canvas.loadImageSlot(145, 2130706834);
		canvas.loadImageSlot(146, 2130706835);
		canvas.loadImageSlot(147, 2130706836);
		canvas.loadImageSlot(148, 2130706837);
		canvas.loadImageSlot(149, 2130706838);
		canvas.loadImageSlot(150, 2130706839);
		canvas.loadImageSlot(151, 2130706840);
		canvas.loadImageSlot(152, 2130706841);
		canvas.loadImageSlot(153, 2130706842);
		canvas.loadSheet(154, 3, 2130706864);
		ImageFilter redTint = new ImageFilter(1024, 512, 512, 0, 0, 0, 0, 0,
				512);
		// Red copies of sheet 77 and sheet 154 go to 381 and 416, and 381 + 35 = 416 keeps these
		// blocks next to each other too.
		canvas.loadSheetFiltered(381, 35, 2130706816, redTint);
		canvas.loadSheetFiltered(416, 3, 2130706864, redTint);
	}

	public static void unloadHudSprites()
	{
		// Sheets are freed by their first slot; the ten single images are freed as the range 144
		// to 153.
		canvas.unloadImage(42);
		canvas.unloadImage(77);
		canvas.unloadImage(112);
		canvas.unloadRange(144, 153);
		canvas.unloadImage(154);
		canvas.unloadImage(381);
		canvas.unloadImage(416);
	}

	private void showPauseMenu()
	{
		menuOpen = true;
		// Passing this screen as the listener routes selections to onMenuChoice and onMenuAction.
		menu menu = createMenu(6,
				canvas.designHeight * 4 / 5, this);
		// add menu entries
		menu.add(new MenuItem(engine.getText(28), actionItemStyle));
		// The on/off choice starts at index 0 when sound is enabled and at 1 when it is disabled.
		int soundChoice = 0;
		if (!sound.enabled)
			soundChoice = 1;
		menu.add(new MenuItem(new ListItem[] { engine.getText(13), engine.getText(14) }, choiceItemStyle,
				true, soundChoice));
		// The volume choice starts at volume / 10 - 1, clamped at 0: volume 70 selects index 6
		// (text 21), and volume 5 selects index 0.
		menu.add(new MenuItem(
				new ListItem[]
						{ engine.getText(15), engine.getText(16), engine.getText(17), engine.getText(18), engine.getText(19), engine.getText(20),
								engine.getText(21), engine.getText(22), engine.getText(23), engine.getText(24) }, choiceItemStyle, false, Math.max(sound.volume / 10 - 1, 0)));
		menu.add(new MenuItem(engine.getText(29), actionItemStyle));
		menu.select(0);
		canvas.resetClip();
		// The panel height is the menu height plus toDstY(100) of padding.
		setPanelHeight(menu.height + canvas.toDstY(100));
		showMenu(menu);
		menu.show();
		sound.stop();
		sound.play(8);
	}

	public final void releaseResources()
	{
		// keep the player's score
		if (player != null)
		{
			// The score is kept after the player object is dropped.
			savedScore = player.score;
			player = null;
		}
		else
			savedScore = 0;
		// cleanup objects
		effects = null;
		bullets = null;
		track = null;
		shots = null;
		background = null;
		starfield = null;
		// unbind sprites
		canvas.unloadImage(14);
		canvas.unloadImage(19);
		canvas.unloadImage(21);
		canvas.unloadRange(24, 26);
		canvas.unloadRange(40, 41);
		canvas.unloadImage(27);
		canvas.unloadRange(37, 39);
		unloadHudSprites();
		// These three ranges free the 90 slots loaded in onEnter from 157 to 246.
		canvas.unloadRange(157, 186);
		canvas.unloadRange(187, 216);
		canvas.unloadRange(217, 246);
		canvas.unloadImage(249);
		canvas.unloadRange(261, 262);
		canvas.unloadImage(263);
		canvas.unloadImage(277);
		canvas.unloadImage(285);
		unloadTintedSprites();
		canvas.unloadImage(368);
		canvas.unloadImage(248);
		canvas.unloadImage(247);
		canvas.unloadImage(369);
		canvas.unloadImage(370);
		canvas.unloadImage(375);
		canvas.unloadImage(376);
		canvas.unloadImage(377);
		canvas.unloadImage(378);
		canvas.unloadImage(380);
		canvas.unloadRange(371, 374);
		GameEngine.collectGarbage();
		// Only when moving to screen 2 or 9 does sound 1 start, with -1, the same second argument
		// startStage uses for stage music.
		if (nextScreen == 2
				|| nextScreen == 9)
		{
			sound.stop();
			sound.play(1, -1);
		}
		// clear out canvas buffers
		canvas.createBlankImage(canvas.designWidth,
				canvas.designHeight);
	}

	public final void onShow()
	{
	}

	public final void onHide()
	{
	}

	public final void render()
	{
		// Message screens redraw the backdrop only when dirty is set.
		if (screenState != 0)
		{
			if (dirty)
			{
				drawBackdrop();
				return;
			}
		}
		else
		{
			if (menuOpen)
			{
				// draw gameplay behind the menu
				if (dirty)
				{
					drawGameplay();
					dimScreen(overlayColor, overlayAlpha, overlayMode);
				}
				drawMenu();
				return;
			}
			switch (phase)
			{
				// splash screen starfield
				case 0: {
					float xc = canvas.centerX;
					float yc = canvas.centerY;
					for (int i = 0; i < starfield.count; i++)
					{
						// Each star's distance is its depth minus the travel offset, and its
						// screen position is scaled by 200 / da around the center. At da 0.5 the
						// scale is 400 and j = 320 - 128 = 192, so a point in color 192 is drawn.
						// At da 0.1, j = 294, so k becomes 294 - 256 = 38 and 38 >> 5 = 1 picks
						// sprite 372.
						float da = starfield.depth[i] - starfield.offset;
						// only stars between the eye and the far plane
						if (da > 0.0F && da < 1.0F)
						{
							float scale = 200.0F / da;
							float px = xc + starfield.xs[i] * scale;
							float py = yc + starfield.ys[i] * scale;
							int j = (int) (320.0F - da * 256.0F);
							int k = j > 1 ? j : 1;
							if (k < 256)
							{
								canvas.setColor(starfield.colors[k]);
								canvas.drawPoint(px, py);
							}
							else
							{
								k -= 256;
								j = k >> 5;
								j = j < 3 ? j : 3;
								canvas.drawSpriteAnchored(j + 371,
										(int) px, (int) py, Graphics.HCENTER | Graphics.VCENTER);
							}
						}
					}
					return;
				}
				case 1:
					drawBackdrop();
					return;
				case 2:
				case 3:
					drawGameplay();
					return;
				case 4:
					drawGameplay();
					canvas.drawSpriteAnchored(369, canvas.centerX,
							canvas.centerY, Graphics.HCENTER | Graphics.VCENTER);
					break;
				default:
					break;
			}
		}
	}

	private void drawGameplay()
	{
		// tiled scrolling background
		for (int i = (int) (scrollOffset - tileSize); i < canvas.designHeight; i += tileSize)
			canvas.drawSprite(canvas.backgroundIndex, 0, i);
		// The scroll advances once per call to this method, so it moves with the number of frames
		// drawn.
		if (scrolling)
		{
			scrollOffset += scrollStep;
			if (scrollOffset >= tileSize)
				scrollOffset -= tileSize;
		}
		background.update();
		background.draw();
		track.draw();
		bullets.draw();
		shots.draw();
		if (phase != 4)
			player.draw();
		effects.draw();
		// blinking overlay
		if (flashTimer > 0 && (--flashTimer & 8) == 0)
			canvas.drawSpriteAnchored(370, canvas.centerX, canvas.centerY, Graphics.HCENTER | Graphics.VCENTER);
		// === stage info =======================================================
		canvas.setStyle(styles[0]);
		// The row's y is at least toDstY(15), or half a line plus toDstY(3) if that is larger.
		int rowY = Math.max(canvas.toDstY(15), (canvas.currentStyle.lineHeight >> 1)
				+ canvas.toDstY(3));
		int heartStep = canvas.getSpriteWidth(368) + 1;
		int i = 0;
		int lc = canvas.toRefX(16);
		// hearts, the last one blinks
		while (i < player.lives && i < 5)
		{
			if (i < player.lives - 1 || (blinkTimer & 4) == 0)
				canvas.drawSpriteAnchored(368, lc, rowY, Graphics.VCENTER | Graphics.LEFT);
			i++;
			lc += heartStep;
		}
		// score
		lc = canvas.toSrcY(rowY);
		canvas.drawSpriteScaled(247, 235, lc);
		canvas.drawTextScaled(new ListItem(player.score + ""),
				245, lc);
		// stage
		canvas.drawSpriteScaled(248, 432, lc);
		canvas.drawTextScaled(new ListItem((stage + 1) + ""),
				442, lc);
		canvas.drawSpriteAnchored(380, 0, canvas.designHeight, Graphics.LEFT | Graphics.BOTTOM);
	}

	public final boolean onMenuChoice(int code)
	{
		// Codes 0 and 13 are left to onMenuAction, and codes 1 and 2 toggle sound.
		switch (code)
		{
			case 0:
			case 13:
				break;
			case 1:
			case 2:
				sound.toggle();
				break;
			default:
			{
				// volume entries
				int v = code - 3 + 1;
				if (v > 0 && v <= 10)
				{
					sound.setVolume(v * 10);
				}
				break;
			}
		}
		return false;
	}

	public final boolean onMenuAction(menu menu, int action)
	{
		// Action 0 closes the menu and resumes play. Action 13 ends a timed game with text 53, or
		// otherwise opens the screenState 3 prompt with text 45. dirty is set so the message is
		// drawn on the next render.
		switch (action)
		{
			case 0:
				menu.active = false;
				menuOpen = false;
				sound.stop();
				resumeStage();
				return true;
			case 13:
				menu.active = false;
				menuOpen = false;
				if (timed)
				{
					sound.stop();
					screenState = 4;
					showMessage(engine.getText(53), true, true);
				}
				else
				{
					screenState = 3;
					showMessage(engine.getText(45), true, true);
				}
				dirty = true;
				return true;
			default:
				return false;
		}
	}

	public final boolean isPaused()
	{
		return false;
	}

	public final boolean isKeyRepeat(int keyCode)
	{
		return false;
	}

	private void resumeStage()
	{
		// dirty forces a full redraw, and the stage music restarts only when Settings.musicMode is
		// 0.
		dirty = true;
		if (Settings.musicMode == 0)
		{
			sound.play(levelSound, -1);
		}
	}

	public final int getLevelSound()
	{
		// Track mode 2 always uses sound 6; otherwise stages cycle through 3, 4 and 5, so stage 4
		// gives 3 + 1 = 4.
		if (track.mode == 2)
			return 6;
		// standard levels cycle through 3 themes
		return 3 + (stage % 3);
	}

	public final void onLeave()
	{
	}

	private void startStage()
	{
		// The stage's tile height becomes the scroll period, and scrolling restarts from offset 0
		// at 0.5 per frame.
		int tileSlot = tileSlots[stage % 4];
		canvas.loadImageSlot(tileSlot, tileResources[stage % 4]);
		// set scroll state
		tileSize = canvas.getSpriteHeight(tileSlot);
		canvas.backgroundIndex = tileSlot;
		scrolling = true;
		scrollOffset = 0;
		scrollStep = 0.5;
		background.init(200);
		// restart the enemy pattern of this stage
		track.items.removeAllElements();
		// Patterns repeat after trackPatterns.length stages. The first entry is read into
		// nextWave, which leaves patternIndex at 1.
		track.pattern = trackPatterns[stage % trackPatterns.length];
		track.patternIndex = 0;
		track.nextWave = track.pattern[track.patternIndex++];
		bullets.items.removeAllElements();
		effects.items.removeAllElements();
		shots.items.removeAllElements();
		player.reset();
		phase = 2;
		sound.stop();
		sound.play(7);
		// start stage music
		if (Settings.musicMode == 0)
		{
			levelSound = getLevelSound();
			// When stage % 19 is 3, 7, 11, 15 or 18, sound 6 replaces the theme: stage 7 uses 6,
			// while stage 8 uses 3 + 2 = 5.
			switch (stage % 19)
			{
				case 3:
				case 7:
				case 11:
				case 15:
				case 18:
					levelSound = 6;
					break;
				default:
					break;
			}
			// If the sound system is not ready yet, the music is scheduled through playDelayed
			// with 1745 instead of starting now.
			if (sound.ready)
			{
				sound.play(levelSound, -1);
				return;
			}
			sound.playDelayed(1745L, levelSound);
		}
	}

	private void spawnExplosion(double x, double y)
	{
		effects.add(new ExplosionParticle(x, y, explosionFrames, explosionBounds));
	}

	private void spawnBurst(double x, double y, int count, int type, int colorIndex)
	{
		// Each spark gets its own direction of engine.random() * 360.0.
		for (int i = 0; i < count; i++)
		{
			effects.add(new SparkParticle(x, y, engine.random() * 360.0, type, colorIndex));
		}
	}

	/**
	 * Adds one explosion particle, 32 type-0 sparks in color 2 and 12 type-1 sparks in color 1.
	 */
	public final void explodeLarge(double x, double y)
	{
		spawnExplosion(x, y);
		spawnBurst(x, y, 32, 0, 2);
		spawnBurst(x, y, 12, 1, 1);
	}

	public final void explodeSmall(double x, double y)
	{
		spawnExplosion(x, y);
		spawnBurst(x, y, 8, 0, 1);
	}

	public final void explodeMedium(double x, double y)
	{
		spawnExplosion(x, y);
		spawnBurst(x, y, 16, 0, 1);
	}

	public final void explodeWide(double x, double y)
	{
		spawnExplosion(x, y);
		spawnBurst(x, y, 24, 0, 2);
	}

	/**
	 * Adds one explosion particle, then the largest spark counts used here: 32 type-0 sparks in
	 * color 3 and 16 type-1 sparks in color 2.
	 */
	public final void explodeHuge(double x, double y)
	{
		spawnExplosion(x, y);
		spawnBurst(x, y, 32, 0, 3);
		spawnBurst(x, y, 16, 1, 2);
	}

	/**
	 * Unlike the explode methods, this adds no explosion particle, only 8 type-0 sparks in color
	 * 0.
	 */
	public final void spawnSpark(double x, double y)
	{
		spawnBurst(x, y, 8, 0, 0);
	}

}
