package com.valtatix.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class T {

	public static String getString(Context con, int id) {
		return con.getResources().getString(id);
	}

	public static InputStream getAssetFile(Context con, String path) throws IOException {
		return con.getAssets().open(path);
	}

	/**
	 * Turns the chapter's markup into plain text and line breaks, then cuts it into pages of at
	 * most size characters.
	 */
	public static Vector<String> pressHtmlbook(String html, int size) {
		// Source line breaks are dropped first, so only br, closing p and closing h tags make new
		// lines. All other tags are then stripped.
		String text = html.replaceAll("[\\r\\n]+", "")
				.replaceAll("(?i)<br\\s*/?>|</p>|</h\\d>", "\n")
				.replaceAll("<[^>]*>", "")
				.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&").trim();
		Vector<String> pages = new Vector<String>();
		// For example, 2500 characters with size 1000 give pages of 1000, 1000 and 500. Empty text
		// gives no pages. size must be positive.
		for (int i = 0; i < text.length(); i += size) {
			pages.add(text.substring(i, Math.min(text.length(), i + size)));
		}
		return pages;
	}
}
