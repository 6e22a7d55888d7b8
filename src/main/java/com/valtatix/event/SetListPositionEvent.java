/*
 * Scrolls the index page's list to the position saved under its bookname plus "idxpostion", the
 * key suffix IndexPage writes when an item is clicked.
 */
package com.valtatix.event;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.page.IndexPage;
import com.valtatix.struct.AbsBaseEvent;
import com.valtatix.util.Setting;

public class SetListPositionEvent extends AbsBaseEvent{

	IndexPage idxpage;
	public SetListPositionEvent(MainCanvas maincanvas,IndexPage idxpage) {
		super(maincanvas);
		this.idxpage = idxpage;
	}

	@Override
	public void ok() {
		try{
			
			int pos = Setting.getValue(maincanvas, idxpage.bookname+"idxpostion");
			
			idxpage.listview.setSelection(pos);
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	

}
