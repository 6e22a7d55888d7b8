/*
 * Wraps another event in a pressevent Message and sends it to the MainCanvas handler, so the event
 * is delivered on the handler's looper thread.
 */
package com.valtatix.event;

import android.os.Message;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.struct.AbsBaseEvent;

public class PressHandlerUiEvent extends AbsBaseEvent {
	AbsBaseEvent event;
	public PressHandlerUiEvent(MainCanvas m,AbsBaseEvent e) {
		super(m);
		event = e;
	}

	public void ok() {
		Message msg = new Message();
		msg.what = MainCanvas.pressevent;
		msg.obj = event;
		maincanvas.handler.sendMessage(msg);
	}
}
