package com.dalneno.corelib.widget;

/**
 * A LoadStateView listener that also gets the empty state's action button as an action: its state
 * and its text. By default the action counts as the empty-state click.
 */
public interface LoadStateListener extends LoadStateView.OnRetryListener {

    default void onAction(int type, String data) {
        onNothingButtonClick();
    }

    /** The empty-state button goes to the page's action. */
    @Override
    default void onNothingButtonClick() {
        onActionClick();
    }

    default void onActionClick() {
        onSecondaryAction();
    }
}
