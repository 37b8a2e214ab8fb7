package com.dalneno.videopaper.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.upload.SectionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The settings store keeps where each unfinished upload stopped, one record per file md5.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideopaperPrefsTest {

    private static SectionInfo section(String md5, int index) {
        SectionInfo info = new SectionInfo();
        info.entireMd5 = md5;
        info.total = 8;
        info.defaultLength = 1024;
        info.index = index;
        return info;
    }

    @Test
    public void uploadLogKeepsOneRecordPerFileAndForgetsARemovedOne() {
        AppGlobals.setAppContext(RuntimeEnvironment.getApplication());
        VideopaperPrefs prefs = VideopaperPrefs.getInstance();
        prefs.clearUploadLog();

        prefs.saveUploadLog(section("aaa", 2));
        prefs.saveUploadLog(section("bbb", 5));
        prefs.saveUploadLog(section("aaa", 3));

        assertEquals(3, prefs.getUploadLog("aaa").index);
        assertEquals(5, prefs.getUploadLog("bbb").index);
        assertEquals(8, prefs.getUploadLog("bbb").total);

        prefs.removeUploadLog("aaa");
        assertNull(prefs.getUploadLog("aaa"));
        assertEquals(5, prefs.getUploadLog("bbb").index);
    }
}
