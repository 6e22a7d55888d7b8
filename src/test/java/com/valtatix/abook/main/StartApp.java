/*
 * Runs the app to its chapter index, prints the title and each row, and draws the window's decor
 * view into a bitmap saved as PNG; native graphics mode makes the drawing produce real pixels.
 */
package com.valtatix.abook.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.valtatix.page.IndexPage;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README): launches MainCanvas, waits past the splash, prints
 * what the screen shows and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver();
		IndexPage index = app.index(3);
		ListView list = index.listview;
		System.out.println("title: " + index.title.getText());
		for (int i = 0; i < list.getCount(); i++)
			System.out.println("row " + (i + 1) + ": " + ((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("name"));
		View screen = app.activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The screen system property overrides the output path; target/screen.png is used
		// otherwise.
		try (FileOutputStream out = new FileOutputStream(System.getProperty("screen", "target/screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + System.getProperty("screen", "target/screen.png"));
	}
}
