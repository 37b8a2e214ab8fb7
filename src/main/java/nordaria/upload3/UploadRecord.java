/*
 * Holds a retry counter, starting at zero, and a token.
 */
package nordaria.upload3;

public class UploadRecord {

    public int retries=0;

    public String token;


}
