package com.vellano.account.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.vellano.account.login.model.AccountInfo;
import com.vellano.account.login.model.AccountUser;

import nordaria.resource.ResourceBrief;
import nordaria.resource.ResourceInfo;

/**
 * The app's view of the account SDK (LoginManager): login state, ids and the signed-in user as an
 * AccountUser. The AccountUser handed out stays the same object while the SDK keeps the same user
 * record, so a caller can change its fields and then send them with updateUserInfo.
 */
public class AccountManager {
    private static final AccountManager sInstance = new AccountManager();

    private AccountUser currentUser;
    /** the SDK record currentUser was read from */
    private ResourceInfo source;

    public static AccountManager getInstance() {
        return sInstance;
    }

    public boolean isLogin() {
        return LoginManager.getInstance().hasUserInfo();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public long getUserId(Context context) {
        return LoginManager.getInstance().getLocalUid(context);
    }

    public String getAccountId() {
        return LoginManager.getInstance().getAccountId();
    }

    public String getToken() {
        return LoginManager.getInstance().getSessionToken();
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public synchronized AccountUser getCurrentUser() {
        ResourceInfo info = LoginManager.getInstance().getUserInfo();
        if (info == null) {
            currentUser = null;
            source = null;
            return null;
        }
        if (currentUser == null || source != info) {
            currentUser = new AccountUser();
            source = info;
        }
        readFrom(info, currentUser);
        return currentUser;
    }

    /**
     * Another user's public profile from the account server; null offline or on failure. Blocks.
     */
    public AccountInfo getAccountInfo(Context context, long userId) {
        ResourceBrief brief = LoginManager.getInstance().getUserInfoById(context, userId);
        if (brief == null) {
            return null;
        }
        AccountInfo info = new AccountInfo();
        info.userId = brief.userId;
        info.sex = brief.sex;
        info.nickName = brief.nickname;
        info.avatarUrl = brief.faceIcon;
        info.province = brief.province;
        info.city = brief.city;
        info.signature = brief.signature;
        return info;
    }

    /**
     * Sends the fields of the AccountUser from getCurrentUser to the account server. On failure the
     * SDK record keeps its old values. Blocks.
     */
    public synchronized boolean updateUserInfo(Activity activity, Handler handler) {
        ResourceInfo info = LoginManager.getInstance().getUserInfo();
        if (info == null) {
            return false;
        }
        if (currentUser == null || source != info) {
            return LoginManager.getInstance().updateUserInfo(activity, handler);
        }
        AccountUser old = new AccountUser();
        readFrom(info, old);
        writeTo(currentUser, info);
        boolean success = LoginManager.getInstance().updateUserInfo(activity, handler);
        if (!success) {
            writeTo(old, info);
        }
        return success;
    }

    /**
     * Uploads a new avatar; returns its address on the server, or "" on failure. Blocks.
     */
    public String uploadAvatar(Activity activity, Handler handler, Bitmap bitmap, String imageType) {
        String path = LoginManager.getInstance().uploadAvatar(activity, handler, bitmap, imageType);
        if (currentUser != null && source == LoginManager.getInstance().getUserInfo() && path != null && path.length() > 0) {
            currentUser.avatarUrl = path;
        }
        return path;
    }

    /**
     * Checks the session and signs in again when it has run out. Blocks.
     */
    public boolean refresh(Context context) {
        return LoginManager.getInstance().checkLogin(context);
    }

    // The SDK keeps the profile in ResourceInfo slots (see UserAccountApi.refreshUserInfo).
    private static void readFrom(ResourceInfo info, AccountUser user) {
        user.userId = info.createTime;
        user.nickName = info.name;
        user.avatarUrl = info.version;
        user.signature = info.thumbUrl;
        user.email = info.iconUrl;
        user.birthday = info.category;
        user.province = info.tag;
        user.city = info.size;
        user.qq = info.md5;
        user.netAddress = info.localPath;
        user.sex = info.type;
    }

    private static void writeTo(AccountUser user, ResourceInfo info) {
        info.version = user.avatarUrl;
        info.thumbUrl = user.signature;
        info.category = user.birthday;
        info.tag = user.province;
        info.size = user.city;
        info.md5 = user.qq;
        info.localPath = user.netAddress;
        info.type = user.sex;
    }
}
