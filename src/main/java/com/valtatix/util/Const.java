/*
 * Shared constants and mutable globals: preference file names, page identifiers, the bookmark cap,
 * the screen size, the font size and a flag for hiding ads.
 */
package com.valtatix.util;

public class Const {

	
	public static final String setpath="set";
	public static final String adtimepath="adtime";
	public static final String idxpostion="idxpostion";
	
	
	public static  int  SH; //获得屏幕高度
	public static  int  SW; //获得屏幕宽度
	/**
	 * Setting.getFont also returns this value when no font size has been saved.
	 */
	public static  int fontsize = 18;
	public static  boolean hidead = false;
	
	
	public static final String mogoKey="YOUR_MOGO_KEY";      //芒果 苹果id


	public static final int LoadPage = 0;
	public static final int IndexPage = 1;
	public static final int ViewBookPage = 2;
	public static final int BookMarkPage =3;
	/**
	 * Rms.saveBookmark drops the oldest entry once a book reaches this many bookmarks.
	 */
	public static final int maxbookmark=10;//最大书签数


	/**
	 * XmlParserManager passes this to its callback when a chapter or book element closes.
	 */
	public static final int end = 0;
	public static final int PageTxtSize = 500; //保存一个文章页面的大小



}
