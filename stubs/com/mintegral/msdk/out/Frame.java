// Stand-in for Mintegral's com.mintegral.msdk.out.Frame (SDK not served): a group of campaigns.
package com.mintegral.msdk.out;

public class Frame {
}
