/*
 * Checks GoldCoinTasks.isTaskDone on ReminderInfo tasks built from given daily and total counts
 * and limits, including a null task.
 */
package com.dalneno.videopaper.goldcoin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nordaria.model3.ReminderInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoldCoinTasksDoneTest {

    /**
     * Builds a task with only its daily and total counts and limits set; every other field keeps
     * what the no-argument constructor gives it.
     */
    private static ReminderInfo task(int dailyCount, int dailyLimit, int totalCount, int totalLimit) {
        ReminderInfo info = new ReminderInfo();
        info.dailyCount = dailyCount;
        info.dailyLimit = dailyLimit;
        info.totalCount = totalCount;
        info.totalLimit = totalLimit;
        return info;
    }

    @Test
    public void taskIsDoneWhenItsDailyOrTotalLimitIsReached() {
        // Worked cases: 3 of 3 daily reaches the daily limit while the total limit is 0; 5 of 5
        // total reaches the total limit; 2 of 3 and 4 of 5 reach neither.
        assertTrue(GoldCoinTasks.isTaskDone(task(3, 3, 10, 0)));
        assertTrue(GoldCoinTasks.isTaskDone(task(0, 0, 5, 5)));
        assertFalse(GoldCoinTasks.isTaskDone(task(2, 3, 4, 5)));
        // A limit of 0 means unlimited.
        assertFalse(GoldCoinTasks.isTaskDone(task(0, 0, 0, 0)));
        assertFalse(GoldCoinTasks.isTaskDone(null));
    }
}
