import javax.microedition.lcdui.Image;

/**
 * A 3x3 colour matrix in 1024ths: the rows give red, green and blue from the pixel's red, green and
 * blue.
 */
final class ImageFilter {
	private int[] matrix;

	ImageFilter(int rr, int rg, int rb, int gr, int gg, int gb, int br, int bg, int bb) {
		// 1024 stands for 1.0, so (1024, 0, 0, 0, 1024, 0, 0, 0, 1024) leaves colours as they are.
		matrix = new int[] { rr, rg, rb, gr, gg, gb, br, bg, bb };
	}

	// the filtered copy of the image, its alpha kept
	final Image apply(Image image) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] rgb = new int[width * height];
		image.getRGB(rgb, 0, width, 0, 0, width, height);
		for (int i = 0; i < rgb.length; i++) {
			int p = rgb[i];
			int r = p >> 16 & 0xff;
			int g = p >> 8 & 0xff;
			int b = p & 0xff;
			rgb[i] = p & 0xff000000 | channel(0, r, g, b) << 16 | channel(3, r, g, b) << 8 | channel(6, r, g, b);
		}
		return Image.createRGBImage(rgb, width, height, true);
	}

	private int channel(int row, int r, int g, int b) {
		// The sum is shifted, since + binds tighter than >>. Red 200 with rr 512 gives 100, and
		// results above 255 are capped.
		return Math.min(255, matrix[row] * r + matrix[row + 1] * g + matrix[row + 2] * b >> 10);
	}
}
