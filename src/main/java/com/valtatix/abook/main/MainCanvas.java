/*
 * Hosts the reader's pages inside one ViewFlipper and routes page switches, dialogs and toasts
 * through a Handler created on the activity's thread. onCreate builds the flipper and queues a
 * ChangePageEvent for the load page. changePage builds the page for an id and wires it to this
 * activity, and addViews makes it current, pushes it onto the history if it asks to be saved, and
 * posts a message so handleMessage loads it and flips forward. backView pops the top page and
 * posts a message that reloads the page beneath and flips back. Touch, menu and back-key input
 * goes to the current page.
 */
package com.valtatix.abook.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valtatix.event.ChangePageEvent;
import com.valtatix.page.BookMarkPage;
import com.valtatix.page.IndexPage;
import com.valtatix.page.LoadPage;
import com.valtatix.page.ViewBookPage;
import com.valtatix.struct.AbsBaseEvent;
import com.valtatix.struct.AbsPage;
import com.valtatix.sys.SysEng;
import com.valtatix.util.Const;
import com.valtatix.util.P;
import com.valtatix.util.Setting;
import com.mobclick.android.MobclickAgent;
import com.string.abook.xh.R;

import java.util.Vector;

public class MainCanvas extends Activity implements Handler.Callback{


	/**
	 * Message codes read by handleMessage; each public helper below posts one so that the view
	 * work runs on the handler's thread.
	 */
	public static final int changepage=0;
	public static final int backpage=1;
	public static final int pressevent=2;
	public static final int startload=3;
	public static final int stopload=4;
	public static final int showtoast=5;
	public static final int showdialog=6;
	
	Activity activity;
	public Context con;
	public Handler handler;
	
	
	
    ViewFlipper flipper;
    AbsPage currentpage=null;
    AbsPage nextpage=null;
    ProgressDialog prodia;
    public LayoutInflater mInflater = null;
	
    
    /**
     * History of pages whose issave flag is set, with the last element on top; backView never pops
     * it below one element.
     */
    Vector<AbsPage> pagevec=new Vector<AbsPage>();

    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        con=this.getApplicationContext();
        
        // Built in onCreate, so it belongs to the UI thread's looper; posting through it lets a
        // caller on any thread have the views changed on that thread.
        handler=new Handler(this);
        
        
		mInflater = LayoutInflater.from(this);
		
        // requestWindowFeature has to run before setContentView, which comes a few lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setTheme(R.style.scrollstyle);
        
        // Screen size goes into static fields of Const, where other code can read it.
        Const.SW=this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        Const.SH=this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        

	
        flipper=new ViewFlipper(con);	
        setContentView(flipper );

       // Start of this session; onDestroy adds the elapsed time to the stored total.
       starttime=System.currentTimeMillis(); 
       
       // The first page is requested as an event handed to SysEng rather than by calling
       // changePage here.
       SysEng.getInstance().addEvent(new ChangePageEvent(this,Const.LoadPage,null));

    }

	//******************page ops**************
    //change page
    public void changePage(int pageid,Object obj){
  

    	
    	
    	// An unknown id leaves nextpage null and the method returns without changing anything.
    	switch(pageid){
    	
    	case Const.LoadPage:
    		nextpage=new LoadPage(con);
    		break;
    	case Const.IndexPage:
    		nextpage=new IndexPage(con);
    		break;
    	case Const.ViewBookPage:
    		nextpage=new ViewBookPage(con);
    		break;
    	case Const.BookMarkPage:
    		nextpage=new BookMarkPage(con);
    		break;
    	default:
    		nextpage=null;
    		break;
    	}
    	
    	
    	if(nextpage==null)
    		return;
    	
    	// Any exception while wiring or pushing the page is logged and swallowed, so the caller
    	// gets no sign of failure.
    	try{
    		
    		nextpage.maincanvas=this;
    		nextpage.mInflater=this.mInflater;
    		nextpage.setObj(obj);
    		nextpage.pageID=pageid;
    		addViews(nextpage);
    		
    		
    		
    		P.debug("creata page suc ="+nextpage.getClass().getName());
    	}catch(Exception e){
    		e.printStackTrace();
    		P.debug("change page e="+e.toString());
    	}

    }
    
    private void addViews(AbsPage pageview){
    	
    	// Only pages with issave set enter the history, but every page becomes current and is
    	// added to the flipper.
    	if(pageview.issave)
    		pagevec.addElement(pageview);
    	
    	
    	// currentpage is set at once, before the handler adds the view, so touch and menu input
    	// already go to the new page.
    	currentpage=pageview;

    	//add view
		Message msg=new Message();
		// The view itself is loaded and added later in handleMessage, on the handler's thread.
		msg.what=changepage;
		msg.obj=currentpage;
		handler.sendMessage(msg);
		
		for(int i=0;i<pagevec.size();i++){
			AbsPage vi=pagevec.elementAt(i);
			P.debug("total "+pagevec.size()+" page."+i+"->"+vi.getClass().getName());
		}
    }
    
    public boolean backView(){

		// With one page or none left there is nothing to go back to; false makes back() finish the
		// activity.
		if(this.pagevec.size()<=1){
			
			
			for(int i=0;i<pagevec.size();i++){
				AbsPage vi=pagevec.elementAt(i);
				P.debug("back,total."+pagevec.size()+" pages."+i+"->"+vi.getClass().getName());
			}
			
			return false;
		}
			
		
		// The top page is cleared and dropped, and the page now on top becomes current; with
		// [load, index, view] the view page is cleared and index becomes current.
		pagevec.elementAt(pagevec.size()-1).clear();
		pagevec.removeElementAt(pagevec.size()-1);

		
		currentpage=pagevec.elementAt(pagevec.size()-1);
		
		// The backpage message makes handleMessage reload that page and remove the flipper's last
		// child.
		Message msg=new Message();
		msg.what=backpage;
		msg.obj=currentpage;
		handler.sendMessage(msg);

		return true;
	}
    
    
  //********************log***********************
    long starttime;
    
    @Override
    protected void onDestroy(){
    	
    	// Adds this session's milliseconds to the total kept by Setting, so the stored value grows
    	// across runs.
    	long datime=Setting.getAdtime(this);
    	
    	long totaltime=(System.currentTimeMillis()-this.starttime+datime);
    	Setting.setAdtime(this,totaltime);
    	
        P.debug("app user end="+totaltime);
        // Dismiss the progress dialog so that it does not outlive the activity.
        if(prodia!=null)
        	prodia.dismiss();
        super.onDestroy();
    }
 
    
    
    //***********************msg ops*****************
    
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case changepage:
			AbsPage view=(AbsPage) msg.obj;
			//******load the view
			view.load();
			// Each forward change appends a new child and flips to it, so the flipper's children
			// follow the order in which pages were shown.
			flipper.addView(view);
			
	    	flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
	    	flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
			flipper.showNext();
			break;
			
		case backpage:{

			AbsPage pageview=(AbsPage) msg.obj;
			//**the page is already alive
			pageview.reload();

			
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
	    	flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
	    	flipper.showPrevious();
			// After flipping back, the last child, the page just left, is removed; the shown page
			// is taken to be the flipper's last child.
			flipper.removeViewAt(flipper.getChildCount()-1);
		}
			break;
			
		case pressevent:
			
			((AbsBaseEvent) msg.obj).ok();
			break;
			
		case startload:
			// The dialog is created once and reused; stopload only dismisses it, and the extra
			// show() call is what brings a reused dialog back.
			if(prodia==null)
				prodia=ProgressDialog.show(this, "wait", "please wait", true);
			prodia.show();
			
			break;
		case showtoast:
			
			String strinfo=(String)msg.obj;
			Toast.makeText(con, strinfo, 2000).show();
			break;
		case showdialog:{
			// Title, text and button label arrive in the message's Bundle under the keys that
			// showdialog writes.
			Bundle bun=msg.getData();
			String title=bun.getString("title");
			String con=bun.getString("con");
			String but=bun.getString("but");
			showdia(title,con, but);
			break;
			
		}
		case stopload:
			if(prodia!=null)
				prodia.dismiss();
			
			
			break;
		}
		return false;
	}
	
	
	
	
	public void startload(){
	
		handler.sendEmptyMessage(MainCanvas.startload);
	}
	public void stopload(){
		handler.sendEmptyMessage(MainCanvas.stopload);	
	}
	public void showtoast(String info){
		Message msg=new Message();
		msg.what=showtoast;
		// Concatenating with "" turns a null info into the text "null" instead of passing null on.
		msg.obj=""+info;
		handler.sendMessage(msg);
		
	}
	

	public void showdialog(String title,String con,String but){
		Message msg=new Message();
		msg.what=showdialog;
		Bundle bun=new Bundle();
		bun.putString("title", title);
		bun.putString("con", con);
		bun.putString("but", but);
		
		msg.setData(bun);
		
		handler.sendMessage(msg);
	}
	
	private  void showdia(String title,String con,String but){

       
        	// The button's listener does nothing, so pressing it only closes the dialog.
        	new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(""+title).setMessage(""+con).setPositiveButton(""+but,  new DialogInterface.OnClickListener()
             {
                 public void onClick(DialogInterface dialog, int whichButton) {
                              
                 }
             }).show();
       
		
	}
	  //******************key back ops**************
    public void back(){
    	
		boolean back=backView();
		
		// When backView has nothing to pop, Const.hidead is reset and the activity finishes.
		if(back==false){
			Const.hidead=false;
			finish();
		}
    }

//***************************** key touch event ********************
	
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		P.debug("ontouchEvent"+ev.getX()+" "+ev.getY());
		// Touch events go to the current page; the activity handles them only while no page exists
		// yet.
		if(currentpage!=null)
			return currentpage.onTouchEvent(ev);
		else
			return super.onTouchEvent(ev);
		}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent keyevent) {

		boolean handled = false;
		switch (keycode) {
		// The back key is always consumed here and walks the page history instead of the default
		// finish.
		case KeyEvent.KEYCODE_BACK:
			back();
			handled = true;
			break;
		}
		if (!handled) {

			handled = super.onKeyDown(keycode, keyevent);
		}
		return handled;
	}

	
	//***************************** menu ops **************************
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		P.debug("onPrepareOptionsMenu"+(currentpage!=null?currentpage.pageID:""));
		// Menu preparation and selection go to the current page once one exists.
		if(currentpage!=null)
			return currentpage.onPrepareOptionsMenu(menu);
		else
			return super.onPrepareOptionsMenu(menu);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(currentpage!=null)
			return currentpage.onOptionsItemSelected(item);
		else
			return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
