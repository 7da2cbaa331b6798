package com.nornevik.tv.lib.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Vector;

/**
 * Entries are only collected after setEnabled(true), and only while the level is below
 * errorContextLevel. They are held in a ring buffer and reach the sink only when an error-level
 * entry arrives, which writes out the whole buffer.
 */
public class Logger {

	private static LogAppender sink;
	private static int level = 1;
	private static Vector buffer;
	private static long startTime = -1;
	private static int bufferSize = 1024;
	private static int writeIndex = 0;
	private static int readIndex = 0;
	private static boolean enabled = false;
	private static int errorContextLevel = 3;
	private static boolean levelLocked;
	private static boolean inCrash;

	private static String stackTraceToString(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);

		return sw.toString();
	}

	public static void shutdown() {
		if (sink != null) {
			sink.close();
		}
	}

	/**
	 * Ignored after setLevelLocked until init runs again.
	 */
	public static void setLevel(int newLevel) {
		if (!levelLocked) {
			level = newLevel;
			if (sink != null) {
				sink.setLevel(level);
			}
		}
	}

	/**
	 * Lower numbers are more severe: 0 error, 1 info, 2 debug.
	 */
	public static boolean isLoggable(int messageLevel) {
		return (messageLevel <= level);
	}

	/**
	 * Synchronized to serialize buffer index updates. Exceptions are swallowed so a logging call
	 * never throws.
	 */
	private static synchronized void recordEntry(int logLevel,
			String entryType, String entry) {
		if (enabled || inCrash) {
			try {
				bufferEntry(logLevel, entryType, entry);
			} catch (Exception e) {
				// do nothing
			}
		}
	}

	/**
	 * enabled is reset to false, so the INITLOG entry is dropped and nothing is recorded until
	 * setEnabled(true). A lock set by setLevelLocked is cleared here.
	 */
	public static void init(LogAppender sink, int beginLevel) {
		Logger.sink = sink;
		Logger.sink.open();
		Logger.buffer = new Vector(bufferSize);
		Logger.readIndex = 0;
		Logger.writeIndex = 0;
		Logger.enabled = false;
		Logger.levelLocked = false;
		setLevel(beginLevel);

		if (beginLevel > -1) {
			recordEntry(beginLevel, "INITLOG", "---------");
		}
	}

	public static void error(String entry) {
		recordEntry(0, "ERROR", entry);
	}

	/**
	 * Log an error-level message.
	 * 
	 * @param tag
	 *            a string tag that describes the type of message
	 * @param entry
	 *            entry
	 */
	public static void error(String tag, String entry) {
		StringBuffer sb = new StringBuffer();
		sb.append("[").append(tag).append("] ").append(entry);
		recordEntry(0, "ERROR", sb.toString());
	}

	/**
	 * Log an error-level message.
	 * 
	 * @param tag
	 *            a string tag that describes the type of message
	 * @param entry
	 *            entry
	 * @param throwable
	 *            throwable related to this entry, if exists
	 */
	public static void error(String tag, String entry, Throwable throwable) {
		// throwable must be non-null. The first entry, being error-level, flushes the buffer, so
		// the stack trace is buffered and flushed on its own.
		StringBuffer sb = new StringBuffer();
		sb.append("[").append(tag).append("] ").append(entry).append("(")
				.append(throwable.toString()).append(")");
		recordEntry(0, "ERROR", sb.toString());
		recordEntry(0, "ERROR", stackTraceToString(throwable));
	}

	/**
	 * Enable or disable recording log items to the appender.
	 * 
	 * @param enabled
	 */
	public static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}

	/**
	 * While set, entries are recorded even if recording is not enabled, so a crash report reaches
	 * the appender.
	 */
	public static void setInCrash(boolean inCrash) {
		Logger.inCrash = inCrash;
	}

	/**
	 * Writes out the buffered entries now.
	 */
	public static synchronized void flush() {
		flushErrorContext();
	}

	/**
	 * Prints from readIndex up to writeIndex, wrapping at bufferSize, then resets both indices so
	 * each entry is printed once.
	 */
	private static void flushErrorContext() {
		int currentLocation = readIndex;
		if (readIndex != writeIndex) {
			print(0, "[Error Context Begin]", "==================================================");
		}
		while (currentLocation != writeIndex) {
			print(0, "[Error Context]", (String) buffer.elementAt(currentLocation));
			currentLocation++;
			if (currentLocation == bufferSize) {
				currentLocation = 0;
			}
		}
		if (readIndex != writeIndex) {
			print(0, "[Error Context End]", "==================================================");
		}
		readIndex = 0;
		writeIndex = 0;
	}

	/**
	 * Set the level of this logger. This cannot be set back to any other level
	 * except until after it is re-initalized.
	 * 
	 * @param newLevel
	 */
	public static void setLevelLocked(int newLevel) {
		level = newLevel;
		levelLocked = true;
		if (sink != null) {
			sink.setLevel(level);
		}
	}

	private static void print(int messageLevel, String messageType, String message) {
		if (level >= messageLevel) {

			try {
				if (sink != null) {
					sink.write(messageType, message);
				} else {
					Date date = new Date();
					System.out.print(date.toString());
					System.out.print(" [" + messageType + "] ");

					System.out.println(message);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Log an info-level message.
	 * 
	 * @param tag
	 *            a string tag that describes the type of message
	 * @param message
	 *            message entry
	 */
	public static void info(String tag, String message) {
		StringBuffer sb = new StringBuffer();
		sb.append("[").append(tag).append("] ").append(message);
		recordEntry(1, "INFO", sb.toString());
	}

	// Keeps entries in a ring buffer; an error-level entry writes out the buffered context.
	private static void bufferEntry(int entryLevel, String entryType, String entry) {
		// Logger.level is the logger threshold; entryLevel is the entry's own level. With
		// errorContextLevel 3, levels 0 to 2 all buffer.
		if (buffer != null && Logger.level < errorContextLevel) {

			if (writeIndex >= buffer.size()) {
				buffer.addElement(entry);
			} else {
				buffer.setElementAt(entry, writeIndex);
			}

			writeIndex++;

			if (writeIndex == bufferSize) {
				writeIndex = 0;
			}

			// When the write index catches the read index, the oldest entry is dropped. Example:
			// with 1024 slots, the 1024th write wraps writeIndex to 0, readIndex moves to 1, and
			// 1023 entries remain.
			if (writeIndex == readIndex) {
				readIndex++;
			}

			if (readIndex == bufferSize) {
				readIndex = 0;
			}

			if (entryLevel == 0) {
				flushErrorContext();
			}
		}
	}

	/**
	 * Log a debug-level message.
	 * 
	 * @param tag
	 *            a string tag that describes the type of message
	 * @param message
	 *            entry
	 */
	public static void debug(String tag, String message) {
		StringBuffer sb = new StringBuffer();
		sb.append("[").append(tag).append("] ").append(message);
		recordEntry(2, "DEBUG", sb.toString());
	}

	private static Logger instance = null;
}
