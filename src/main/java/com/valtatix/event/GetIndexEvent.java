/*
 * Calls maincanvas.startload(), then parses the bundled idx.xml asset with the supplied
 * XmlParserManager. Any failure, such as a missing asset, is printed and otherwise ignored.
 */
package com.valtatix.event;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.struct.AbsBaseEvent;
import com.valtatix.util.T;
import com.valtatix.util.XmlParserManager;

public class GetIndexEvent extends AbsBaseEvent {

	XmlParserManager xml;
	public GetIndexEvent(MainCanvas m,XmlParserManager xml) {
		super(m);
		this.xml = xml;
	}

	public void ok() {
		try {
			maincanvas.startload();
			xml.ParserXml(T.getAssetFile(maincanvas, "idx.xml"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
