/*
 * Lists the saved bookmarks of one book, named by the page object. Loading binds a SimpleAdapter
 * to arraylist and queues a ReadBookMarkEvent whose callback rebuilds the rows; reload queues the
 * same event again. Tapping a row queues a switch to ViewBookPage with that row's map, and the
 * menu can delete the book's stored bookmarks.
 */
package com.valtatix.page;

import android.content.Context;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valtatix.data.BookMark;
import com.valtatix.event.ChangePageEvent;
import com.valtatix.event.ReadBookMarkEvent;
import com.valtatix.struct.AbsPage;
import com.valtatix.struct.XCallBack;
import com.valtatix.sys.SysEng;
import com.valtatix.util.Const;
import com.valtatix.util.P;
import com.valtatix.util.Rms;
import com.valtatix.util.T;
import com.string.abook.xh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class BookMarkPage extends AbsPage {
	SimpleAdapter adapter;
	ArrayList<HashMap<String, Object>> arraylist = new ArrayList<HashMap<String, Object>>();
	public TextView title;
	ListView listview;
	public String bookmarkname = "";

	public BookMarkPage(Context context) {
		super(context);
	}

	@Override
	public void clear() {

	}

	@Override
	public void load() {
		// The page object must be a String; IndexPage passes its title text here.
		bookmarkname = (String) super.getObj();
		view = mInflater.inflate(R.layout.idxpage, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		addView(view, params);
		listview = (ListView) view.findViewById(R.id.mainlistview);
		title = (TextView) view.findViewById(R.id.title);
		init();
	}

	/**
	 * Before init has created the adapter, the list is still cleared and the null adapter's
	 * exception is printed.
	 */
	public void clearList() {
		try {
			arraylist.clear();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addItem(BookMark bm) {
		HashMap<String, Object> hash = new HashMap<String, Object>();
		hash.put("name", bm.chapter.name);
		// Pages count from zero, so a bookmark with page 2 shows the chapter name followed by 第3页.
		hash.put("idxname", "" + bm.chapter.name + "(第" + (bm.page + 1) + "页)");
		hash.put("date", "" + bm.date);
		hash.put("info", bm.chapter.info);
		hash.put("path", bm.chapter.path);
		// The BookMark itself stays in the row so the click handler's map carries it to the next
		// page.
		hash.put("bookmark", bm);
		arraylist.add(hash);
		adapter.notifyDataSetChanged();
	}

	XCallBack callback = new XCallBack() {

		public void callback(Object obj) {
			// A null result leaves rows and title untouched; otherwise the list is rebuilt from
			// scratch, so repeated reloads do not duplicate rows.
			if (obj != null) {
				clearList();
				Vector<BookMark> vec = (Vector<BookMark>) obj;
				for (int i = 0; i < vec.size(); i++) {
					addItem(vec.elementAt(i));
				}
				title.setText("《" + bookmarkname + "》书签");
				// An empty vector replaces the title just set with the no-bookmarks text and also
				// shows it as a toast.
				if (vec.size() <= 0) {
					maincanvas.showtoast("你还没有添加书签");
					title.setText("你还没有添加书签");
				}

			}

		}

	};

	private void init() {
		// Rows display only the idxname and date keys; the other keys ride along for the click
		// handler.
		adapter = new SimpleAdapter(maincanvas, arraylist,
				R.layout.bookmark_list_layout, new String[] { "idxname",
						"date" }, new int[] { R.id.name, R.id.date });
		listview.setAdapter(adapter);
		SysEng.getInstance().addEvent(
				new ReadBookMarkEvent(maincanvas, this, callback));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, Object> hm = (HashMap<String, Object>) adapter
						.getItem(position);
				Log.v("cmd", "" + position + "---" + hm.get("name"));
				SysEng.getInstance().addEvent(
						new ChangePageEvent(maincanvas, Const.ViewBookPage,
								hm));
			}

		});
	}

	public void reload() {
		SysEng.getInstance().addEvent(
				new ReadBookMarkEvent(maincanvas, this, callback));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case (R.id.clear): {
			// Deletes the record stored under the book name, then leaves this page rather than
			// refreshing the list.
			Rms.delRms(maincanvas, bookmarkname);
			maincanvas.back();
			return true;
		}
		case (R.id.about): {
			maincanvas.showdialog("帮助/关于", "" + T.getString(maincanvas, R.string.info), "确定");

			return true;
		}
		}
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared first so items from a previous page do not remain when this menu is inflated.
		menu.clear();
		maincanvas.getMenuInflater().inflate(R.menu.bookmarkmenu, menu);
		P.debug("onPrepareOptionsMenu");
		return true;
	}
}
