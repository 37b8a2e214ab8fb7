/*
 * Swaps the process default uncaught-exception handler for one that first builds a crash record
 * from the throwable's stack trace. It then passes the crash to the handler that was in place at
 * install time and restores that handler as the default.
 */
package nordaria.core;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import nordaria.log.ErrorLogger;
import nordaria.model.CrashRecord;

public class CrashReporter {

	final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			saveCrashReport(thread, throwable);
			forwardToDefault(thread, throwable);

		}
	}

	private Thread.UncaughtExceptionHandler defaultHandler;

	private Thread.UncaughtExceptionHandler crashHandler;

	public CrashReporter() {
		this.crashHandler = new UncaughtHandler();
	}

	public void install() {
		// Guards against a second install, which would capture this reporter's own handler as the
		// previous one.
		if (defaultHandler == null) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		}
	}

	private void forwardToDefault(Thread thread, Throwable throwable) {
		if (defaultHandler != null) {
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
			defaultHandler.uncaughtException(thread, throwable);
			// Cleared so later calls forward nothing, because the previous handler has already
			// been restored and called.
			defaultHandler = null;
		}
	}

	private void saveCrashReport(Thread thread, Throwable throwable) {
		String filePath = stackTraceOf(thread, throwable);
		    CrashRecord info = new CrashRecord();
		    info.log = filePath;
		    if(info.log == null){
		    	info.log = "";
		    }
		    
		    info.millis = System.currentTimeMillis();
		    info.versionName = DeviceUtils.getVersionName();
	}

	private static String stackTraceOf(Thread thread, Throwable throwable) {
		final int CT = 256;
		// 256 is only the starting buffer size; the buffer grows as the trace is written.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(CT);
		PrintStream ps = new PrintStream(bos, false);
		ErrorLogger.printStackTrace(throwable, ps);
		ps.flush();
		ps.close();
		return bos.toString();
	}
}
