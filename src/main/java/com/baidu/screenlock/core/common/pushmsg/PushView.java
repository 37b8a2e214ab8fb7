package com.baidu.screenlock.core.common.pushmsg;

/**
 * A place that draws pushes inside the lock screen.
 */
public abstract class PushView extends PushType {
}
