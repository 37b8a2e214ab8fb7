/*
 * Public-field holder for sign-in state. It has three status codes, and its list fields start as
 * empty ArrayLists rather than null.
 */
package nordaria.model3;

import java.util.ArrayList;
import java.util.List;

public class SignInInfo {
    /**
     * The codes run 0, 1, 2 in order: sign-in unfinished, extra unfinished, finished.
     */
    public static final int STATUS_SIGN_IN_UNFINISHED = 0;
    public static final int STATUS_EXTRA_UNFINISHED = 1;
    public static final int STATUS_FINISHED = 2;
    public boolean signedIn;
    public int status;
    public int count;
    public List<String> extraNames = new ArrayList<>();
    public List<Integer> days = new ArrayList<>();
    public int extraStatus;
    public boolean finished;
    public int diffDays;
    public int extraFinishCoin;
    public int patchNeedCoin;
    public List<String> detailKeys = new ArrayList<>();
    public List<Integer> detailValues = new ArrayList<>();
}
