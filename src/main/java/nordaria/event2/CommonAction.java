/*
 * Carries an integer code, such as ACTION_KEY_BACK, as an event sent under one fixed action name
 * shared by every instance.
 */
package nordaria.event2;

public class CommonAction extends EventAction {

    public static final int ACTION_KEY_BACK = 0x00000101;

    private final String actionName = "action_common_action";

    public int code;

    public CommonAction() {
    }

    public CommonAction(int code) {
        this.code = code;
    }

    @Override
    public String getAction() {
        return actionName;
    }
}
