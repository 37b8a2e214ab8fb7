// Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat), which is not served: the
// blacklist, kept in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    private final List<String> blackList = new ArrayList<String>();

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<String>(blackList);
    }

    public synchronized void addUserToBlackList(String username, boolean both) {
        if (!blackList.contains(username)) {
            blackList.add(username);
        }
    }

    public synchronized void removeUserFromBlackList(String username) {
        blackList.remove(username);
    }
}
