package com.valtatix.struct;

/**
 * Receiver of XmlParserManager's results: each closing tag with its text, each finished chapter,
 * and the end of the book.
 */
public interface NetCallBack {
	/**
	 * name is the closing tag's name, and body is the text gathered inside it.
	 */
	public void callback(String name, String body);

	public void netcallback(Object obj, int type);

	public void parserType(int type);
}
