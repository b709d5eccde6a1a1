/**
 * An enemy. Its kind, 0 to 4, picks its 15 tinted frames (from slot 293 + 15 * kind), its score and
 * its explosion.
 */
final class Enemy extends Shot {
	// 0 while it comes in above the screen, 1 once it can be hit
	int state;

	int hitPoints;

	private int kind;

	private int frame;

	Enemy(int kind, double x, double y, double vx, double vy, int hitPoints) {
		super(x, y, vx, vy, 293 + 15 * kind);
		this.kind = kind;
		this.hitPoints = hitPoints;
	}

	// Turns at the sides, and now and then fires at the ship.
	final void update() {
		super.update();
		// Within 8 pixels of either side, the horizontal speed flips, so the enemy bounces.
		if (x < 8 || x > BaseCanvas.canvas.designWidth - 8) {
			vx = -vx;
		}
		frame = (frame + 1) % 15;
		slot = 293 + 15 * kind + frame;
		state = y > 0 ? 1 : 0;
		PlayerShip player = game.player;
		double dx = player.x - x;
		double dy = player.y - y;
		// Fires only once on screen and only while the ship is below it, about one tick in 100.
		if (state > 0 && dy > 0 && BaseCanvas.engine.nextInt(100) == 0) {
			// d is positive here because dy > 0. Bullets move 2.5 a tick toward the ship: dx 30
			// and dy 40 give d 50 and a velocity of (1.5, 2.0).
			double d = Math.sqrt(dx * dx + dy * dy);
			game.bullets.add(new Shot(x, y, 2.5 * dx / d, 2.5 * dy / d, 24));
		}
	}

	final void destroy() {
		game.player.score += 100 * (kind + 1);
		BaseCanvas.sound.play(10);
		switch (kind) {
			case 0 :
				game.explodeSmall(x, y);
				break;
			case 1 :
				game.explodeMedium(x, y);
				break;
			case 2 :
				game.explodeLarge(x, y);
				break;
			case 3 :
				game.explodeWide(x, y);
				break;
			default :
				// Kind 4, and any higher kind, explodes huge and scores 500 or more.
				game.explodeHuge(x, y);
				break;
		}
	}
}
