/*
 * Describes one chunk of a chunked upload and stores resume state as text. serialize writes
 * entireMd5|total|defaultLength|index. parse splits a string on ';' into such records and indexes
 * them by whole-file MD5, so state for several files can share one string.
 */
package com.dalneno.videopaper.upload;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SectionInfo {
    //片段md5
    public String checksum;
    //片段序号
    public int index;
    //片段实际大小
    public int length;
    //片数量
    public int total;
    //片默认大小
    public int defaultLength;
    //总文件md5
    public String entireMd5;
    //上传视频ID
    public String fileId;
    //上传完成后查询间隔
    public int queryInterval;

    @Override
    public String toString() {
        // Labels itself SectionBean and omits fileId and queryInterval.
        return "SectionBean{" +
                "checksum='" + checksum + '\'' +
                ", num=" + index +
                ", lenght=" + length +
                ", total=" + total +
                ", defLenght=" + defaultLength +
                ", entireMd5='" + entireMd5 + '\'' +
                '}';
    }

    public static String serialize(SectionInfo sectionInfo) {
        if (sectionInfo == null) {
            // A null input gives an empty string, which parse in turn maps to null.
            return "";
        }
        // checksum, length, fileId and queryInterval are not written, so they come back unset
        // after parse.
        return sectionInfo.entireMd5 + "|" + sectionInfo.total + "|" + sectionInfo.defaultLength + "|" + sectionInfo.index;
    }

    /**
     * @return map<内容MD5,bean>
     */
    public static Map<String, SectionInfo> parse(String content) {
        // Empty or null input returns null rather than an empty map, so callers must check for it.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String[] sectionSplit = content.split(";");
        Map<String, SectionInfo> map = new HashMap<String, SectionInfo>();
        SectionInfo sectionInfo = null;
        String[] array = null;
        for (String s : sectionSplit) {
            try {
                array = s.split("\\|");
                // Segments without exactly four fields are skipped. For example, "abc|10|1024|3"
                // gives a record with total 10, defaultLength 1024 and index 3, keyed by "abc".
                if (array != null && array.length == 4) {
                    sectionInfo = new SectionInfo();
                    sectionInfo.entireMd5 = array[0];
                    sectionInfo.total = Integer.valueOf(array[1]);
                    sectionInfo.defaultLength = Integer.valueOf(array[2]);
                    sectionInfo.index = Integer.valueOf(array[3]);
                    // A repeated MD5 keeps the last matching segment.
                    map.put(sectionInfo.entireMd5, sectionInfo);
                }
            } catch (Exception e) {
                // A non-numeric field throws inside the loop, so only that segment is dropped and
                // parsing continues.
                e.printStackTrace();
            }
        }

        return map;
    }
}
