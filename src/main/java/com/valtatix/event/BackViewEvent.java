/*
 * Event that, when run, takes the same back step on the main activity as the back key.
 */
package com.valtatix.event;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.struct.AbsBaseEvent;

public class BackViewEvent extends AbsBaseEvent {

	public BackViewEvent(MainCanvas m) {
		super(m);
	}

	@Override
	public void ok()
	{
		this.maincanvas.back();
	}
}
