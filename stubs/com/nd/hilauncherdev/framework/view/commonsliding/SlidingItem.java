/*
 * Stand-in for the 91 launcher framework's sliding-view item base (commonsliding), which is not
 * served: the banner data classes extend it so the adapters' typed lists hold them.
 */
package com.nd.hilauncherdev.framework.view.commonsliding;

public class SlidingItem {
}
