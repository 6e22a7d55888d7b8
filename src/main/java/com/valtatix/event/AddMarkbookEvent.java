/*
 * Event that, when run, saves one bookmark through Rms, then shows a toast with the bookmark's
 * page number appended to its text.
 */
package com.valtatix.event;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.data.BookMark;
import com.valtatix.struct.AbsBaseEvent;
import com.valtatix.struct.XCallBack;
import com.valtatix.util.Rms;

/**saves a new book mark
 *
 */
public class AddMarkbookEvent extends AbsBaseEvent {

	BookMark mb;
	XCallBack callback;
	
	public AddMarkbookEvent(MainCanvas m,BookMark mb) {
		super(m);
		this.mb=mb;
	}

	@Override
	public void ok(){
		
		Rms.saveBookmark(this.maincanvas, mb);
		
		this.maincanvas.showtoast("添加书签"+mb.page);
		
	}
}
