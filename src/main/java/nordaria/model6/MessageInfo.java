package nordaria.model6;

import java.util.HashMap;
import java.util.List;

/**
 * One entry of the user's message center, as the social server lists it.
 */
public class MessageInfo {

    /** One action link of a message: what it does and the text it shows. */
    public static class MentionedUser {
        public String action;
        public String title;
    }

    public long messageId;
    public int businessType;
    public List<MentionedUser> actions;
    public String content;
    public String title;
    public String smallIcon;
    /** 1 when read */
    public int readStatus = 1;
    public String timeText;
    public int fromSourceId;
    /** the sender */
    public long userId;
    public String nickname;
    public String faceIcon;
    /** users mentioned in the content: placeholder key to user name */
    public HashMap<String, String> remindUsers;
    /** whether the signed-in user follows the sender; kept up to date by the list */
    public int followState;
}
