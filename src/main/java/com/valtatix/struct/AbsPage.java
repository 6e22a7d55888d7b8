package com.valtatix.struct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.valtatix.abook.main.MainCanvas;

/**
 * A page shown in MainCanvas' flipper. MainCanvas sets the fields before load() runs.
 */
public abstract class AbsPage extends LinearLayout {
	public MainCanvas maincanvas;
	public LayoutInflater mInflater;
	public View view;
	/**
	 * Pages with issave are kept on the back stack.
	 */
	public boolean issave = true;
	public int pageID;
	/**
	 * Each subclass casts this to the type it expects, as ViewBookPage does with its row map.
	 */
	private Object obj;

	public AbsPage(Context context) {
		super(context);
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public Object getObj() {
		return obj;
	}

	public abstract void load();

	public abstract void reload();

	public abstract void clear();

	public abstract boolean onPrepareOptionsMenu(Menu menu);

	public abstract boolean onOptionsItemSelected(MenuItem item);
}
