/*
 * Steps the shared font size by one within 16 to 32, saves it through Setting, and applies it to
 * every page view held by the given ViewBookPage.
 */
package com.valtatix.event;

import android.widget.ScrollView;
import android.widget.TextView;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.page.ViewBookPage;
import com.valtatix.struct.AbsBaseEvent;
import com.valtatix.util.Const;
import com.valtatix.util.Setting;

public class SetFontEvent extends AbsBaseEvent{

	public static final int BIG = 0;
	public static final int SMALL = 1;
	int type = 0;
	ViewBookPage vp;
	public SetFontEvent(MainCanvas maincanvas,ViewBookPage vp,int type) {
		super(maincanvas);
		this.vp = vp;
		this.type = type;
	}

	@Override
	public void ok() {
		try{
			if(type == BIG){
				// At 32 a BIG request leaves the size unchanged, and SMALL likewise stops at 16.
				if(Const.fontsize<32){
					Const.fontsize++;
				}
			}else if(type == SMALL){
				if(Const.fontsize>16){
					Const.fontsize--;
				}
			}
			Setting.setFont(maincanvas, Const.fontsize);
			// Each bookflip child must be a ScrollView wrapping a TextView; a failed cast is
			// caught below and skips the remaining children.
			for(int i=0;i<vp.bookflip.getChildCount();i++){
				ScrollView sv = (ScrollView) vp.bookflip.getChildAt(i);
				TextView tx = (TextView) sv.getChildAt(0);
				tx.setTextSize(Const.fontsize);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
