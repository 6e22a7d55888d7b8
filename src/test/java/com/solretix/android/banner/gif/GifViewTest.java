/*
 * Checks GifView's decoding and frame timing with a two-frame GIF built in memory: twoFrameGif
 * writes the header, then frame adds a control extension and image data coded by lzw. Each test
 * hands the bytes to the view and polls with waitFor, which drains the main looper every 20 ms for
 * up to 5 s, until the decoder or the current frame reaches the expected state.
 */
package com.solretix.android.banner.gif;

import static android.graphics.Color.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GifViewTest {
	/** Two 4x4 frames; frame 2 keeps frame 1's pixels where it is transparent (index 3). */
	static byte[] twoFrameGif() throws Exception {
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		gif.write(new byte[] { 'G', 'I', 'F', '8', '9', 'a', 4, 0, 4, 0, (byte) 0x81, 0, 0,
				(byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255 });
		// Frame 1 fills the top two rows with index 0 and the bottom two with index 1, with no
		// transparency; frame 2 sets only the diagonal to index 2 and leaves its transparent index
		// 3 elsewhere, so (1,0) keeps frame 1's colour.
		frame(gif, 50, -1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1);
		frame(gif, 500, 3, 2, 3, 3, 3, 3, 2, 3, 3, 3, 3, 2, 3, 3, 3, 3, 2);
		gif.write(0x3B);
		return gif.toByteArray();
	}

	@Test
	public void showsFrameOneThenFrameTwoAfterItsDelay() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GifView view = new GifView(activity);
		long start = System.currentTimeMillis();
		view.setGifData(twoFrameGif());
		activity.setContentView(view);
		waitFor(() -> view.decoder.getFrameCount() == 2 && view.currentFrame != null);
		assertEquals(4, view.decoder.width);
		assertEquals(4, view.decoder.height);
		assertEquals(RED, view.currentFrame.getPixel(1, 0));
		assertEquals(GREEN, view.currentFrame.getPixel(0, 3));
		waitFor(() -> view.currentFrame.getPixel(0, 0) == BLUE);
		// Frame 1's delay of 50 hundredths is 500 ms, so frame 2 cannot appear sooner.
		assertTrue(System.currentTimeMillis() - start >= 500);
		assertEquals(RED, view.currentFrame.getPixel(1, 0));
		assertEquals(BLUE, view.currentFrame.getPixel(3, 3));
		// a size set larger than the GIF's own is the size measured
		view.setGifSize(8, 6);
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(8, view.getMeasuredWidth());
		assertEquals(6, view.getMeasuredHeight());
		view.freeResources();
	}

	@Test
	public void badBytesShowNothingAndLogParseError() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GifView view = new GifView(activity);
		view.setGifData(Arrays.copyOf(twoFrameGif(), 40)); // cut in frame 1's descriptor
		waitFor(() -> ShadowLog.getLogsForTag("gif").stream()
				.anyMatch(l -> l.type == Log.WARN && l.msg.equals("parse error")));
		assertEquals(0, view.decoder.getFrameCount());
		assertNull(view.currentFrame);
	}

	/** One image with a control extension (delay in 1/100 s, transparent index or -1). */
	static void frame(ByteArrayOutputStream gif, int delayCs, int transparent, int... px) throws Exception {
		// The delay is written low byte first; the transparency flag is set only when transparent
		// is 0 or more, and -1 is written as index 0.
		gif.write(new byte[] { 0x21, (byte) 0xF9, 4, (byte) (4 | (transparent < 0 ? 0 : 1)),
				(byte) delayCs, (byte) (delayCs >> 8), (byte) Math.max(transparent, 0), 0,
				0x2C, 0, 0, 0, 0, 4, 0, 4, 0, 0, 2 });
		byte[] data = lzw(px);
		// A single sub-block whose length must fit in one byte, so data has to stay under 256
		// bytes, as 16 pixels do; the 0 after it ends the image data.
		gif.write(data.length);
		gif.write(data);
		gif.write(0);
	}

	/** GIF LZW with minimum code size 2: clear 4, end 5, codes growing from 3 bits. */
	static byte[] lzw(int... px) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Map<String, Integer> table = new HashMap<>();
		int[] acc = { 4, 3 }; // bit buffer and its length, starting with the clear code
		int width = 3, next = 6;
		String w = "" + (char) px[0];
		for (int i = 1; i <= px.length; i++) {
			String wc = i < px.length ? w + (char) px[i] : null;
			if (wc != null && table.containsKey(wc)) {
				w = wc;
				continue;
			}
			// A one-pixel string is coded by its own value and a longer one by its table entry;
			// the first entry added is 6, after clear 4 and end 5.
			acc[0] |= (w.length() == 1 ? w.charAt(0) : table.get(w)) << acc[1];
			acc[1] += width;
			if (wc != null) {
				table.put(wc, next);
				// Once entry 8, which is 1 << 3, is added, later codes take 4 bits; in frame 1
				// that happens when the run 0000 enters the table.
				if (next++ == 1 << width) {
					width++;
				}
				w = "" + wc.charAt(wc.length() - 1);
			}
			for (; acc[1] >= 8; acc[1] -= 8, acc[0] >>>= 8) {
				out.write(acc[0]);
			}
		}
		acc[0] |= 5 << acc[1];
		// After the end code, the last partial byte is written too, padded with zero bits.
		for (acc[1] += width; acc[1] > 0; acc[1] -= 8, acc[0] >>>= 8) {
			out.write(acc[0]);
		}
		return out.toByteArray();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; !condition.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
