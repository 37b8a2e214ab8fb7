/*
 * Carries a VerifyTask's result: a passed check makes that task's presenter apply the identified
 * item, and a failed one resets its state.
 */
package com.dalneno.videopaper.widget.serias;

class ApplyOrResetTask implements Runnable {

    final VerifyTask task;
    final boolean verified;

    ApplyOrResetTask(VerifyTask task, boolean verified) {
        this.task = task;
        this.verified = verified;
    }

    @Override
    public void run() {
        if (verified) {
            task.presenter.onApply(task.identifier);
        } else {
            task.presenter.resetState(task.identifier);
        }
    }
}
