/*
 * Extends VideoDetail with a reference to an UploadTask in its public item field.
 */
package nordaria.upload;

import com.dalneno.corelib.bean.VideoDetail;

public class UploadHolder extends VideoDetail {

    public UploadTask item;

}
