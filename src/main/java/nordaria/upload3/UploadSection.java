/*
 * Holds one upload segment's layout along with a compact text form of it. toKey joins md5, total,
 * default length and index with "|". parseSections reads back a ";"-separated list of such keys
 * into sections keyed by md5.
 */
package nordaria.upload3;

import android.text.TextUtils;

import nordaria.log.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

public class UploadSection {

    public String extraUploadInfo;
    public int queryInterval;
    public String fileId;
    public String checksum;
    public int index;
    public int length;
    public int total;
    public String entireMd5;
    public String filePath;
    public int defLength;

    @Override
    public String toString() {
        return "SectionBean{" +
                "checksum='" + checksum + '\'' +
                ", num=" + index +
                ", lenght=" + length +
                ", total=" + total +
                ", defLenght=" + defLength +
                ", entireMd5='" + entireMd5 + '\'' +
                '}';
    }

    /**
     * A null bean yields ""; otherwise md5 abc, total 5, defLength 100 and index 2 give
     * "abc|5|100|2".
     */
    public static String toKey(UploadSection bean) {
        String key = "";
        if (bean != null) {
            key = bean.entireMd5 + "|" + bean.total + "|" + bean.defLength + "|" + bean.index;
        }
        return key;
    }

    /**
     * Returns null, not an empty map, for null or empty input. Entries without exactly four parts
     * are skipped, including ones whose trailing empty part split drops. Entries with non-numeric
     * numbers are logged and skipped.
     */
    public static Map<String, UploadSection> parseSections(String sStr) {
        Map<String, UploadSection> map = null;
        if (!TextUtils.isEmpty(sStr)) {
            String[] bs = sStr.split(";");
            map = new HashMap<String, UploadSection>();
            for (String s : bs) {
                try {
                    String[] kvs = s.split("\\|");
                    if (kvs != null && kvs.length == 4) {
                        String entireMd5 = kvs[0];
                        String total = kvs[1];
                        String defLength = kvs[2];
                        String index = kvs[3];
                        UploadSection bean = new UploadSection();
                        bean.entireMd5 = entireMd5;
                        bean.total = Integer.valueOf(total);
                        bean.defLength = Integer.valueOf(defLength);
                        bean.index = Integer.valueOf(index);
                        // Keyed by md5 alone, so a later entry for the same file replaces an
                        // earlier one.
                        map.put(entireMd5, bean);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

            }
        }
        return map;
    }
}
