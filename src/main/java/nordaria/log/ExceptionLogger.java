/*
 * Forwards exceptions to ErrorLogger.log, which ignores null.
 */
package nordaria.log;

/**
 * Description: 记录异常, 同ErrorLogger
 */
public class ExceptionLogger {

    public static void log(Exception e) {
        ErrorLogger.log(e);
    }
}
