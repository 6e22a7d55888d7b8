/*
 * Keeps small settings in SharedPreferences: the last page for each file, the font size, an ad
 * time, and int values stored by name. Auto-bookmark pages and the font share the file
 * Const.setpath, keyed by file path or by "Font". The ad time has its own file. Each setter
 * commits before returning, and each getter falls back to a default when the key is absent and to
 * 0 when an exception is caught.
 */
package com.valtatix.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Setting {
	
	public static void setAutoBookmark(Context con,String  filepath,int page) {
		try {
			SharedPreferences sp = con.getSharedPreferences(Const.setpath, Context.MODE_PRIVATE);
			SharedPreferences.Editor passfileEditor = sp.edit();
			// The file path itself is the key; a null path becomes the key "null" through the
			// string concatenation.
			passfileEditor.putInt("" + filepath, page);
			// commit writes before returning, so a getAutoBookmark call made right after this one
			// sees the new page.
			passfileEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public  static int getAutoBookmark(Context con,String  filepath) {
     // A file that has never been recorded and a caught error both give page 0.
     int page = 0;
		try{
			SharedPreferences sp = con.getSharedPreferences(Const.setpath, Context.MODE_PRIVATE);
	            page = sp.getInt(""+filepath , 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return   page;
	}
	
	public static void setFont(Context con,int fontsize) {
		try {
			SharedPreferences sp = con.getSharedPreferences(Const.setpath, Context.MODE_PRIVATE);
			SharedPreferences.Editor passfileEditor = sp.edit();
			passfileEditor.putInt("Font", fontsize);
			passfileEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int getFont(Context con) {
     int fontsize = 0;
		try{
			SharedPreferences sp = con.getSharedPreferences(Const.setpath, Context.MODE_PRIVATE);
	            // When nothing has been saved, the result is Const.fontsize, which is 18 unless it
	            // was changed at run time.
	            fontsize = sp.getInt("Font" , Const.fontsize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return   fontsize;
	}
	
	public static void setAdtime(Context con,long time) {
		try {
			SharedPreferences sp = con.getSharedPreferences(Const.adtimepath, Context.MODE_PRIVATE);
			SharedPreferences.Editor passfileEditor = sp.edit();
			passfileEditor.putLong("Adtime", time);
			passfileEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static long getAdtime(Context con) {
     long time = 0;
		try{
			SharedPreferences sp = con.getSharedPreferences(Const.adtimepath, Context.MODE_PRIVATE);
	            // 0 means no ad time has been stored yet.
	            time = sp.getLong("Adtime" , 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return   time;
	}
	
	/**
	 * Each name gets its own preferences file, and its single key is that same name. For the name
	 * "idxpostion", the value is stored in the file idxpostion under the key idxpostion.
	 */
	public static void setValue(Context con,String name,int value) {
		try {
			P.debug("setvalue."+value+" name="+name);
			SharedPreferences sp = con.getSharedPreferences(name, Context.MODE_PRIVATE);
			SharedPreferences.Editor passfileEditor = sp.edit();
			passfileEditor.putInt(name, value);
			passfileEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public  static int getValue(Context con,String name) {
         int value = 0;
		try{
			SharedPreferences sp = con.getSharedPreferences(name, Context.MODE_PRIVATE);
			// Reads the same key that setValue wrote for any non-null name, with 0 if the key is
			// absent.
			value = sp.getInt(""+name , 0);
			P.debug("getvalue."+value+" name="+name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return   value;
	}

}
