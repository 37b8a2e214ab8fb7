/*
 * Holds a file's total byte count and whether it has finished.
 */
package nordaria.model6;

public class FileStat {
    public long totalBytes;

    public boolean finished;

}
