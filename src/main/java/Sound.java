import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the sound resources /sound1.wav to /sound10.wav through MMAPI players: 1 the menu loop, 2
 * the splash, 3 to 5 the stage music, 6 the special stages, 7 the stage start, 8 the pause, 9 the
 * death, 10 an explosion. Where the device cannot play, nothing plays and the game goes on.
 */
final class Sound {
	boolean enabled = true;

	// 0 to 100
	int volume = 100;

	// whether players mix, so that the music can start while the stage start plays
	boolean ready = "true".equals(System.getProperty("supports.mixing"));

	private Vector players = new Vector();

	private Timer timer;

	final void play(int id) {
		play(id, 1);
	}

	// loops -1 plays for ever
	final void play(int id, int loops) {
		if (!enabled) {
			return;
		}
		// Closed players are dropped before each new one, so the list does not grow with finished
		// sounds.
		for (int i = players.size() - 1; i >= 0; i--) {
			if (((Player) players.elementAt(i)).getState() == Player.CLOSED) {
				players.removeElementAt(i);
			}
		}
		try {
			Player player = Manager.createPlayer(getClass().getResourceAsStream("/sound" + id + ".wav"), "audio/x-wav");
			// As in MMAPI, -1 loops for ever and 1 plays once.
			player.setLoopCount(loops);
			player.realize();
			players.addElement(player);
			setLevel(player);
			player.start();
		} catch (Exception exception) {
		}
	}

	final void playDelayed(long delay, final int id) {
		// Each call makes a new Timer. Only the last one is kept for stop to cancel.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				play(id, -1);
			}
		}, delay);
	}

	final void stop() {
		if (timer != null) {
			timer.cancel();
		}
		for (int i = 0; i < players.size(); i++) {
			((Player) players.elementAt(i)).close();
		}
		players.removeAllElements();
	}

	final void toggle() {
		enabled = !enabled;
		if (!enabled) {
			// Turning sound back on does not restart what was stopped.
			stop();
		}
	}

	final void setVolume(int volume) {
		this.volume = volume;
		for (int i = 0; i < players.size(); i++) {
			setLevel((Player) players.elementAt(i));
		}
	}

	private void setLevel(Player player) {
		VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
		if (control != null) {
			// Volume is 0 to 100, the range that VolumeControl.setLevel takes.
			control.setLevel(volume);
		}
	}
}
