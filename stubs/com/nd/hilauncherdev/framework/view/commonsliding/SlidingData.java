/*
 * Stand-in for the 91 launcher framework's sliding-view data entry (commonsliding), not served.
 */
package com.nd.hilauncherdev.framework.view.commonsliding;

public class SlidingData extends SlidingDataItem {
}
