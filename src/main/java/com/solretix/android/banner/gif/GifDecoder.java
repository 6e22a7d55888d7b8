package com.solretix.android.banner.gif;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

/**
 * Decodes GIF87a/89a bytes on its own thread into full-size, composited frames linked through
 * GifFrame.nextFrame. Calls onFrame(true, n) after frame n, onFrame(true, -1) at the end and
 * onFrame(false, -1) on bad data.
 */
public class GifDecoder extends Thread {
	/**
	 * Set by decode() on the decoder thread; both are 0 before the header is read.
	 */
	public int width;
	public int height;

	private final byte[] gif;
	private final GifAction action;
	private int pos = 0;

	private GifFrame firstFrame = null;
	private GifFrame lastFrame = null;
	private GifFrame current = null; // the frame shown; null until next() is first called
	private int frameCount = 0;

	public GifDecoder(byte[] gif, GifAction action) {
		this.gif = gif;
		this.action = action;
	}

	@Override
	public void run() {
		try {
			decode();
		} catch (Exception e) { // truncated or malformed data
			action.onFrame(false, -1);
		}
	}

	private void decode() throws Exception {
		// Reading past the end of a short array throws ArrayIndexOutOfBoundsException, which run()
		// reports as bad data.
		if (read() != 'G' || read() != 'I' || read() != 'F') {
			throw new Exception("not a gif");
		}
		pos = 6; // skip the version, "87a" or "89a"
		// Logical screen size, little-endian.
		width = readShort();
		height = readShort();
		int packed = read();
		read(); // background colour index: the background is drawn transparent
		read(); // pixel aspect ratio
		// Bit 7 flags a global table; the low 3 bits give its size.
		int[] globalTable = (packed & 0x80) != 0 ? readColorTable(packed) : null;
		// A full ARGB bitmap is also kept per frame. A 1000x1000 GIF costs 4 MB per frame.
		int[] pixels = new int[width * height]; // the logical screen, composited frame by frame
		int[] saved = null;
		int delay = 0, transparent = -1, dispose = 0;
		int lastDispose = 0, lastX = 0, lastY = 0, lastW = 0, lastH = 0;
		while (true) {
			int block = read();
			if (block == 0x3B) { // trailer
				break;
			} else if (block == 0x21) { // extension
				// After the four fields, readSubBlocks consumes the terminator. Any other
				// extension is skipped whole.
				if (read() == 0xF9) { // graphic control extension
					read(); // block size, 4
					int flags = read();
					dispose = (flags >> 2) & 7;
					// For example, a stored 10 gives 100 ms.
					delay = readShort() * 10; // 1/100 s to ms
					int index = read();
					transparent = (flags & 1) != 0 ? index : -1;
				}
				readSubBlocks();
			} else if (block == 0x2C) { // image descriptor
				int x = readShort(), y = readShort(), w = readShort(), h = readShort();
				int flags = read();
				int[] table = (flags & 0x80) != 0 ? readColorTable(flags) : globalTable;
				// Java evaluates arguments left to right, so the minimum code size byte is read
				// before the sub-blocks.
				byte[] indices = lzwDecode(read(), readSubBlocks(), w * h);
				// The previous frame's disposal: 2 restores its area to the (transparent)
				// background, 3 restores what was there before it; others leave it in place.
				if (lastDispose == 2) {
					clear(pixels, lastX, lastY, lastW, lastH);
				} else if (lastDispose == 3 && saved != null) {
					// The array is replaced, not copied back. saved is reset just below.
					pixels = saved;
				}
				// The cloned copy is taken before this frame is drawn, so disposal 3 can bring
				// back the screen as it was.
				saved = dispose == 3 ? pixels.clone() : null;
				boolean interlaced = (flags & 0x40) != 0;
				for (int row = 0; row < h; row++) {
					int py = y + (interlaced ? interlacedRow(row, h) : row);
					for (int col = 0; col < w; col++) {
						int index = indices[row * w + col] & 0xff;
						int px = x + col;
						// Transparent pixels keep whatever is underneath, and pixels past the
						// screen edge are dropped.
						if (index != transparent && px < width && py < height) {
							pixels[py * width + px] = table[index];
						}
					}
				}
				// createBitmap copies the array, so later frames do not change this one.
				addFrame(new GifFrame(Bitmap.createBitmap(pixels, width, height,
						Bitmap.Config.ARGB_8888), delay));
				// frameCount already includes this frame, so the first frame reports 1.
				action.onFrame(true, frameCount);
				lastDispose = dispose;
				lastX = x;
				lastY = y;
				lastW = w;
				lastH = h;
				delay = 0; // a control extension applies to the next image only
				transparent = -1;
				dispose = 0;
			} else {
				// The frames decoded so far are kept; run() then reports onFrame(false, -1).
				throw new Exception("bad block " + block);
			}
		}
		action.onFrame(true, -1);
	}

	/** Clears a frame's area of the screen to transparent. */
	private void clear(int[] pixels, int x, int y, int w, int h) {
		// Clipped to the screen.
		for (int j = y; j < Math.min(y + h, height); j++) {
			for (int i = x; i < Math.min(x + w, width); i++) {
				pixels[j * width + i] = 0;
			}
		}
	}

	/** Row on screen of the n-th stored row of an interlaced image (passes 8/0, 8/4, 4/2, 2/1). */
	private static int interlacedRow(int n, int h) {
		// For h = 10, the passes hold 2, 1, 2 and 5 rows, so stored row 3 lands on screen row 2.
		int[] start = { 0, 4, 2, 1 };
		int[] step = { 8, 8, 4, 2 };
		for (int pass = 0; pass < 4; pass++) {
			int rows = (h - start[pass] + step[pass] - 1) / step[pass];
			if (n < rows) {
				return start[pass] + n * step[pass];
			}
			n -= rows;
		}
		// Reached only when n >= h.
		return n;
	}

	/**
	 * Variable-length LZW as GIF uses it: codes start at minCodeSize + 1 bits, read least
	 * significant bit first; a clear code resets the table, the end code stops.
	 */
	private static byte[] lzwDecode(int minCodeSize, byte[] data, int count) {
		// Entries never written stay 0 when the data is short.
		byte[] out = new byte[count];
		// For minCodeSize 2, clear is 4, end is 5, the first free code is 6, and codes start at 3
		// bits.
		int clear = 1 << minCodeSize, end = clear + 1;
		// 4096 is the largest table a 12-bit code can index.
		int[] prefix = new int[4096];
		byte[] suffix = new byte[4096];
		// One slot more than the table allows for the extra first byte added when a code is not
		// yet in the table.
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		int codeSize = minCodeSize + 1, next = clear + 2, old = -1;
		int bits = 0, buffer = 0, in = 0, n = 0;
		byte first = 0;
		while (n < count) {
			while (bits < codeSize && in < data.length) {
				// Least significant bit first: each new byte goes above the bits already held.
				buffer |= (data[in++] & 0xff) << bits;
				bits += 8;
			}
			if (bits < codeSize) {
				break; // data ran out: the rest stays index 0
			}
			int code = buffer & ((1 << codeSize) - 1);
			buffer >>>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			// The first code after a clear is output as is and adds no table entry.
			if (old == -1) {
				first = suffix[code];
				out[n++] = first;
				old = code;
				continue;
			}
			int top = 0, c = code;
			if (code >= next) { // not in the table yet: the old string plus its own first byte
				stack[top++] = first;
				c = old;
			}
			// Codes below clear are single bytes. Longer strings are walked back through prefix,
			// so their bytes are pushed in reverse.
			while (c >= clear) {
				stack[top++] = suffix[c];
				c = prefix[c];
			}
			first = suffix[c];
			stack[top++] = first;
			// Once the table is full, entries stop being added and codes stay at 12 bits until a
			// clear.
			if (next < 4096) {
				prefix[next] = old;
				suffix[next] = first;
				next++;
				// Widen when the next free code needs one more bit. For example, 3-bit codes
				// become 4-bit when next reaches 8.
				if (next == 1 << codeSize && codeSize < 12) {
					codeSize++;
				}
			}
			// Output beyond count is dropped.
			while (top > 0 && n < count) {
				out[n++] = stack[--top];
			}
			old = code;
		}
		return out;
	}

	private int[] readColorTable(int flags) {
		// 2 << n entries: low bits 7 give 256 entries, 0 give 2. Each entry is three RGB bytes
		// with opaque alpha.
		int[] table = new int[2 << (flags & 7)];
		for (int i = 0; i < table.length; i++) {
			table[i] = 0xFF000000 | (read() << 16) | (read() << 8) | read();
		}
		return table;
	}

	private byte[] readSubBlocks() {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// A size of 0 ends the blocks; that terminator byte is consumed here.
		for (int size = read(); size > 0; size = read()) {
			data.write(gif, pos, size);
			pos += size;
		}
		return data.toByteArray();
	}

	private int read() {
		return gif[pos++] & 0xff;
	}

	private int readShort() {
		// Little-endian: the bytes 0x40, 0x01 give 320.
		return read() | (read() << 8);
	}

	/**
	 * Synchronized because the decoder thread appends while other threads read frames.
	 */
	private synchronized void addFrame(GifFrame frame) {
		if (firstFrame == null) {
			firstFrame = frame;
		} else {
			lastFrame.nextFrame = frame;
		}
		lastFrame = frame;
		frameCount++;
	}

	public synchronized int getFrameCount() {
		return frameCount;
	}

	/** The shown frame's image: the first frame until next() moves on. */
	public synchronized Bitmap getImage() {
		GifFrame frame = current != null ? current : firstFrame;
		return frame != null ? frame.image : null;
	}

	/** Moves to the following frame, back to the first after the last decoded one. */
	public synchronized GifFrame next() {
		// While decoding goes on, this wraps at the last frame decoded so far.
		current = (current == null || current.nextFrame == null) ? firstFrame : current.nextFrame;
		return current;
	}

	public synchronized void free() {
		for (GifFrame frame = firstFrame; frame != null; frame = frame.nextFrame) {
			// Recycled bitmaps can no longer be drawn. After this, getImage returns null.
			frame.image.recycle();
		}
		firstFrame = lastFrame = current = null;
		frameCount = 0;
	}
}
