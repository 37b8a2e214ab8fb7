package com.vellano.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.vellano.account.login.model.AccountUser;

import nordaria.resource.ResourceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The signed-in user as the profile screens see it: the account SDK's record read as an
 * AccountUser, and a profile change the server does not take leaving the record as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerTest {

    @After
    public void signOut() {
        LoginManager.getInstance().setUserInfo(null);
    }

    private static ResourceInfo signIn() {
        ResourceInfo info = new ResourceInfo();
        info.createTime = 42;
        info.name = "neo";
        info.type = 1;
        info.tag = "Zhejiang";
        info.size = "Hangzhou";
        info.localPath = "http://neo.example";
        LoginManager.getInstance().setUserInfo(info);
        return info;
    }

    @Test
    public void currentUserIsReadFromTheSdkRecord() {
        assertNull(AccountManager.getInstance().getCurrentUser());
        signIn();
        AccountUser user = AccountManager.getInstance().getCurrentUser();
        assertEquals(42, user.userId);
        assertEquals("neo", user.nickName);
        assertEquals(1, user.sex);
        assertEquals("Hangzhou", user.city);
        assertEquals("http://neo.example", user.netAddress);
        assertSame(user, AccountManager.getInstance().getCurrentUser());
    }

    @Test
    public void offlineProfileUpdateFailsAndKeepsTheRecord() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ResourceInfo info = signIn();
        AccountUser user = AccountManager.getInstance().getCurrentUser();
        user.sex = 2;
        user.city = "Ningbo";

        assertFalse(AccountManager.getInstance().updateUserInfo(activity, new Handler()));
        assertEquals(1, info.type);
        assertEquals("Hangzhou", info.size);
    }
}
