/*
 * Tests PackageFilter.isAllowed on a fresh filter with white and black lists set. The package
 * installer is refused even when whitelisted, a blacklist refuses only its own entries, and once a
 * whitelist is set it alone decides.
 */
package com.dalneno.foregroundpaper.mainbundle.paperfloat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The rules that decide over which foreground app the floating paper may show.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageFilterTest {

    @Test
    public void installerIsBlockedEvenWhenWhitelisted() {
        PackageFilter filter = new PackageFilter();
        filter.setWhitePkgs(Arrays.asList("com.android.packageinstaller"));
        assertFalse(filter.isAllowed("com.android.packageinstaller"));
        // An empty package name is allowed, although it is not on the whitelist.
        assertTrue(filter.isAllowed(""));
    }

    @Test
    public void whitelistDecidesAloneAndBlacklistAppliesWithoutIt() {
        PackageFilter filter = new PackageFilter();
        filter.setBlackPkgs(Arrays.asList("com.tencent.mm"));
        assertFalse(filter.isAllowed("com.tencent.mm"));
        assertTrue(filter.isAllowed("com.other.app"));

        // The package now on both lists is allowed, and a package missing from the whitelist is
        // refused even though it was never blacklisted.
        filter.setWhitePkgs(Arrays.asList("com.tencent.mm"));
        assertTrue(filter.isAllowed("com.tencent.mm"));
        assertFalse(filter.isAllowed("com.other.app"));
    }
}
