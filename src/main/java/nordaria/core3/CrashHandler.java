/*
 * Saves uncaught exceptions as crash records and then hands them to the default handler that was
 * in place before. install remembers that handler and sets ChainedHandler as the default. On a
 * crash, ChainedHandler writes the stack trace, time and app version through DataStore, then
 * restores the previous handler as the default and calls it. If there was no previous default
 * handler, the crash is only saved.
 */
package nordaria.core3;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import nordaria.log.ErrorLogger;
import nordaria.model.CrashRecord;

public class CrashHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Thread.UncaughtExceptionHandler chainedHandler = new ChainedHandler();

    public CrashHandler() {

    }

    public void install() {
        // defaultHandler serves as the installed marker only when a previous handler existed; if
        // it was null, a second install sets ChainedHandler again.
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(chainedHandler);
        }
    }

    private void callDefaultHandler(Thread t, Throwable ex) {
        if (defaultHandler != null) {
            // The previous handler is made the default again before delegating, and defaultHandler
            // is then cleared, so forwarding happens once.
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
            defaultHandler.uncaughtException(t, ex);
            defaultHandler = null;
        }
    }

    final class ChainedHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable ex) {
            saveCrashReport(t, ex);
            callDefaultHandler(t, ex);
        }
    }

    private void saveCrashReport(Thread thread, Throwable ex) {
        String content = formatStackTrace(thread, ex);

        CrashRecord crash = new CrashRecord();
        crash.log = content;
        if (crash.log == null) {
            crash.log = "";
        }
        crash.millis = System.currentTimeMillis();
        crash.versionName = EnvUtils.getVersionName();

        DataStore.saveCrash(crash);
    }

    /**
     * Prints the trace into an in-memory buffer and decodes it with the platform default charset;
     * the thread argument is not used.
     */
    private static String formatStackTrace(Thread thread, Throwable ex) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
        PrintStream printer = new PrintStream(outStream, false);
        ErrorLogger.printStackTrace(ex, printer);
        printer.flush();
        printer.close();
        return outStream.toString();
    }

}
