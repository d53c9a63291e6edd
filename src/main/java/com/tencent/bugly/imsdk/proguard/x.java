/*
 * Collects timestamped log lines in an in-memory buffer, passes each line to a native handler when
 * one is registered, and writes the buffer to a file on a background task once it grows past a
 * size limit. a(Context) must run first; until it has run, logging calls do nothing. The buffer,
 * the file and the pending-flush flag are all guarded by the lock object n, so at most one flush
 * is queued at a time. a(boolean) returns the buffered text as bytes, with the file included when
 * requested.
 */
package com.tencent.bugly.imsdk.proguard;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class x {

	// guards the pending log buffer and the log file
	private static Object n = new Object();

	// timestamp format for log lines
	private static SimpleDateFormat b = null;

	// log file the pending buffer is flushed to
	private static a g = null;

	// path of the log file
	private static String k = null;

	// scratch buffer for building a single line
	private static StringBuilder d = null;

	// lines not yet written to the log file
	private static StringBuilder e = null;

	// process id written into every line
	private static int m;

	/**
	 * Part of the log file name; set to an empty string in a(Context).
	 */
	private static String i = null;

	private static String h = null;

	// set once initialisation has run
	private static boolean l = false;

	/**
	 * Context saved by a(Context) and used to find the app's files directory.
	 */
	private static Context j = null;

	// set while a flush task is queued
	private static boolean f = false;

	// buffered size that triggers a flush
	private static int c = 5 * 1024;

	/**
	 * While false, initialisation, logging and a(boolean) all do nothing.
	 */
	public static boolean a_4 = true;

	static {
		try {
			// If this throws, b stays null and log lines use Date.toString() instead.
			b = new SimpleDateFormat("MM-dd HH:mm:ss");
		} catch (Throwable th) {
		}
	}

	// Forwards the entry to the native log, if a native handler is registered.
	private static boolean b(String level, String tag, String message) {
		try {
			com.tencent.bugly.imsdk.crashreport.common.info.a info;
			info = com.tencent.bugly.imsdk.crashreport.common.info.a.b();
			if ((info != null) && (info.C != null)) {
				return info.C.appendLogToNative(level, tag, message);
			}
		} catch (Throwable th) {
			if (!w.a(th)) {
				th.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * l is set even when a step inside throws, so setup runs at most once and later calls return
	 * at once.
	 */
	public static synchronized void a(Context context) {
		if (!(l) && (context != null) && (a_4)) {
			try {
				e = new StringBuilder(0);
				d = new StringBuilder(0);
				j = context;
				com.tencent.bugly.imsdk.crashreport.common.info.a info;
				info = com.tencent.bugly.imsdk.crashreport.common.info.a.a(j);
				h = info.d;
				i = "";
				// Because i is empty, the file name ends in "_.txt" right after h.
				k = j.getFilesDir().getPath() + "/buglylog_" + h + "_" + i + ".txt";
				m = android.os.Process.myPid();

			} catch (Throwable th) {
			}
			l = true;

		}
	}

	/**
	 * Limits the flush threshold to 0..10240; for example, 20000 becomes 10240 and -5 becomes 0.
	 */
	public static void a(final int size) {
		synchronized (n) {
			c = size;
			if (size < 0) {
				c = 0;
			} else if (size > 10 * 1024) {
				c = 10 * 1024;
			}

		}
	}

	/**
	 * A null throwable is ignored; a null message becomes empty, and the text from y.b is added
	 * after a newline.
	 */
	public static void a(String level, String tag, Throwable throwable) {
		if (throwable == null) {
			return;
		}
		String str = throwable.getMessage();
		if (str == null) {
			str = "";
		}
		a(level, tag, str + "\n" + y.b(throwable));
	}

	public static synchronized void a(String level, String tag, String message) {
		if (((l) && (a_4))) {
			b(level, tag, message);

			long l = android.os.Process.myTid();

			d.setLength(0);
			String str = message;
			// Keeps only the last 30720 characters, so a 40000-character message keeps characters
			// 9280 onward.
			if (str.length() > 30 * 1024) {
				str = message.substring(message.length() - 30 * 1024);
			}
			final Date date = new Date();

			String str1 = null;
			if (b != null) {
				str1 = b.format(date);
			} else {
				str1 = date.toString();
			}
			// Each line is: time, pid, tid, level, tag, then the message, ended by '\001' and
			// CRLF.
			d.append(str1).append(" ").append(m).append(" ").append(l).append(" ").append(level).append(" ").append(tag).append(": ").append(str).append('\001').append("\r\n");
			final String line = d.toString();
			synchronized (n) {
				e.append(line);
				// With the default c of 5120, lines pile up in e until it passes 5120 characters;
				// only then is a flush queued.
				if (e.length() <= c) {
					return;
				}
				if (f) {
					return;
				}
				f = true;

				v.a().a(new Runnable() {
					@Override
					public final void run() {
						synchronized (n) {
							try {
								if (g == null) {
									g = new a(k);
								} else if (g.b == null || g.b.length() + e.length() > g.e) {
									g.a();
								}
								if (g.a) {
									g.a(e.toString());
									e.setLength(0);
								} else {
									e.setLength(0);
									e.append(line);
								}
								f = false;
							} catch (Throwable th) {
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Returns null when logging is disabled, when there is neither buffered text nor a file, or
	 * when building the result throws.
	 */
	public static byte[] a(boolean includeFile) {
		if (!(a_4)) {
			return null;
		}
		synchronized (n) {
			try {
				File file = null;
				if ((includeFile) && (g != null) && (g.a)) {
					file = g.b;
				}
				if ((e.length() == 0) && (file == null)) {
					return null;
				}
				return y.a(file, e.toString());
			} catch (Throwable th) {
			}
		}
		return null;
	}

	/**
	 * Holds one log file; a is set to false on any failure to create it or write to it, and after
	 * that every write returns false.
	 */
	public static final class a {
		private File b = null;
		private boolean a;
		private String c = null;
		private long e = 30 * 1024;
		private long d = 0;

		public a(String path) {
			if ((path != null) && (!(path.equals("")))) {
				c = path;
				a = a();
			}
		}

		// Deletes any old file at the path and creates an empty one.
		private synchronized boolean a() {
			try {
				b = new File(c);
				if (b.exists()) {
					if (!(b.delete())) {
						a = false;
						return false;
					}
				}
				if (!(b.createNewFile())) {
					a = false;
					return false;
				}
			} catch (Throwable th) {
				a = false;
				return false;
			}
			return true;
		}

		public final synchronized boolean a(String text) {
			if (!(a)) {
				return false;
			}
			FileOutputStream fos = null;
			try {
				try {
					fos = new FileOutputStream(b, true);
				} catch (Throwable th) {
					a = false;
					return false;
				}
				byte[] bytes = text.getBytes("UTF-8");
				fos.write(bytes);
				fos.flush();
				fos.close();
				// d adds up the bytes written since the object was made.
				d += bytes.length;
			} catch (Throwable th) {
				a = false;
				return false;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}

			return true;
		}
	}
}
