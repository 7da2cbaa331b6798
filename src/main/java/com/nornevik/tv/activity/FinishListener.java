/*
 * Implemented by screens that ActivityStack.notifyFinish closes by calling finishScreen.
 */
package com.nornevik.tv.activity;

public interface FinishListener {
	
	public void finishScreen();

}
