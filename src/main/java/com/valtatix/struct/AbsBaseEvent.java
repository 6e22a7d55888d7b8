package com.valtatix.struct;

import com.valtatix.abook.main.MainCanvas;

/**
 * One unit of work queued on SysEng; ok() runs it.
 */
public abstract class AbsBaseEvent {
	public MainCanvas maincanvas;

	public AbsBaseEvent(MainCanvas m) {
		maincanvas = m;
	}

	/**
	 * This runs on SysEng's thread. An exception thrown here is printed and dropped.
	 */
	public abstract void ok();
}
