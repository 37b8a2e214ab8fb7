/*
 * Holds a transfer's start and end times, retries, code and status.
 */
package nordaria.model6;

public class TransferStats {
    public long startTime;
    public long endTime;
    public int retryCount;
    public int code;
    public int status;

}
