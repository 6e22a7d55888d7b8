package com.valtatix.data;

/**mark info struture
 * 
 * 
 *
 */
public class BookMark {

	public int idx = 0;
	public Chapter chapter;
	//******readinfo****************
	public String info;
	/**
	 * -1 marks a bookmark with no page set.
	 */
	public int page = -1;
	//******edit info***************
	public String date = "...";
}
