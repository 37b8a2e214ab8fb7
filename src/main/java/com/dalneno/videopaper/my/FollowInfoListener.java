/*
 * Callback that receives a UserRelation carrying a user's follow information.
 */
package com.dalneno.videopaper.my;

import nordaria.model6.UserRelation;

public interface FollowInfoListener {
    void setFollowInfo(UserRelation userRelation);
}
