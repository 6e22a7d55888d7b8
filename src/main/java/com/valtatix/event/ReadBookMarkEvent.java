/*
 * Reads the bookmarks stored under bmp.bookmarkname via Rms. It then queues a PressHandlerUiEvent
 * wrapping ShowMarkbookEvent with SysEng, so showing them goes through the MainCanvas handler.
 */
package com.valtatix.event;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.data.BookMark;
import com.valtatix.page.BookMarkPage;
import com.valtatix.struct.AbsBaseEvent;
import com.valtatix.struct.XCallBack;
import com.valtatix.sys.SysEng;
import com.valtatix.util.Rms;

import java.util.Vector;

public class ReadBookMarkEvent extends AbsBaseEvent {

	Vector<BookMark> vec;
	XCallBack callback;
	BookMarkPage bmp;
	public ReadBookMarkEvent(MainCanvas m,BookMarkPage bmp,XCallBack callback) {
		super(m);
		this.bmp = bmp;
		this.callback = callback;
	}

	public void ok() {
		// Reassigned on every ok(), and this same Vector is handed to ShowMarkbookEvent.
		vec = Rms.readBookmark(maincanvas, bmp.bookmarkname);
		PressHandlerUiEvent uievent = 
			new PressHandlerUiEvent(maincanvas,new ShowMarkbookEvent(maincanvas,vec,callback));
		SysEng.getInstance().addEvent(uievent);
	}
}
