/*
 * Shows a book's chapter list. init binds a SimpleAdapter to arraylist, queues a GetIndexEvent
 * with an XmlParserManager that reports back through this NetCallBack, and queues a DownloadEvent.
 * Each chapter from netcallback is queued as an AddIdxItemEvent wrapped in PressHandlerUiEvent;
 * parserType calls stopload and queues SetListPositionEvent to restore the saved scroll position.
 * Clicking a row saves its position and queues a switch to ViewBookPage.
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
import com.valtatix.data.Chapter;
import com.valtatix.event.AddIdxItemEvent;
import com.valtatix.event.ChangePageEvent;
import com.valtatix.event.DownloadEvent;
import com.valtatix.event.GetIndexEvent;
import com.valtatix.event.PressHandlerUiEvent;
import com.valtatix.event.SetListPositionEvent;
import com.valtatix.struct.AbsPage;
import com.valtatix.struct.NetCallBack;
import com.valtatix.sys.SysEng;
import com.valtatix.util.Const;
import com.valtatix.util.P;
import com.valtatix.util.Setting;
import com.valtatix.util.T;
import com.valtatix.util.XmlParserManager;
import com.string.abook.xh.R;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexPage extends AbsPage implements NetCallBack {
	SimpleAdapter adapter;
	ArrayList<HashMap<String, Object>> arraylist = new ArrayList<HashMap<String, Object>>();
	XmlParserManager xmlparse;
	public ListView listview;
	public TextView title;
	public String bookname = "";

	public IndexPage(Context context) {
		super(context);
	}

	@Override
	public void clear() {
	}

	@Override
	public void load() {
		view = mInflater.inflate(R.layout.idxpage, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		addView(view, params);

		listview = (ListView) view.findViewById(R.id.mainlistview);

		P.debug("sssssss" + listview);
		title = (TextView) view.findViewById(R.id.title);

		init();

	}

	public void reload() {

	}

	private void init() {
		// The adapter is bound before the index request is queued, so rows added from parser
		// results have an adapter to notify.
		adapter = new SimpleAdapter(maincanvas, arraylist,
				R.layout.index_list_layout, new String[] { "name" },
				new int[] { R.id.name });
		P.debug(adapter + " " + listview);
		listview.setAdapter(adapter);

		xmlparse = new XmlParserManager(this);
		SysEng.getInstance().addEvent(new GetIndexEvent(maincanvas, xmlparse));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, Object> hm = (HashMap<String, Object>) adapter
						.getItem(position);
				Log.v("cmd", "" + position + "---" + hm.get("name"));
				// Every row on this page carries a BookMark built in addItem, so this cast and its
				// chapter field hold here.
				BookMark bookmark = (BookMark) hm.get("bookmark");
				// Saves the clicked position under the chapter's book name plus "idxpostion",
				// which SetListPositionEvent reads back using this page's bookname.
				Setting.setValue(maincanvas,
						bookmark.chapter.bookname + "idxpostion", position);
				SysEng.getInstance().addEvent(
						new ChangePageEvent(maincanvas, Const.ViewBookPage,
								hm));
			}

		});
		
		SysEng.getInstance().addEvent(new DownloadEvent(maincanvas));

	}

	public void addItem(Chapter chapter) {
		HashMap<String, Object> hash = new HashMap<String, Object>();
		BookMark bm = new BookMark();
		bm.chapter = chapter;
		// Unlike rows on BookMarkPage, this BookMark carries page -1 instead of a saved page.
		bm.page = -1;
		hash.put("name", chapter.name);
		hash.put("info", chapter.info);
		hash.put("path", chapter.path);
		hash.put("bookmark", bm);
		arraylist.add(hash);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public void callback(String name, String body) {
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void netcallback(Object obj, int type) {
		// A null result adds nothing; otherwise a copy of the chapter is queued for adding instead
		// of being added to the list here.
		if (obj != null) {
			Chapter cha = ((Chapter) obj).copy();
			SysEng.getInstance().addEvent(
					new PressHandlerUiEvent(maincanvas, new AddIdxItemEvent(
							maincanvas, this, cha)));
		}
	}

	@Override
	public void parserType(int type) {
		// Any parse type ends loading through stopload and queues the restore of the saved list
		// position.
		maincanvas.stopload();
		SysEng.getInstance().addEvent(
				new PressHandlerUiEvent(maincanvas, new SetListPositionEvent(
						maincanvas, this)));
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared first so a previous page's items do not pile up before the index menu is
		// inflated.
		menu.clear();
		maincanvas.getMenuInflater().inflate(R.menu.indexpagemenu, menu);
		P.debug("onPrepareOptionsMenu");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		P.debug("onOptionsItemSelected");
		switch (item.getItemId()) {
		case (R.id.about): {
			maincanvas.showdialog("帮助/关于", "" + T.getString(maincanvas, R.string.info), "确定");
			return true;
		}
		case (R.id.bookmark): {
			// Passes the title text as the page object; BookMarkPage uses it as the book name for
			// its header and for deleting bookmarks.
			SysEng.getInstance().addEvent(
					new ChangePageEvent(maincanvas, Const.BookMarkPage,
							"" + title.getText()));
			return true;
		}
		}

		return false;
	}

}
