package nordaria.view;

/**
 * The screen LoginFlow reports to while it sends and checks an SMS login code.
 */
public interface LoginView {

    /** The code was sent (or checked) for this user name; userNameValid says it is usable. */
    void onSmsCodeSent(String userName, boolean userNameValid);

    void onSmsSendFailed(String message);

    /** The request is over: the screen's buttons work again. */
    void enableActionButtons();
}
