/*
 * Fans each LogAppender call out to every added appender, in the order they were added, so one
 * logger sink can feed several outputs at once.
 */
package com.nornevik.tv.lib.log;

import java.util.Vector;

public class CompositeLogAppender implements LogAppender {

	@Override
	public void open() {
		for (int i = 0; i < appenders.size(); i++) {
			appenders.elementAt(i).open();
		}
	}

	@Override
	public void setLevel(int level) {
		for (int i = 0; i < appenders.size(); i++) {
			appenders.elementAt(i).setLevel(level);
		}
	}
	
	/**
	 * An appender added after open is not opened here; the caller must open it.
	 */
	public  void addAppender(LogAppender app) {
		appenders.addElement(app);
	}
	
	@Override
	public void write(String tag, String entry) {
		for (int i = 0; i < appenders.size(); i++) {
			appenders.elementAt(i).write(tag, entry);
		}
	}
	
	@Override
	public void close() {
		for (int i = 0; i < appenders.size(); i++) {
			appenders.elementAt(i).close();
		}
	}
	
	/**
	 * Initialized with the object, so the loops never see null.
	 */
	private Vector<LogAppender> appenders = new Vector<LogAppender>();

}
