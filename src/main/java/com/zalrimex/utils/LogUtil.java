/*
 * Wraps Android logcat and a daily rolling log file under one set of level-filtered static calls.
 * Every public entry point funnels into logImpl. logImpl snapshots the caller's stack and thread
 * id, drops entries below sLogLevel, and posts the entry to a dedicated handler thread. On that
 * thread LogHandlerCallback builds a call-site tag, prints to logcat in chunks, and, for entries
 * at or above sLogFileLevel, buffers a formatted line. The buffer is appended to the file in
 * batches. The level thresholds and TAG_EXTRA are unsynchronized statics that are read on the log
 * thread.
 */
package com.zalrimex.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zalrimex.thread.Scheduler;

import app.common2.AppContext;
import app.common2.AppInfoUtil;
import app.common2.DeviceUtils;
import app.common2.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日志工具类
 */
public class LogUtil {

	private static final String TAG = LogUtil.class.getSimpleName();

	/**
	 * Maximum characters handed to a single logcat call; logConsole splits longer messages against
	 * this value.
	 */
	private static final int LOG_ITEM_MAX_LENGTH = 3000;

	/**
	 * 额外输出的 tag 前缀
	 */
	private static String TAG_EXTRA = "";

	/**
	 * 日志输出等级
	 */
	private static int sLogLevel = Log.VERBOSE;

	/**
	 * 日志记录等级
	 */
	private static int sLogFileLevel = Log.INFO;

	/**
	 * Created or replaced inside logImpl whenever it is null or has stopped; each new thread gets
	 * its own LogHandlerCallback, so a replacement starts with an empty file buffer.
	 */
	private static WrapHandlerThread mLogThread;

	public static boolean isLogEnable() {
		// Log constants rise from VERBOSE (2) to ERROR (6), so this is true only while the console
		// threshold is VERBOSE or DEBUG.
		return sLogLevel <= Log.DEBUG;
	}

	public static void setTagExtra(String tagExtra) {
		TAG_EXTRA = tagExtra;
	}

	public static void setLogLevel(int logLevel) {
		sLogLevel = logLevel;
	}

	public static void setLogFileLevel(int logFileLevel) {
		sLogFileLevel = logFileLevel;
	}

	public static void v(String message) {
		v(null, message);
	}

	public static void d(String message) {
		d(null, message);
	}

	public static void i(String message) {
		i(null, message);
	}

	public static void w(String message) {
		w(null, message);
	}

	public static void e(String message) {
		e(null, message);
	}

	public static void log(String message) {
		log(null, message);
	}

	public static void v(String tag, String message) {
		logImpl(Log.VERBOSE, tag, message, null);
	}

	public static void d(String tag, String message) {
		logImpl(Log.DEBUG, tag, message, null);
	}

	public static void i(String tag, String message) {
		logImpl(Log.INFO, tag, message, null);
	}

	public static void w(String tag, String message) {
		logImpl(Log.WARN, tag, message, null);
	}

	public static void e(String tag, String message) {
		logImpl(Log.ERROR, tag, message, null);
	}

	public static void e(String tag, String message, Throwable tr) {
		logImpl(Log.ERROR, tag, message, tr);
	}

	/**
	 * Despite its generic name, this overload logs at DEBUG.
	 */
	public static void log(String tag, String message) {
		logImpl(Log.DEBUG, tag, message, null);
	}

	public static void logError(String message) {
		logImpl(Log.ERROR, null, message, null);
	}

	public static void logError(Throwable tr) {
		logImpl(Log.ERROR, null, "", tr);
	}

	public static void printStackTrace(Throwable tr) {
		logImpl(Log.ERROR, null, "", tr);
	}

	/**
	 * 打印异常堆栈信息
	 */
	public static void printStackTrace(String message, Throwable tr) {
		// The message is passed in the tag position with an empty body, so formatTag puts it in
		// front of the call-site location unless that location already contains it.
		logImpl(Log.ERROR, message, "", tr);
	}

	/**
	 * 从首个 com/cn 开头的调用开始打印调用栈
	 */
	public static void showCallStack() {
		// Builds a readable chain from the outermost frame inward and logs it at once, without
		// going through the log thread.
		StackTraceElement[] callStacks = new Throwable().fillInStackTrace().getStackTrace();
		StringBuilder sb = new StringBuilder();
		boolean flag = false;
		// The walk starts five frames short of the outermost end and stops before index 0. Frames
		// are skipped until the first class whose name begins with "com" or "cn". From there on,
		// every frame is appended, so output runs from outer callers to inner ones.
		for (int i = callStacks.length - 5; i > 0; i--) {
			if (!flag) {
				flag = callStacks[i].getClassName().startsWith("com") || callStacks[i].getClassName().startsWith("cn");
				if (!flag) {
					continue;
				}
			}
			sb.append("(").append(callStacks[i].getFileName()).append(":").append(callStacks[i].getLineNumber())
					.append(")#").append(callStacks[i].getMethodName()).append(" --> ");
		}
		sb.append(TAG).append(".showCallStack()");
		// Logged directly at error level, so sLogLevel does not filter it.
		Log.e(TAG, "showCallStack:" + sb.toString());
	}

	private static synchronized void logImpl(int logLevel, String tag, String message, Throwable tr) {
		// The thread is checked and restarted before the level test, so even filtered-out calls
		// keep a live log thread. If start throws, the failure is only printed.
		if ((mLogThread == null || !mLogThread.isAlive())) {
			mLogThread = new WrapHandlerThread("log", new LogHandlerCallback());
			try {
				mLogThread.start();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		// Example: with sLogLevel set to INFO (4), v() and d() calls end here, while w() and e()
		// continue.
		if (logLevel < sLogLevel) {
			return;
		}

		LogItem item = new LogItem();
		// The stack is captured on the calling thread; on the log thread the stack would show only
		// handler frames, and formatTag needs the caller's file, line and method.
		item.stack = Thread.currentThread().getStackTrace();
		item.tag = tag;
		item.level = logLevel;

		// A null message is stored as an empty string, so later concatenation and splitting never
		// see null.
		message = message == null ? "" : message;
		item.msg = message;

		item.e = tr;
		item.tid = Thread.currentThread().getId();

		Message msg = new Message();
		msg.what = 1000;
		msg.obj = item;
		// Entries are queued in call order onto the single log thread, which processes them one at
		// a time.
		mLogThread.send(msg, 0);
	}

	private static void debug(String message) {
		// Goes straight to logcat at WARN under this class's tag, skipping level filtering and the
		// queue.
		logcat(Log.WARN, TAG, message, null);
	}

	/**
	 * 日志条目
	 */
	private static class LogItem {
		/**
		 * 调用栈
		 */
		public StackTraceElement[] stack;

		/**
		 * 日志等级
		 */
		public int level;

		/**
		 * 日志 tag
		 */
		public String tag;

		/**
		 *  日志内容
		 */
		public String msg;

		/**
		 * 打印出错对象
		 */
		public Throwable e;

		/**
		 * 线程ID
		 */
		public long tid;

		/**
		 * 待输出文本
		 */
		public String printText;
	}

	private static class LogHandlerCallback implements Handler.Callback {
		private static SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

		private String mLogDir;
		private String mFileName;
		private File mFile = null;
		private int mNext;

		private List<LogItem> mPrintList = new ArrayList<>(SIZE_CACHE);

		@Override
		public boolean handleMessage(Message msg) {
			// The console tag carries TAG_EXTRA in front, but logFile calls formatTag again
			// without it, so file lines never include the extra prefix.
			if (msg.obj instanceof LogItem) {
				LogItem item = (LogItem) msg.obj;
				// extra
				String tag = TAG_EXTRA + formatTag(item);

				// The decoded text replaces item.msg, so both the console output and the buffered
				// file line use it.
				item.msg = StringUtil.decode(item.msg);
				// log console
				logConsole(item.level, tag, item.msg, item.e);
				// log file
				if (item.level >= sLogFileLevel) {
					// The file threshold is separate from the console one; with the defaults,
					// VERBOSE and DEBUG reach only logcat.
					logFile(item);
				}
			}
			// Returning false lets the Handler's own handleMessage run after this callback, as
			// Handler.Callback specifies.
			return false;
		}

		private String formatTag(LogItem item) {
			String tag = item.tag;
			if (item.stack != null) {
				tag = "";
				// Scanning starts at index 4 to pass the frames of the stack capture and logImpl
				// itself. Any remaining LogUtil frames, such as the v(String) to v(String, String)
				// hop, are skipped. The first outside frame becomes the location.
				for (int i = 4; i < item.stack.length; i++) {
					if (TextUtils.equals(item.stack[i].getClassName(), LogUtil.class.getName())) {
						continue;
					}
					tag = "(" + item.stack[i].getFileName() + ":" + item.stack[i].getLineNumber()
							+ ")#" + item.stack[i].getMethodName();
					break;
				}

				if (item.tag != null) {
					// 如果 tag 和调用栈相关，则不需要
					if (!tag.contains(item.tag)) {
						tag = item.tag + tag;
					}
				}
			}

			// The calling thread id always leads, e.g. "[1]Net(Foo.java:42)#run".
			tag = "[" + item.tid + "]" + tag;
			return tag;
		}

		private void logConsole(int level, String tag, String message, Throwable tr) {
			// Each piece returned for the message is logged with the same level, tag and
			// throwable. A null result logs nothing.
			String[] messages = StringUtil.split(message, LOG_ITEM_MAX_LENGTH);
			if (messages != null) {
				for (String msg : messages) {
					logcat(level, tag, msg, tr);
				}
			}
		}

		private synchronized void logFile(LogItem item) {
			if (item != null) {
				// The line reads timestamp, space, single-letter level, File.separator, tag, " :
				// ", text, and CRLF. On Android this gives a form such as "...
				// I/[1](Foo.java:42)#run : text".
				item.printText = DATEFORMAT.format(new Date())
						+ " " + getLogLevelStr(item.level, true) + File.separator + formatTag(item) + " : "
						+ item.msg + "\r\n";
				mPrintList.add(item);
			}

			// 缓存未满且无异常时延迟写入
			Scheduler.removeCallbacks(mFlushTask);
			// Any pending flush is cancelled first. The buffer is then written immediately only
			// when it reaches 30 entries, when the entry carries a throwable, or when called from
			// mFlushTask with a null item. Otherwise a fresh flush is scheduled one second out, so
			// steady logging keeps pushing the write back until the size limit is hit.
			if (mPrintList.size() < SIZE_CACHE && item != null && item.e == null) {
				Scheduler.runOnMainThread(mFlushTask, FLUSH_INTERVAL);
				return;
			}

			// This guard matters for the null-item path, where nothing new was added.
			if (mPrintList.isEmpty()) {
				return;
			}

			FileWriter fw = null;
			PrintWriter bufWriter = null;
			try {
				File file = getLogFile();
				// The existence check must happen before FileWriter opens the file, because
				// opening creates it; the device header is written only into a file that is new.
				boolean headerWrote = file.exists();
				fw = new FileWriter(file, true);
				bufWriter = new PrintWriter(fw);

				if (!headerWrote) {
					writeFileHeader(bufWriter);
				}

				for (LogItem pt : mPrintList) {
					bufWriter.print(pt.printText);
					if (pt.e != null) {
						pt.e.printStackTrace(bufWriter);
						bufWriter.println();
					}
				}
				Log.w("XLive", "bufWriter.print:" + mPrintList.size());
				// The buffer is cleared only after every line was printed. If writing throws, the
				// entries stay buffered and are retried with the next flush.
				mPrintList.clear();
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				FileUtils.closeQuietly(fw);
				FileUtils.closeQuietly(bufWriter);
			}
		}

		private Runnable mFlushTask = new Runnable() {

			@Override
			public void run() {
				// The delayed task fires on the main thread but moves the disk write to a
				// background thread. logFile is synchronized on this callback, so that write
				// cannot interleave with calls from the log thread.
				Scheduler.runOnBackground(new Runnable() {

					@Override
					public void run() {
						if (mPrintList.size() > 0) {
							logFile(null);
						}
					}
				});
			}
		};

		private static void writeFileHeader(PrintWriter bufWriter) {
			Context ctx = AppContext.get();
			bufWriter.println("AppVersion:" + AppInfoUtil.getVersionName(ctx)
					+ " - " + AppInfoUtil.getVersionCode(ctx));
			bufWriter.println("Model:" + Build.MODEL);
			bufWriter.println("OSVersion:Android" + Build.VERSION.RELEASE
					+ ", level:" + Build.VERSION.SDK_INT);
			bufWriter.println("ROM:" + Build.MANUFACTURER);
			bufWriter.println("TotalMemory:" + getTotalMemory(ctx)
					+ "M, isLowMemoryDevice:" + DeviceUtils.isLowRamDevice(ctx));
			// maxMemory is reported in megabytes as a float; for example, 268435456 bytes prints
			// as 256.0.
			bufWriter.println("MaxMem:"
					+ (float) Runtime.getRuntime().maxMemory()
					/ (1024 * 1024));
			bufWriter.println("Resolution:" + DeviceUtils.getScreenWidth()
					+ "x" + DeviceUtils.getDisplayMetrics(ctx).heightPixels);
			bufWriter.println("Net:" + NetworkUtil.getNetType(ctx));
			bufWriter.println("IP:" + app.common2.NetworkUtil.ipAddress);
		}

		private static long getTotalMemory(Context ctx) {
			android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
			((android.app.ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
			// totalMem is converted from bytes to whole megabytes with truncation; for example,
			// 3221225472 bytes gives 3072.
			return info.totalMem / (1024 * 1024);
		}

		private File getLogFile() {
			String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
			if (mLogDir == null) {
				try {
					// If obtaining the app-specific external "log" directory throws, including on
					// a null directory, the shared external storage path plus the package name and
					// "/log" is used instead.
					mLogDir = AppContext.get().getExternalFilesDir("log").getAbsolutePath();
				} catch (Exception e) {
					mLogDir = Environment.getExternalStorageDirectory() + File.separator + AppContext.get().getPackageName() + "/log";
				}
				// mLogDir and mFileName are set together only on the first call. Later calls reuse
				// them and recreate the directory if it has been deleted.
				mFileName = mLogDir + File.separator + date + ".log";
			}

			File dir = new File(mLogDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			if (mFile == null) {
				mFile = new File(mFileName);
			}

			// Rollover: while the current file holds at least mLogSize bytes, mNext is incremented
			// and the name becomes <yyyyMMdd>_1.log, then _2.log, and so on. A file that does not
			// exist has length 0 and is accepted.
			while (mFile.length() >= mLogSize) {
				mFile = new File(mLogDir + File.separator + date + "_" + (++mNext) + ".log");
			}
			return mFile;
		}

		private static final int FLUSH_INTERVAL = 1000;
		private static final int SIZE_CACHE = 30;
		/**
		 * 10 × 1024 × 1024 × 2 = 20971520 bytes, or 20 MiB per file.
		 */
		private static final long mLogSize = 10 * 1024 * 1024 * 2L;
	}

	private static void logcat(int logLevel, String tag, String message, Throwable tr) {
		// Levels outside VERBOSE to ERROR, such as ASSERT, print nothing. The throwable is
		// forwarded only at ERROR.
		if (logLevel == Log.VERBOSE) {
			Log.v(tag, message);
		} else if (logLevel == Log.DEBUG) {
			Log.d(tag, message);
		} else if (logLevel == Log.INFO) {
			Log.i(tag, message);
		} else if (logLevel == Log.WARN) {
			Log.w(tag, message);
		} else if (logLevel == Log.ERROR) {
			if (tr != null) {
				Log.e(tag, message, tr);
			} else {
				Log.e(tag, message);
			}
		}
	}

	/**
	 * singleFormat chooses "V" to "E" for file lines, or the full level names otherwise; an
	 * unknown level yields an empty string.
	 */
	private static String getLogLevelStr(int level, boolean singleFormat) {
		if (singleFormat) {
			if (level == Log.VERBOSE) {
				return "V";
			}
			if (level == Log.DEBUG) {
				return "D";
			}
			if (level == Log.INFO) {
				return "I";
			}
			if (level == Log.WARN) {
				return "W";
			}
			if (level == Log.ERROR) {
				return "E";
			}
		} else {
			if (level == Log.VERBOSE){
				return "VERBOSE";
			}
			if (level == Log.DEBUG) {
				return "DEBUG";
			}
			if (level == Log.INFO) {
				return "INFO";
			}
			if (level == Log.WARN) {
				return "WARN";
			}
			if (level == Log.ERROR) {
				return "ERROR";
			}
		}
		return "";
	}
}
