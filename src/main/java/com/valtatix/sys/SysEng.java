/*
 * Lazily starts one daemon thread that takes events from an unbounded blocking queue and runs
 * their ok() methods one at a time, in the order they were added.
 */
package com.valtatix.sys;

import com.valtatix.struct.AbsBaseEvent;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the added events one by one, in order, on its own thread.
 */
public class SysEng extends Thread {
	private static SysEng instance;
	private final LinkedBlockingQueue<AbsBaseEvent> events = new LinkedBlockingQueue<AbsBaseEvent>();

	public static synchronized SysEng getInstance() {
		if (instance == null) {
			instance = new SysEng();
			instance.setDaemon(true);
			instance.start();
		}
		return instance;
	}

	public void addEvent(AbsBaseEvent event) {
		events.add(event);
	}

	public void run() {
		while (true) {
			try {
				// An exception from one event is printed and the loop moves on to the next event.
				events.take().ok();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
