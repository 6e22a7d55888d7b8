/*
 * Event that, when run, adds one chapter to an index page's list, shows that chapter's book name
 * as the page title and stores the name on the page.
 */
package com.valtatix.event;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.data.Chapter;
import com.valtatix.page.IndexPage;
import com.valtatix.struct.AbsBaseEvent;

public class AddIdxItemEvent extends AbsBaseEvent {

	IndexPage idxpage;
	Chapter chapter;
	
	public AddIdxItemEvent(MainCanvas m,IndexPage idxpage,Chapter chapter) {
		super(m);
		this.idxpage=idxpage;
		this.chapter=chapter;

	}

	@Override
	public void ok(){
		
		idxpage.addItem(this.chapter);
		
		idxpage.title.setText(""+this.chapter.bookname);
		idxpage.bookname=this.chapter.bookname;

		
	}
	
	
}
