/*
 * Checks the database round trip of AudioManager2. A piece inserted by id can be found and read
 * back. A second insert with the same id leaves the stored row as it was, while updateAudio
 * replaces its fields. The singleton is only used after setUp hands the Robolectric application to
 * AppGlobals, and the test runs with a plain Application.
 */
package com.dalneno.videopaper.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import nordaria.app.AppGlobals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioManager2Test {

    @Before
    public void setUp() {
        // Runs before each test, so AudioManager2 is only touched once the global context is set.
        AppGlobals.setContext(RuntimeEnvironment.application);
    }

    private static AudioBean bean(int id, String name, int duration) {
        AudioBean bean = new AudioBean();
        bean.id = id;
        bean.name = name;
        bean.duration = duration;
        // Built from the id only so that each piece has its own download URL; the tests never
        // fetch it.
        bean.downloadUrl = "http://music.example/" + id + ".mp3";
        return bean;
    }

    @Test
    public void aPickedPieceIsStoredAndReadBack() {
        AudioManager2 manager = AudioManager2.getInstance();
        assertFalse(manager.isInDatabase(7));
        assertNull(manager.queryAudio(7));

        assertTrue(manager.insertAudio(bean(7, "rain", 42)));

        assertTrue(manager.isInDatabase(7));
        AudioBean stored = manager.queryAudio(7);
        assertEquals("rain", stored.name);
        assertEquals(42, stored.duration);
    }

    @Test
    public void insertingAnIdAgainKeepsTheStoredRowWhileUpdateChangesIt() {
        AudioManager2 manager = AudioManager2.getInstance();
        manager.insertAudio(bean(9, "first", 10));

        // The second insert's return value is not asserted, only that the stored name is still
        // first.
        manager.insertAudio(bean(9, "second", 20));
        assertEquals("first", manager.queryAudio(9).name);

        AudioBean changed = bean(9, "third", 30);
        // useTime is set only on the update, so the test shows that updateAudio writes a field the
        // insert left unset.
        changed.useTime = 1234L;
        assertTrue(manager.updateAudio(changed));
        AudioBean stored = manager.queryAudio(9);
        assertEquals("third", stored.name);
        assertEquals(1234L, stored.useTime);
    }
}
