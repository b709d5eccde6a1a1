/*
 * Keeps a table of numbered image slots and draws them to the current Graphics target, laid out
 * for a 320 by 240 design area. A slot holds either a whole image or one frame of a strip sheet,
 * found through frameSheetIndex. The draw methods use the image if present, and otherwise clip to
 * the frame and shift the whole sheet under it. start waits for the canvas and resetClip makes the
 * screen the target, while initFromImage switches to the offscreen image in slot 379. Draws made
 * while clipEnabled is set mark pendingFlush, and the static flush pushes the buffer only then.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SpriteCanvas extends BaseCanvas2 {
	private TextStyle textStyle = new TextStyle();

	public int state;

	private boolean started;

	public int deviceWidth;

	public int deviceHeight;

	/**
	 * The design size bounds applyClip, sizes the screen clip in resetClip and is the area filled
	 * by drawTextScreen.
	 */
	public int designWidth = 320;

	public int designHeight = 240;

	public int zoomStep = 2;

	/**
	 * Computed once from the initial 320 and 240, giving 160 and 120; these do not follow later
	 * changes to the design size.
	 */
	public int centerX = designWidth >> 1;

	public int centerY = designHeight >> 1;

	public double scaleX = 1.0;

	public double ratioX;

	public double ratioY;

	public float globalAlpha = 1.0f;

	/**
	 * The factors that toScaledX and toLogicalX apply.
	 */
	public int scaleNum = 1;

	public int scaleDen = 1;

	/**
	 * Integer pair set by setRatio and used by toRefX; the double ratio is not used in these
	 * conversions.
	 */
	private int srcWidth;

	private int srcHeight;

	/**
	 * Integer pair set by setRatioY and used by toDstY and toSrcY.
	 */
	private int dstWidth;

	private int dstHeight;

	/**
	 * For example, setRatio(480, 320) makes toRefX(220) return 220 * 480 / 320 = 330.
	 */
	final void setRatio(int width, int height) {
		this.ratioX = width / (double) height;
		this.srcWidth = width;
		this.srcHeight = height;
	}

	final void setRatioY(int width, int height) {
		this.ratioY = width / (double) height;
		this.dstWidth = width;
		this.dstHeight = height;
	}

	public boolean ready;

	/**
	 * Slot numbers must stay below 1000 and sheet indices below 100, the sizes of the arrays.
	 */
	private int imageCapacity = 1000;

	private int sheetCapacity = 100;

	boolean dirty;

	private Graphics graphics = null;

	/**
	 * Most draw methods return silently while this is null.
	 */
	Graphics currentGraphics = null;

	/**
	 * Set by resetClip for the screen and cleared by initFromImage for the offscreen image. It
	 * gates both applyClip and the pendingFlush marking.
	 */
	public boolean clipEnabled;

	/**
	 * Size that restoreClip resets the clip to.
	 */
	private int clipW;

	private int clipH;

	private int color;

	/**
	 * Set when the Graphics target may no longer hold color, so fillRect reapplies it first.
	 */
	protected boolean colorDirty;

	/**
	 * When 0 or more, clipAndDraw repaints with this slot's sprite instead of filling with the
	 * current color.
	 */
	public int backgroundIndex = -1;

	static boolean pendingFlush;

	public TextStyle currentStyle = null;

	private boolean fontDirty;

	/**
	 * Saved clip, kept as both edges and size; every frame draw and clipAndDraw restores the
	 * target to it afterwards.
	 */
	private int clipX;

	private int clipY;

	private int clipRight;

	private int clipBottom;

	private int clipWidth;

	private int clipHeight;

	Image[] images;

	private int[] imageWidths;

	private int[] imageHeights;

	// For slots cut from a sprite sheet: the sheet index and the frame's offset inside it
	private int[] frameSheetIndex;

	private int[] frameOffsetX;

	private int[] frameOffsetY;

	/**
	 * Next free sheet index; it only grows.
	 */
	private int frameCount;

	private Image[] sheets;

	/**
	 * One frame size per sheet, shared by every frame cut from that sheet.
	 */
	private int[] sheetFrameWidths;

	private int[] sheetFrameHeights;

	public SpriteCanvas() {
		this.images = new Image[this.imageCapacity];
		this.imageWidths = new int[this.imageCapacity];
		this.imageHeights = new int[this.imageCapacity];
		this.frameSheetIndex = new int[this.imageCapacity];
		this.frameOffsetX = new int[this.imageCapacity];
		this.frameOffsetY = new int[this.imageCapacity];
		this.frameCount = 0;
		this.sheets = new Image[this.sheetCapacity];
		this.sheetFrameWidths = new int[this.sheetCapacity];
		this.sheetFrameHeights = new int[this.sheetCapacity];
		// Marks every slot as a whole-image slot; getSpriteWidth and loadSheet test for -1.
		int i = 0;
		while (i < this.frameSheetIndex.length) {
			this.frameSheetIndex[i] = -1;
			i++;
		}
	}

	/**
	 * Polls every 20 ms until the canvas is shown. On a first start, graphics is still null here,
	 * so resetClip fetches it after started is set. On a restart, the target is refreshed first.
	 */
	protected final void start() {
		deviceWidth = 480;
		deviceHeight = 800;
		this.ready = true;
		while (!canvas.isShown()) {
			try {
				Thread.sleep(20);
			} catch (Exception exception) {
			}
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		if (started) {
			attachGraphics(obtainGraphics());
		}
		state = 2;
		started = true;
		resetClip();
	}

	/**
	 * Returns null until start has set started. The translate call moves the origin back to 0,0.
	 */
	protected final Graphics obtainGraphics() {
		if (started) {
			graphics = canvas.getGraphics();
			graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		}
		return graphics;
	}

	/**
	 * Clears the design area to dark blue and draws text wrapped to three quarters of the width,
	 * centred as a block. For example, 4 lines at style height 14 use a step of 16, so the block
	 * starts at y (240 - 64) / 2 = 88.
	 */
	protected final void drawTextScreen(ListItem text) {
		int width = this.designWidth;
		Graphics g;
		if ((g = this.currentGraphics) == null)
			return;
		int height = this.designHeight;
		g.setClip(0, 0, width, height);
		g.setColor(0x304060);
		g.fillRect(0, 0, width, height);
		// Precedence gives (6 * width) >> 3, which is 240 for a width of 320.
		ListItem[] lines = text.wrap(6 * width >> 3, this.textStyle);
		g.setFont(this.textStyle.font);
		int h = this.textStyle.height + 2;
		int x = width >> 1;
		int y = (height - lines.length * h) >> 1;
		int i = 0;
		while (i < lines.length) {
			String string = lines[i].text();
			// black outline around white text
			g.setColor(0);
			g.drawString(string, x + 2, y, Graphics.HCENTER | Graphics.TOP);
			g.drawString(string, x - 2, y, Graphics.HCENTER | Graphics.TOP);
			g.drawString(string, x, y + 2, Graphics.HCENTER | Graphics.TOP);
			g.drawString(string, x, y - 2, Graphics.HCENTER | Graphics.TOP);
			g.setColor(0xffffff);
			g.drawString(string, x, y, Graphics.HCENTER | Graphics.TOP);
			y += h;
			i++;
		}
		// Font and color were set directly on Graphics, so both are marked dirty for the cached
		// setters. The saved clip is also reapplied.
		pendingFlush = true;
		this.currentGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
		this.fontDirty = true;
		this.colorDirty = true;
	}

	/**
	 * Copies the new target's clip into the saved clip and marks font and color dirty, so setStyle
	 * and fillRect reapply them on this target. A null argument leaves the old target in place.
	 */
	protected final void attachGraphics(Graphics graphics) {
		if (graphics == null) {
			return;
		}
		this.currentGraphics = graphics;
		this.clipX = this.currentGraphics.getClipX();
		this.clipY = this.currentGraphics.getClipY();
		this.clipWidth = this.currentGraphics.getClipWidth();
		this.clipHeight = this.currentGraphics.getClipHeight();
		this.clipRight = this.clipX + this.clipWidth;
		this.clipBottom = this.clipY + this.clipHeight;
		this.fontDirty = true;
		this.colorDirty = true;
	}

	/**
	 * Truncates. With scaleNum 3 and scaleDen 2, 100 becomes 150 and toLogicalX(150) gives back
	 * 100.
	 */
	public final int toScaledX(int x) {
		return x * this.scaleNum / this.scaleDen;
	}

	public final int toLogicalX(int x) {
		return x * this.scaleDen / this.scaleNum;
	}

	/**
	 * setRatio must run first: srcHeight starts at 0 and the division would throw.
	 */
	public final int toRefX(int x) {
		return x * this.srcWidth / this.srcHeight;
	}

	/**
	 * Uses the setRatioY ratio. toSrcY is its inverse up to truncation.
	 */
	public final int toDstY(int y) {
		return y * this.dstWidth / this.dstHeight;
	}

	/**
	 * Truncation can lose a unit. With setRatioY(3, 2), toDstY(85) is 127 and toSrcY(127) is 84.
	 */
	public final int toSrcY(int y) {
		return y * this.dstHeight / this.dstWidth;
	}

	/**
	 * A whole image is drawn top-left at x,y. For a sheet frame, the clip is narrowed to the
	 * frame's rectangle and the whole sheet is drawn shifted by the frame's offset, so only that
	 * frame shows. The saved clip is then restored.
	 */
	public final void drawSprite(int slot, int x, int y) {
		if (this.currentGraphics != null) {
			this.applyClip();
			if (this.images[slot] != null) {
				this.currentGraphics.drawImage(this.images[slot], x, y, Graphics.TOP | Graphics.LEFT);
			} else {
				int sheet = this.frameSheetIndex[slot];
				this.currentGraphics.clipRect(x, y, this.sheetFrameWidths[sheet], this.sheetFrameHeights[sheet]);
				this.currentGraphics.drawImage(this.sheets[sheet], x - this.frameOffsetX[slot], y - this.frameOffsetY[slot], Graphics.TOP | Graphics.LEFT);
				this.currentGraphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
			}
			pendingFlush |= this.clipEnabled;
		}
	}

	/**
	 * Narrows the clip to the design area on the screen target only; offscreen draws are not
	 * narrowed.
	 */
	final void applyClip() {
		if (!this.clipEnabled || this.currentGraphics == null) {
			return;
		}
		this.currentGraphics.clipRect(0, 0, this.designWidth, this.designHeight);
	}

	/**
	 * Whole images leave the anchor to drawImage. A sheet frame is drawn top-left from the whole
	 * sheet, so the anchor is turned into a top-left corner here first.
	 */
	public final void drawSpriteAnchored(int slot, int x, int y, int anchor) {
		if (this.currentGraphics != null) {
			this.applyClip();
			if (this.images[slot] != null) {
				this.currentGraphics.drawImage(this.images[slot], x, y, anchor);
			} else {
				int sheet = this.frameSheetIndex[slot];
				int width = this.sheetFrameWidths[sheet];
				int height = this.sheetFrameHeights[sheet];
				switch (anchor) {
					// Fall-through gives centre anchors both shifts: a 40 by 30 frame centred at
					// (100, 50) gets its corner at (80, 35). Anchors not listed, such as
					// HCENTER|BOTTOM, are drawn as top-left.
					case Graphics.HCENTER | Graphics.VCENTER :
						x -= width >> 1;
					case Graphics.VCENTER | Graphics.LEFT :
						y -= height >> 1;
						break;
					case Graphics.HCENTER | Graphics.TOP :
						x -= width >> 1;
						break;
					case Graphics.RIGHT | Graphics.TOP :
						x -= width;
						break;
					case Graphics.VCENTER | Graphics.RIGHT :
						x -= width;
						y -= height >> 1;
						break;
					case Graphics.RIGHT | Graphics.BOTTOM :
						x -= width;
					case Graphics.LEFT | Graphics.BOTTOM :
						y -= height;
						break;
					default :
						break;
				}
				this.currentGraphics.clipRect(x, y, width, height);
				this.currentGraphics.drawImage(this.sheets[sheet], x - this.frameOffsetX[slot], y - this.frameOffsetY[slot], Graphics.TOP | Graphics.LEFT);
				this.currentGraphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
			}
			pendingFlush |= this.clipEnabled;
		}
	}

	/**
	 * drawRegion cuts the frame's source rectangle and applies the anchor after the transform, so
	 * sheet frames need no clip or manual shift here.
	 */
	public final void drawSpriteRegion(int slot, int x, int y, int anchor, int transform) {
		if (transform == 0) {
			this.drawSpriteAnchored(slot, x, y, anchor);
			return;
		}
		if (this.currentGraphics != null) {
			this.applyClip();
			if (this.images[slot] != null) {
				this.currentGraphics.drawRegion(this.images[slot], 0, 0, this.imageWidths[slot], this.imageHeights[slot], transform, x, y, anchor);
			} else {
				int sheet = this.frameSheetIndex[slot];
				this.currentGraphics
				.drawRegion(this.sheets[sheet], this.frameOffsetX[slot], this.frameOffsetY[slot], this.sheetFrameWidths[sheet], this.sheetFrameHeights[sheet], transform, x,
						y, anchor);
			}
			pendingFlush |= this.clipEnabled;
		}
	}

	public final void drawSpriteScaled(int slot, int x, int y) {
		// Converts design coordinates and anchors the sprite by its right edge and vertical
		// centre.
		this.drawSpriteAnchored(slot, this.toRefX(x), this.toDstY(y), Graphics.VCENTER | Graphics.RIGHT);
	}

	public final void drawSpriteAt(int slot, int x, int y, int anchor) {
		this.drawSpriteAnchored(slot, x, y, anchor);
	}

	/**
	 * Gives the frame width for sheet slots and the stored image width otherwise, which is 0 for a
	 * slot never loaded.
	 */
	public final int getSpriteWidth(int slot) {
		if (this.frameSheetIndex[slot] >= 0) {
			return this.sheetFrameWidths[this.frameSheetIndex[slot]];
		}
		return this.imageWidths[slot];
	}

	public final int getSpriteHeight(int slot) {
		if (this.frameSheetIndex[slot] >= 0) {
			return this.sheetFrameHeights[this.frameSheetIndex[slot]];
		}
		return this.imageHeights[slot];
	}

	/**
	 * Targets the screen with a design-size clip. It does nothing before start, while
	 * obtainGraphics still returns null.
	 */
	public final void resetClip() {
		if (this.graphics == null) {
			this.obtainGraphics();
		}
		if (this.graphics != null) {
			this.clipEnabled = true;
			this.clipW = this.designWidth;
			this.clipH = this.designHeight;
			this.attachGraphics(this.graphics);
			this.restoreClip();
		}
	}

	// Redirects drawing into the offscreen image held in slot 379
	public final boolean initFromImage() {
		// Returns false if slot 379 is empty. Clearing clipEnabled keeps draws here from marking
		// pendingFlush.
		try {
			if (this.images[379] == null) {
				return false;
			}
			this.clipEnabled = false;
			this.clipW = this.images[379].getWidth();
			this.clipH = this.images[379].getHeight();
			this.attachGraphics(this.images[379].getGraphics());
			this.restoreClip();
			return true;
		} catch (Exception error) {
			return false;
		}
	}

	/**
	 * Graphics gets only the low 24 bits; the full value is cached for reapplying.
	 */
	public final void setColor(int color) {
		if (this.currentGraphics != null) {
			this.currentGraphics.setColor(color & 0xFFFFFF);
			this.color = color;
			this.colorDirty = false;
		}
	}

	/**
	 * Takes edges, not a size: fillRect(10, 20, 50, 60) fills a 40 by 40 area.
	 */
	public final void fillRect(int left, int top, int right, int bottom) {
		if (this.currentGraphics != null) {
			this.applyClip();
			// Re-applies the cached color after a target switch or drawTextScreen.
			if (this.colorDirty) {
				this.setColor(this.color);
			}
			this.currentGraphics.fillRect(left, top, right - left, bottom - top);
			pendingFlush |= this.clipEnabled;
		}
	}

	public final void drawPoint(float x, float y) {
		// A zero-size rectangle covers one pixel. currentGraphics must already be set.
		this.currentGraphics.drawRect((int) x, (int) y, 0, 0);
	}

	public final void clipTo(Rect box) {
		this.clipAndDraw(box.left, box.top, box.right, box.bottom);
	}

	/**
	 * Repaints one rectangle, with the background sprite drawn from 0,0 or with the current color.
	 * It then restores the saved clip.
	 */
	public final void clipAndDraw(int left, int top, int right, int bottom) {
		if (this.currentGraphics != null) {
			this.currentGraphics.clipRect(left, top, right - left, bottom - top);
			if (this.backgroundIndex >= 0) {
				this.drawSprite(this.backgroundIndex, 0, 0);
			} else {
				this.fillRect(left, top, right, bottom);
			}
			this.currentGraphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
			pendingFlush |= this.clipEnabled;
		}
	}

	public final void resetClipToCanvas() {
		this.clipAndDraw(0, 0, this.designWidth, this.designHeight);
	}

	/**
	 * If the canvas is hidden, the flag stays set, so a later call still flushes.
	 */
	public static void flush() {
		if (pendingFlush && canvas.isShown()) {
			canvas.flushGraphics();
			pendingFlush = false;
		}
	}

	/**
	 * The font is set only when the style changed or the target changed since the last set.
	 */
	public final void setStyle(TextStyle style) {
		if (this.currentGraphics != null) {
			if (this.currentStyle != style) {
				this.currentStyle = style;
				this.fontDirty = true;
			}
			if (this.fontDirty) {
				this.currentGraphics.setFont(this.currentStyle.font);
				this.fontDirty = false;
			}
		}
	}

	/**
	 * Takes edges and stores both edges and size. Frame draws restore this rectangle afterwards.
	 */
	public final void setClip(int left, int top, int right, int bottom) {
		if (this.currentGraphics != null) {
			this.clipX = left;
			this.clipY = top;
			this.clipRight = right;
			this.clipBottom = bottom;
			this.clipWidth = right - left;
			this.clipHeight = bottom - top;
			this.currentGraphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
		}
	}

	public final void restoreClip() {
		this.setClip(0, 0, this.clipW, this.clipH);
	}

	public final void drawText(ListItem text, int x, int y) {
		// Null text, or no style yet, draws nothing.
		if (this.currentGraphics != null && text != null && this.currentStyle != null) {
			this.applyClip();
			if (this.fontDirty) {
				this.currentGraphics.setFont(this.currentStyle.font);
			}
			this.currentStyle.draw(text.text(), x, y, this.currentGraphics);
			pendingFlush |= this.clipEnabled;
		}
	}

	public final void drawTextAligned(ListItem text, int x, int y, int anchor) {
		// Fall-through adds the second shift, and any other anchor is drawn as top-left.
		// currentStyle must be set.
		switch (anchor) {
			case Graphics.HCENTER | Graphics.VCENTER : {
				y -= this.currentStyle.height >> 1;
			}
			case Graphics.HCENTER | Graphics.TOP : {
				x -= this.currentStyle.measure(text) >> 1;
				break;
			}
			case Graphics.VCENTER | Graphics.RIGHT : {
				x -= this.currentStyle.measure(text);
			}
			case Graphics.VCENTER | Graphics.LEFT : {
				y -= this.currentStyle.height >> 1;
				break;
			}
			case Graphics.RIGHT | Graphics.BOTTOM : {
				y -= this.currentStyle.height;
			}
			case Graphics.RIGHT | Graphics.TOP : {
				x -= this.currentStyle.measure(text);
				break;
			}
			case Graphics.HCENTER | Graphics.BOTTOM : {
				x -= this.currentStyle.measure(text) >> 1;
			}
			case Graphics.LEFT | Graphics.BOTTOM : {
				y -= this.currentStyle.height;
				break;
			}
			default : {
				break;
			}
		}
		this.drawText(text, x, y);
	}

	/**
	 * Centres the whole list on x,y.
	 */
	public final void drawLines(ListItem[] lines, int x, int y) {
		this.drawLinesAligned(lines, x, y, Graphics.HCENTER | Graphics.VCENTER, 0, lines.length);
	}

	public final void drawLinesAligned(ListItem[] lines, int x, int y, int anchor, int from, int end) {
		int to = end > lines.length ? lines.length : end;
		// Shifts the block up so it sits on the anchor. For VCENTER anchors the shift is half the
		// line count, rounded down (2 lines for 5), and for BOTTOM anchors it is all the lines but
		// the last. Each line then also gets its own shift in drawTextAligned.
		switch (anchor) {
			case Graphics.HCENTER | Graphics.VCENTER :
			case Graphics.VCENTER | Graphics.LEFT :
			case Graphics.VCENTER | Graphics.RIGHT : {
				y -= this.currentStyle.height * (to - from >> 1);
				break;
			}
			case Graphics.HCENTER | Graphics.BOTTOM :
			case Graphics.LEFT | Graphics.BOTTOM :
			case Graphics.RIGHT | Graphics.BOTTOM : {
				y -= this.currentStyle.height * (to - from - 1);
				break;
			}
			default : {
				break;
			}
		}
		// When from is not below the clamped end, nothing is drawn.
		while (from < to) {
			this.drawTextAligned(lines[from], x, y, anchor);
			++from;
			y += this.currentStyle.height;
		}
	}

	public final void drawTextScaled(ListItem text, int x, int y) {
		this.drawTextAligned(text, this.toRefX(x), this.toDstY(y), Graphics.VCENTER | Graphics.LEFT);
	}

	// Tries up to three times, collecting garbage after each failed attempt
	private static Image loadImage(int resId) throws Exception {
		String path = ResourcePaths.path(resId);
		Image image = null;
		int i = 0;
		while (i < 3 && image == null) {
			try {
				image = Image.createImage(path);
			} catch (IOException exception) {
				System.gc();
			}
			++i;
		}
		// Only IOException is retried. After three failures, a plain Exception is thrown, which
		// the loaders turn into false.
		if (image == null) {
			throw new Exception();
		}
		return image;
	}

	/**
	 * Reports only whole images; slots cut from a sheet return false.
	 */
	public final boolean hasImage(int slot) {
		if (this.images[slot] != null) {
			return true;
		}
		return false;
	}

	public final boolean loadImageSlot(int slot, int resId) {
		try {
			// An already filled slot is kept as is, and resId is ignored.
			if (this.images[slot] == null) {
				// On failure the slot stays null and false is returned.
				this.images[slot] = SpriteCanvas.loadImage(resId);
				this.imageWidths[slot] = this.images[slot].getWidth();
				this.imageHeights[slot] = this.images[slot].getHeight();
				return true;
			}
			return true;
		} catch (Exception exception) {
			return false;
		}
	}

	/**
	 * A null filter falls back to a plain load. An already filled slot is filtered again in place,
	 * so each call adds one more pass.
	 */
	final boolean loadImageFiltered(int slot, int resId, ImageFilter filter) {
		if (filter == null) {
			return loadImageSlot(slot, resId);
		}
		try {
			if (this.images[slot] == null) {
				this.images[slot] = filter.apply(SpriteCanvas.loadImage(resId));
				this.imageWidths[slot] = this.images[slot].getWidth();
				this.imageHeights[slot] = this.images[slot].getHeight();
			} else if (this.images[slot] != null) {
				this.images[slot] = filter.apply(this.images[slot]);
			}
			return true;
		} catch (Exception error) {
			return false;
		}
	}

	// Loads a horizontal strip of count frames into consecutive slots from start
	public final boolean loadSheet(int start, int count, int resId) {
		// If start already maps to a loaded sheet, nothing happens. If it maps to an unloaded one,
		// the strip is reloaded into the same sheet index, and otherwise the next free index is
		// taken.
		try {
			int i = this.frameSheetIndex[start];
			if (i < 0) {
				i = this.frameCount;
				++this.frameCount;
			} else if (this.sheets[i] != null) {
				return true;
			}
			this.sheets[i] = SpriteCanvas.loadImage(resId);
			// Integer division: a 150-wide strip of 15 frames gives 10-pixel frames, with frame j
			// at x 10 * j. Any remainder columns are never shown.
			this.sheetFrameWidths[i] = this.sheets[i].getWidth() / count;
			this.sheetFrameHeights[i] = this.sheets[i].getHeight();
			int j = 0;
			while (j < count) {
				int fi = start + j;
				this.frameSheetIndex[fi] = i;
				this.frameOffsetX[fi] = this.sheetFrameWidths[i] * j;
				this.frameOffsetY[fi] = 0;
				++j;
			}
			return true;
		} catch (Exception exception) {
			return false;
		}
	}

	public final boolean loadSheetFiltered(int start, int count, int resId, ImageFilter filter) {
		return this.loadSheetFilteredImpl(start, count, resId, filter);
	}

	/**
	 * Unlike loadSheet, a sheet that is already loaded is filtered again rather than kept.
	 */
	private boolean loadSheetFilteredImpl(int start, int count, int resId, ImageFilter filter) {
		if (filter == null) {
			return this.loadSheet(start, count, resId);
		}
		try {
			int sheet = this.frameSheetIndex[start];
			if (sheet < 0) {
				sheet = this.frameCount;
				++this.frameCount;
			}
			if (this.sheets[sheet] != null) {
				this.sheets[sheet] = filter.apply(this.sheets[sheet]);
				return true;
			}
			this.sheets[sheet] = filter.apply(SpriteCanvas.loadImage(resId));
			this.sheetFrameWidths[sheet] = this.sheets[sheet].getWidth() / count;
			this.sheetFrameHeights[sheet] = this.sheets[sheet].getHeight();
			int i = 0;
			while (i < count) {
				int slot = start + i;
				this.frameSheetIndex[slot] = sheet;
				this.frameOffsetX[slot] = this.sheetFrameWidths[sheet] * i;
				this.frameOffsetY[slot] = 0;
				++i;
			}
			return true;
		} catch (Exception error) {
			return false;
		}
	}

	// Loads a vertical strip of two frames into slots 4 and 5
	public final boolean loadDefaultFrames() {
		try {
			int sheet = this.frameSheetIndex[4];
			if (sheet < 0) {
				sheet = this.frameCount;
				++this.frameCount;
			} else if (this.sheets[sheet] != null) {
				return true;
			}
			this.sheets[sheet] = SpriteCanvas.loadImage(2130706544);
			this.sheetFrameWidths[sheet] = this.sheets[sheet].getWidth();
			// Frames are stacked, so each is half the height and frame i starts at y height * i.
			this.sheetFrameHeights[sheet] = this.sheets[sheet].getHeight() / 2;
			int i = 0;
			while (i < 2) {
				int slot = 4 + i;
				this.frameSheetIndex[slot] = sheet;
				this.frameOffsetX[slot] = 0;
				this.frameOffsetY[slot] = this.sheetFrameHeights[sheet] * i;
				++i;
			}
			return true;
		} catch (Exception exception) {
			return false;
		}
	}

	/**
	 * Makes slot 379 a fresh blank image of the given size. The -1 stops draws from treating the
	 * slot as a sheet frame, and initFromImage then draws into it.
	 */
	public final boolean createBlankImage(int width, int height) {
		try {
			this.images[379] = Image.createImage(width, height);
			this.imageWidths[379] = width;
			this.imageHeights[379] = height;
			this.frameSheetIndex[379] = -1;
			return true;
		} catch (Exception exception) {
			return false;
		}
	}

	/**
	 * Drops the image and the whole sheet behind the slot, so every slot cut from that sheet loses
	 * it too. The slot's sheet index is kept, so loadSheet reloads into the same index.
	 */
	public final void unloadImage(int slot) {
		this.images[slot] = null;
		int sheet;
		if ((sheet = this.frameSheetIndex[slot]) >= 0) {
			this.sheets[sheet] = null;
		}
	}

	/**
	 * Both ends are inclusive, and from greater than to does nothing.
	 */
	public final void unloadRange(int from, int to) {
		int i = from;
		while (i <= to) {
			this.unloadImage(i);
			++i;
		}
	}
}
