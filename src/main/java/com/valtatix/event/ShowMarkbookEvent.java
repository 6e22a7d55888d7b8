/*
 * Hands the bookmark vector to the callback when the event runs, so the callback gets the same
 * Vector instance passed at construction.
 */
package com.valtatix.event;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.data.BookMark;
import com.valtatix.struct.AbsBaseEvent;
import com.valtatix.struct.XCallBack;

import java.util.Vector;

public class ShowMarkbookEvent extends AbsBaseEvent{
	Vector<BookMark> vec;
	XCallBack callback;
	public ShowMarkbookEvent(MainCanvas maincanvas,Vector<BookMark> vec,XCallBack callback) {
		super(maincanvas);
		this.callback = callback;
		this.vec = vec;
	}

	@Override
	public void ok() {
		callback.callback(vec);
	}
}
