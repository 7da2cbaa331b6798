/*
 * Writes timestamped log lines to one file and rotates it once it grows past rollSize. The
 * constructor fixes the directory and path; open creates both and opens the stream; write appends
 * and flushes; close shuts the stream. All three work under one lock. On rotation the file is
 * renamed with the rotate suffix and a new file is opened, so at most one saved copy sits beside
 * the current file.
 */
package com.nornevik.tv.lib.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

public class FileLogAppender implements LogAppender {
	private File logFile;
	
	private String defaultLogFileName = "allkanboxlog.txt";
	private String logDir = "file:///root1/";
	private String logDirPath = logDir;
	private String logFileName = "kanboxlog.txt";
	private String logFilePath = "file:///root1/" + logFileName;
	private String rotateSuffix = ".sav.txt";
	
	private final int bufferSize = 1024 ; /// Default 1k
	private final int maxFileSize = 1024 * 1024 ; // Default 1M
	private long rollSize = 1024 * 512; // Default 512K
	private boolean enabled = false;
	private boolean append = true;
	private OutputStream outputStream;
	/**
	 * If either argument is null, the defaults are kept. The stored directory always ends in a
	 * slash: ("/data/log", "a.txt") gives path "/data/log/a.txt" and directory "/data/log/".
	 */
	public FileLogAppender(String logDir, String logFileName) {
		if (logDir != null && logFileName != null) {
		
			if (logDir.endsWith("/")) {
				this.logFilePath = logDir + logFileName ;
				this.logDir = logDir ;
			} else {
				this.logFilePath = logDir + "/" + logFileName;
				this.logDir = logDir + "/";
			}
			this.logFileName = logFileName ;
			this.logDirPath = this.logDir;			
		}
		this.outputStream = null;	
	}

	@Override
	public void open() {
		synchronized(lock) {
			try {
				File dir = new File(this.logDir);
				if (!dir.exists()) {			
					dir.mkdirs();
				}
				this.logFile = new File(this.logFilePath);
				if (!this.logFile.exists()) {
					this.logFile.createNewFile();
				}
				// Opens in append mode unless setAppend(false). If this fails, outputStream stays as
				// it was, and write does nothing while it is null.
				this.outputStream = new FileOutputStream(this.logFile, append);
			} catch (Exception  e) {
				System.out.println("Cannot open or create file at: "+ this.logFilePath);
				e.printStackTrace(); 
			}	
		}
	}
	
	/**
	 * The level is ignored; every entry passed to write is stored.
	 */
	@Override
	public void setLevel(int level) {
		
	}
	
	@Override
	public void write(String tag, String entry) {
		synchronized(lock) {
			try {
				if ( this.outputStream != null) {
					
					Date now = new Date();
					StringBuffer buf = new StringBuffer( now.toString());
					buf.append(" [").append(tag).append("] ");
					buf.append(entry).append("\r\n");
					
					this.outputStream.write(buf.toString().getBytes());
					this.outputStream.flush();
					// rollSize is 512 KiB. Once a write pushes the file past 524288 bytes, any old
					// saved copy is deleted and the stream closed. The file is then renamed to its
					// path plus ".sav.txt", and open creates a new empty file; the lock is
					// reentrant, so this nested open does not block.
					if (this.logFile.length() > rollSize) {
						try {
							String newLogPath = logFilePath + rotateSuffix;
							File savedFile = new File(newLogPath);
							if (savedFile.exists()) {
								savedFile.delete();
							}
							this.outputStream.close();
							this.logFile.renameTo(new File(newLogPath));
							this.logFile = null;
							this.open() ;
						} catch (Exception e){
							System.out.println("Exception while renaming " + e);
						}
					}
				}	
			} catch (Exception e)  {
				System.out.println("Exception while logging. " + e);
				e.printStackTrace();
				// retry on any exception?
				try {
					// After a failed write, the stream is closed, with errors from closing
					// ignored, and the finally block reopens it so later writes get a new stream.
					this.logFile = null;
					this.outputStream.close();
				} catch (Exception closeError) {
				} finally {
					this.open();
				}
			}
		}
			
		
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}
	
	@Override
	public void close() {
		synchronized(lock) {
			
			try {
				if (this.outputStream != null)
					this.outputStream.close();
			
				if (this.logFile != null) {
					this.logFile = null;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
	}
	
	/**
	 * One lock shared by open, write and close, including the nested open during rotation.
	 */
	private Object lock = new Object();
}
