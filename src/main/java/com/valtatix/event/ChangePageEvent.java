/*
 * Event that carries a page id and an argument; when run it asks the main activity to switch to
 * that page and logs any exception.
 */
package com.valtatix.event;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.struct.AbsBaseEvent;

public class ChangePageEvent extends AbsBaseEvent {

	int pageid;
	Object obj;
	
	public ChangePageEvent(MainCanvas m,int pageid,Object obj) {
		super(m);
		this.pageid=pageid;
		this.obj=obj;
	}

	@Override
	public void ok() {
		try{
			maincanvas.changePage(pageid,obj);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
