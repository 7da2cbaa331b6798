package com.nornevik.tv.lib.log;

/**
 * Logger opens the sink in init and closes it in shutdown.
 */
public interface LogAppender {

	/**
	 * Open the log stream. 
	 */
	public void open();
	
	/**
	 * Set the log level. 
	 * 
	 * @param level the log level.
	 */
	public void setLevel(int level);
	
	/**
	 * Append the log entry to the output stream.
	 * 
	 * @param tag
	 * @param entry
	 */
	public void write(String tag, String entry);
	
	/**
	 * Close the log stream. 
	 */
	public void close();
}
