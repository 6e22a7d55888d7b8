/*
 * Sets the yema text view of a ViewBookPage to the string given at construction; concatenating
 * with "" shows a null as the text "null".
 */
package com.valtatix.event;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.page.ViewBookPage;
import com.valtatix.struct.AbsBaseEvent;

public class SetViewBookYemaEvent extends AbsBaseEvent {
	ViewBookPage vp;
	String yema = "";

	public SetViewBookYemaEvent(MainCanvas maincanvas, ViewBookPage vp,
			String yema) {
		super(maincanvas);
		this.vp = vp;
		this.yema = yema;
	}

	@Override
	public void ok() {
		vp.yema.setText("" + yema);
	}

}
