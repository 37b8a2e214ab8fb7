// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (SDK not served): one ad unit.
package com.facebook.ads;

public interface Ad {
}
