/*
 * Reads the asset at "book/" plus the page's "path" entry and decodes it as UTF-8. It runs the
 * text through T.pressHtmlbook with Const.PageTxtSize and passes the result to the callback; on
 * any error the callback is never called.
 */
package com.valtatix.event;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.page.ViewBookPage;
import com.valtatix.struct.AbsBaseEvent;
import com.valtatix.struct.XCallBack;
import com.valtatix.util.Const;
import com.valtatix.util.T;

public class ReadBookEvent extends AbsBaseEvent{

	
	ViewBookPage viewbook;
	XCallBack callback;
	public ReadBookEvent(MainCanvas m,ViewBookPage v,XCallBack cback) {
		super(m);
		viewbook = v;
		this.callback = cback;
	}

	
	public void ok() {
		try {
			// A missing "path" entry gives "book/null" here rather than an exception.
			byte con[] = DownloadEvent.copy(T.getAssetFile(maincanvas, "book/"
					+ viewbook.hamap.get("path")));
			callback.callback(T.pressHtmlbook(""
					+ new String(con, "UTF-8"), Const.PageTxtSize));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
