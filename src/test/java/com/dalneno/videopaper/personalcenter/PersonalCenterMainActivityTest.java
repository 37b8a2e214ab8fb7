package com.dalneno.videopaper.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The profile screen with no server and nobody signed in: a visitor sees only the public videos,
 * the own profile (no uid given) gets the three video pages, and following asks for login first.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterMainActivityTest {

    private static PersonalCenterMainActivity open(Intent intent) {
        return Robolectric.buildActivity(PersonalCenterMainActivity.class, intent).setup().get();
    }

    @Test
    public void visitorSeesOnlyThePublicVideos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterMainActivity.class);
        intent.putExtra("uid", 7L);
        PersonalCenterMainActivity screen = open(intent);
        assertEquals(1, screen.persoalCenterVideoViewPager.getAdapter().getCount());
        assertEquals(View.GONE, screen.persoalCenterVideoTab.getVisibility());
        assertEquals(View.INVISIBLE, screen.editUserInfoLayout.getVisibility());
    }

    @Test
    public void withoutUidTheOwnProfileShowsPublicPrivateAndPraisedVideos() {
        PersonalCenterMainActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterMainActivity.class));
        assertEquals(3, screen.persoalCenterVideoViewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.editUserInfoLayout.getVisibility());
        assertEquals(View.GONE, screen.moreBtn.getVisibility());
    }

    @Test
    public void followingWhileSignedOutOpensTheLoginScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterMainActivity.class);
        intent.putExtra("uid", 7L);
        PersonalCenterMainActivity screen = open(intent);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        screen.subscribeBtn.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.vellano.account.login.MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
