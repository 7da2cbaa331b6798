/*
 * Keeps two separate registries of FinishListener screens, one returned by getInstance and one by
 * getExitInstance, each created on first request. Screens register when created and unregister
 * when destroyed, and notifyFinish asks every screen still registered on that registry to close
 * itself.
 */
package com.nornevik.tv.activity;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityStack {
	
	private static ActivityStack instance;
	private static ActivityStack exitInstance;
	/**
	 * Only the keys matter, and the value is always the stack itself. Registering the same
	 * listener twice leaves one entry.
	 */
	private ConcurrentHashMap listeners = new ConcurrentHashMap();
	private Set listenerKeys = listeners.keySet();
	
	private ActivityStack() {
		
	}
	
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}
	
	public static ActivityStack getExitInstance() {
		if (exitInstance == null) {
			exitInstance = new ActivityStack();
		}
		return exitInstance;
	}
	
	public void register(FinishListener listener) {
		listeners.put(listener, this);
	}
	
	public void unregister(FinishListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * The ConcurrentHashMap key iterator tolerates listeners unregistering while the loop runs, so
	 * closing screens cannot throw ConcurrentModificationException here.
	 */
	public void notifyFinish() {
		Iterator i = listenerKeys.iterator();
		while (i.hasNext()) {
			((FinishListener) i.next()).finishScreen();
		}
	}

}
