/*
 * Abstract unit of work with fixed order and group numbers, which subclasses apply to a non-null
 * Target2.
 */
package nordaria.task;

import android.support.annotation.NonNull;

import nordaria.target.Target2;

public abstract class Step {

    public final int order;
    public final int group;

    public Step(int order, int group) {
        this.order = order;
        this.group = group;
    }

    public abstract void execute(@NonNull Target2 target);
}
