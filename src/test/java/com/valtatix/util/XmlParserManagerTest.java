/*
 * Feeds XmlParserManager a two-chapter book index from an in-memory stream and records, through
 * its NetCallBack, one line per chapter reported to netcallback and one for the end reported to
 * parserType; the recorded order is then checked.
 */
package com.valtatix.util;

import static org.junit.Assert.assertEquals;

import com.valtatix.data.Chapter;
import com.valtatix.struct.NetCallBack;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The index parser reports every chapter, with the book's fields, and then the book's end. */
public class XmlParserManagerTest {

	@Test
	public void reportsEachChapterThenTheEnd() throws Exception {
		List<String> heard = new ArrayList<String>();
		NetCallBack callback = new NetCallBack() {
			public void callback(String name, String body) {
			}

			public void netcallback(Object obj, int type) {
				// Each object reported here is cast to Chapter, so anything else would fail the
				// test with a ClassCastException.
				Chapter c = (Chapter) obj;
				heard.add(c.bookname + "/" + c.author + "/" + c.name + "/" + c.info + "/" + c.path);
			}

			public void parserType(int type) {
				heard.add("end " + type);
			}
		};
		// The date and total elements are present but are not checked.
		String xml = "<book><bookname>B</bookname><author>A</author><date>D</date><total>2</total>\n"
				+ "<chapter><name>一</name><info>i1</info><path>1.html</path></chapter>\n"
				+ "<chapter><name>二</name><info>i2</info><path>2.html</path></chapter></book>";
		new XmlParserManager(callback).ParserXml(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// Both chapters carry the book-level name and author, in document order, followed by
		// exactly one end signal carrying Const.end.
		assertEquals("[B/A/一/i1/1.html, B/A/二/i2/2.html, end " + Const.end + "]", heard.toString());
	}
}
