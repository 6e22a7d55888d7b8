/*
 * Pulls events from an XML stream with kXML and turns element text into callbacks and a Chapter
 * object. ParserXml runs until END_DOCUMENT and keeps the latest text in body. Each end tag passes
 * its name and body to the callback and copies matching fields, such as bookname or path, into the
 * shared chapter. A closing chapter element reports that chapter with Const.end, and a closing
 * book element calls parserType(Const.end). Start-tag attributes only fill the hash table and
 * console output.
 */
package com.valtatix.util;

import com.valtatix.data.Chapter;
import com.valtatix.struct.NetCallBack;
import org.kxml2.io.KXmlParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class XmlParserManager {
	private KXmlParser parser = null;
	/**
	 * Holds start-tag attributes and is cleared only when ParserXml begins, so a later tag that
	 * lacks an attribute sees the value left by an earlier tag.
	 */
	private Hashtable hash = new Hashtable();
	private Hashtable hashtext = new Hashtable();
	NetCallBack callback;

	/**
	 * Holds the most recent TEXT event and is reset at every start tag. For a parent element it
	 * holds whatever text came last, which can be a child's value.
	 */
	private String body = "";
	/**
	 * One instance is reused for every chapter, so a field missing from a later chapter keeps the
	 * earlier chapter's value.
	 */
	Chapter chapter;

	public XmlParserManager(NetCallBack cal) {
		callback = cal;

		chapter = new Chapter();

	}

	public void ParserXml(InputStream ins) throws Exception {
		parser = new KXmlParser(); // \u521d\u59cb\u5316\u89e3\u6790\u5668
		hash.clear();

		parser.setInput(new InputStreamReader(ins));

		// \u8bf7\u4e0d\u8981\u5ffd\u7565 EventType
		int EventType = parser.getEventType();

		while (EventType != parser.END_DOCUMENT) // \u4ee5\u6587\u6863\u7ed3\u675f\u4e3a\u5faa\u73af\u6761\u4ef6
		{
			if (EventType == parser.START_DOCUMENT) {
				System.out.println("=================startdoc."
						+ parser.getName());

			} else if (EventType == parser.END_DOCUMENT) {
				System.out
						.println("=================enddoc." + parser.getName());
			} else if (EventType == parser.START_TAG) {
				// an element with no text of its own ends with an empty body
				body = "";
				parserStartTag(parser);

			} else if (EventType == parser.END_TAG) {
				// end_tag
				parserEndTag(parser);
				System.out.println("end_tag." + parser.getName());
			} else if (EventType == parser.TEXT) {
				// text
				body = "" + parser.getText();

			}

			EventType = parser.next(); // \u9012\u589e parser \u7684\u4f4d\u7f6e
		}
	}

	private void parserStartTag(KXmlParser parser) throws Exception {
		// start tag
		int num = parser.getAttributeCount();
		for (int idx = 0; idx < num; idx++) {
			// \u4ee5\u952e\u503c\u5bf9\u7684\u5f62\u5f0f\u6539\u53d8 hash \u6765\u8bb0\u5f55\u6bcf\u4e00\u4e2a attribute\u7684\u5185\u5bb9
			hash.put(parser.getAttributeName(idx),
					parser.getAttributeValue(idx));
		}

		String tagname = parser.getName();

		// Only bv and page tags are examined, and their attributes are just printed, with "none"
		// for any that are missing.
		if (tagname.equals("bv")) {

			String str_id;
			if (hash.containsKey("id")) {
				str_id = (String) hash.get("id");
			} else {
				str_id = "none";
			}

			String str_color;
			if (hash.containsKey("color")) {
				str_color = (String) hash.get("color");
			} else {
				str_color = "none";
			}

			String str_name;
			if (hash.containsKey("name")) {
				str_name = (String) hash.get("name");
			} else {
				str_name = "none";
			}
			System.out.println("id." + str_id + " color." + str_color
					+ " name." + str_name);

		} else if (tagname.equals("page")) {

			String str_id;
			if (hash.containsKey("id")) {
				str_id = (String) hash.get("id");
			} else {
				str_id = "none";
			}

			String str_title;
			if (hash.containsKey("title")) {
				str_title = (String) hash.get("title");
			} else {
				str_title = "none";
			}
			System.out.println("id." + str_id + " title." + str_title);
		} else if (tagname.equals("input")) {

		}

	}

	private void parserEndTag(KXmlParser parser) throws Exception {
		String name = parser.getName();
		// Every end tag reaches callback.callback first, including chapter and book, whose body is
		// the last text seen.
		callback.callback(name, body);
		if (name.equals("bookname"))
			chapter.bookname = body;
		else if (name.equals("author"))
			chapter.author = body;
		else if (name.equals("date"))
			chapter.date = body;
		else if (name.equals("total"))
			chapter.total = body;
		else if (name.equals("name"))
			chapter.name = body;
		else if (name.equals("info"))
			chapter.info = body;
		else if (name.equals("path"))
			chapter.path = body;
		else if (name.equals("chapter")) {
			// Passes the shared instance, so a receiver that keeps it will see its fields
			// overwritten by the next chapter.
			callback.netcallback(chapter, Const.end);

		} else if (name.equals("book")) {
			// Signals that the whole book element has been parsed.
			callback.parserType(Const.end);

		}

	}

}
