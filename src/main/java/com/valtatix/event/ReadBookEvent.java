package com.valtatix.event;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.page.ViewBookPage;
import com.valtatix.struct.AbsBaseEvent;
import com.valtatix.struct.XCallBack;
import com.valtatix.util.T;

import java.util.Vector;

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
			byte con[] = DownloadEvent.copy(T.getAssetFile(maincanvas, "book/"
					+ viewbook.hamap.get("path")));
			Vector<String> v = T.pressHtmlbook(""
					+ new String(con, "UTF-8"), 500);
			callback.callback(v);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
