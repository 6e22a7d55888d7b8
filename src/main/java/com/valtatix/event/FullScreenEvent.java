/*
 * Tells the supplied ViewBookPage to switch to full-screen mode when the event fires.
 */
package com.valtatix.event;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.page.ViewBookPage;
import com.valtatix.struct.AbsBaseEvent;

public class FullScreenEvent extends AbsBaseEvent{

	ViewBookPage vp;
	public FullScreenEvent(MainCanvas m,ViewBookPage v) {
		super(m);
		vp = v;
	}

	public void ok() {
		vp.FullScreen();
	}
}
