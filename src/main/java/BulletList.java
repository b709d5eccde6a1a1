/**
 * The enemies' bullets.
 */
final class BulletList extends SpriteList {
	/**
	 * Each bullet that meets the ship costs a life, blinks the last heart and flashes the screen, and
	 * sparks; at no lives the ship explodes and its state is 2.
	 */
	final void checkCollisions() {
		GameScreen game = Shot.game;
		PlayerShip player = game.player;
		if (player.getState() == 2) {
			return;
		}
		Rect ship = player.getHitbox();
		// Goes downward because bullet.remove() takes the bullet out of items, which would shift
		// the indices still to come.
		for (int i = items.size() - 1; i >= 0; i--) {
			Shot bullet = (Shot) items.elementAt(i);
			if (bullet.getHitbox().intersects(ship)) {
				bullet.remove();
				game.blinkTimer = 40;
				game.flashTimer = 32;
				if (--player.lives <= 0) {
					player.state = 2;
					game.explodeHuge(player.x, player.y);
					// A dead ship takes no more hits and makes no spark this tick.
					return;
				}
				game.spawnSpark(player.x, player.y);
			}
		}
	}
}
