import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: makes the engine, the canvases, the text styles, the sound, the fader and the
 * two screens, shows the canvas and runs the engine's loop on a thread of its own.
 */
public final class ShooterMIDlet extends MIDlet {
	private boolean started;

	protected final void startApp() {
		// startApp runs again when the MIDlet comes back from pauseApp.
		if (started) {
			return;
		}
		started = true;
		BaseCanvas2.canvas = new ScreenCanvas();
		BaseCanvas.canvas = new SpriteCanvas();
		Font small = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Font medium = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		// 0 the stage info, 2 the messages, 5 the rows of the options screen
		BaseCanvas.styles = new TextStyle[] { new TextStyle(small, 0xffffff), null, new TextStyle(medium, 0xffffff), null, null,
				new TextStyle(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE), 0xffe040) };
		BaseCanvas.actionItemStyle = new TextStyle(medium, 0xffffff);
		BaseCanvas.choiceItemStyle = new TextStyle(medium, 0x80d0ff);
		BaseCanvas.sound = new Sound();
		BaseCanvas.fader = new Fader();
		// Null when the application descriptor has no Trial-URL.
		BaseCanvas.url = getAppProperty("Trial-URL");
		GameScreen game = new GameScreen();
		// Set before the engine is made and before any Shot exists, because sprites reach the game
		// through Shot.game.
		Shot.game = game;
		BaseCanvas.engine = new GameEngine(this, new OptionsScreen(), game);
		Display.getDisplay(this).setCurrent(BaseCanvas2.canvas);
		// The loop runs on its own thread so that startApp returns at once.
		new Thread(BaseCanvas.engine).start();
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		// The loop stops after the current tick, and all players are closed.
		BaseCanvas.engine.running = false;
		BaseCanvas.sound.stop();
	}
}
