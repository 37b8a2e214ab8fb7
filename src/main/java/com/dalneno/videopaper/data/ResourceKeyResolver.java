package com.dalneno.videopaper.data;

import java.util.Collection;

import nordaria.model6.UserInfo;

/**
 * The key a followed-users list is queried by: the users' ids joined with commas.
 */
public class ResourceKeyResolver {

    /** "" for no users; users without an id are skipped. */
    public static String resolve(Collection<UserInfo> users) {
        StringBuilder ids = new StringBuilder();
        if (users != null) {
            for (UserInfo user : users) {
                if (user == null || user.uid == null) {
                    continue;
                }
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(user.uid);
            }
        }
        return ids.toString();
    }
}
