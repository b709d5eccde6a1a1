/**
 * Where the image of a resource id lies: 2130706480 is /img/7f000030.png.
 */
final class ResourcePaths {
	static String path(int id) {
		// Integer.toHexString gives lower case with no leading zeros.
		return "/img/" + Integer.toHexString(id) + ".png";
	}
}
