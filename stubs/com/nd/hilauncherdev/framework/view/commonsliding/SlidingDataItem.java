/*
 * Stand-in for the 91 launcher framework's sliding-view data item (commonsliding), not served.
 */
package com.nd.hilauncherdev.framework.view.commonsliding;

public class SlidingDataItem extends SlidingItem {
}
