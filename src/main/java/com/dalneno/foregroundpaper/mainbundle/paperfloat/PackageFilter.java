/*
 * Decides whether an overlay may act while a given package is in front, for four separate
 * purposes: a general check, a background check, a WxTheme check and a foreground check. Each
 * isAllowed variant follows the same order: an empty package name passes, a package in
 * defaultWhitePkgs passes, a package in alwaysBlockedPkgs fails, then that purpose's own lists
 * decide, and with no lists set everything passes. The setters can replace a purpose's lists at
 * any time, while the two fixed sets are filled once by the constructor.
 */
package com.dalneno.foregroundpaper.mainbundle.paperfloat;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackageFilter {
    private Set<String> whitePkgs = null;
    private Set<String> blackPkgs = null;
    private Set<String> defaultWhitePkgs = null;
    private Set<String> alwaysBlockedPkgs = null;

    private Set<String> whitePkgsForBackground = null;
    private Set<String> blackPkgsForBackground = null;
    private Set<String> whitePkgsForWxTheme = null;
    private Set<String> whitePkgsForForeground = null;

    public PackageFilter() {
        initDefaultSets();
    }

    /**
     * The whitelist wins over the blacklist: if whitePkgs has entries, only listed packages pass
     * and blackPkgs is ignored. Example: with white {a} and black {b}, c gives false, b false and
     * a true; with white empty, c gives true and b false.
     */
    public boolean isAllowed(String pkg) {
        if (TextUtils.isEmpty(pkg)
                || (defaultWhitePkgs.isEmpty() && alwaysBlockedPkgs.isEmpty())) {
            return true;
        }

        if (defaultWhitePkgs.contains(pkg)) {
            //无条件允许的
            return true;
        }

        if (alwaysBlockedPkgs.contains(pkg)) {
            return false;
        }

        if (whitePkgs != null && !whitePkgs.isEmpty()) {
            return whitePkgs.contains(pkg);
        } else if (blackPkgs != null && !blackPkgs.isEmpty()) {
            return !blackPkgs.contains(pkg);
        }

        return true;
    }

    private void initDefaultSets() {
        alwaysBlockedPkgs = new HashSet<>();
        alwaysBlockedPkgs.add("com.android.packageinstaller");

        defaultWhitePkgs = new HashSet<>();
    }

    /**
     * A null list and an empty list both mean no whitelist, because isAllowed treats an empty set
     * like null. The list is copied into a new HashSet, so later changes to the caller's list have
     * no effect and duplicates collapse.
     */
    public void setWhitePkgs(List<String> whitePkgs) {
        this.whitePkgs = null;
        if (whitePkgs != null) {
            this.whitePkgs = new HashSet<>(whitePkgs);
        }
    }

    /**
     * Follows the same replace-and-copy rule as setWhitePkgs; the blacklist only counts while the
     * whitelist is empty or null.
     */
    public void setBlackPkgs(List<String> blackPkgs) {
        this.blackPkgs = null;
        if (blackPkgs != null) {
            this.blackPkgs = new HashSet<>(blackPkgs);
        }
    }

    /**
     * Uses the same order as isAllowed, but against the background lists, which are set
     * independently of whitePkgs and blackPkgs.
     */
    public boolean isAllowedForBackground(String pkg) {
        if (TextUtils.isEmpty(pkg)
                || (defaultWhitePkgs.isEmpty() && alwaysBlockedPkgs.isEmpty())) {
            return true;
        }

        if (defaultWhitePkgs.contains(pkg)) {
            //无条件允许的
            return true;
        }

        if (alwaysBlockedPkgs.contains(pkg)) {
            return false;
        }

        if (whitePkgsForBackground != null && !whitePkgsForBackground.isEmpty()) {
            return whitePkgsForBackground.contains(pkg);
        } else if (blackPkgsForBackground != null && !blackPkgsForBackground.isEmpty()) {
            return !blackPkgsForBackground.contains(pkg);
        }

        return true;
    }

    /**
     * Unlike the general and background checks there is no blacklist here: with
     * whitePkgsForWxTheme empty or null, any package that is not always blocked passes.
     */
    public boolean isAllowedForWxTheme(String pkg) {
        if (TextUtils.isEmpty(pkg)
                || (defaultWhitePkgs.isEmpty() && alwaysBlockedPkgs.isEmpty())) {
            return true;
        }

        if (defaultWhitePkgs.contains(pkg)) {
            //无条件允许的
            return true;
        }

        if (alwaysBlockedPkgs.contains(pkg)) {
            return false;
        }

        if (whitePkgsForWxTheme != null && !whitePkgsForWxTheme.isEmpty()) {
            return whitePkgsForWxTheme.contains(pkg);
        }

        return true;
    }

    /**
     * Works the same way as isAllowedForWxTheme, but against whitePkgsForForeground.
     */
    public boolean isAllowedForForeground(String pkg) {
        if (TextUtils.isEmpty(pkg)
                || (defaultWhitePkgs.isEmpty() && alwaysBlockedPkgs.isEmpty())) {
            return true;
        }

        if (defaultWhitePkgs.contains(pkg)) {
            //无条件允许的
            return true;
        }

        if (alwaysBlockedPkgs.contains(pkg)) {
            return false;
        }

        if (whitePkgsForForeground != null && !whitePkgsForForeground.isEmpty()) {
            return whitePkgsForForeground.contains(pkg);
        }

        return true;
    }

    /**
     * Each per-purpose setter resets its set first and then copies a non-null list, so passing
     * null clears that purpose's filter.
     */
    public void setWhitePkgsForBackground(List<String> whitePkgs) {
        whitePkgsForBackground = null;
        if (whitePkgs != null) {
            whitePkgsForBackground = new HashSet<>(whitePkgs);
        }
    }

    public void setBlackPkgsForBackground(List<String> blackPkgs) {
        blackPkgsForBackground = null;
        if (blackPkgs != null) {
            blackPkgsForBackground = new HashSet<>(blackPkgs);
        }
    }

    public void setWhitePkgsForWxTheme(List<String> whitePkgs) {
        whitePkgsForWxTheme = null;
        if (whitePkgs != null) {
            whitePkgsForWxTheme = new HashSet<>(whitePkgs);
        }
    }

    public void setWhitePkgsForForeground(List<String> whitePkgs) {
        whitePkgsForForeground = null;
        if (whitePkgs != null) {
            whitePkgsForForeground = new HashSet<>(whitePkgs);
        }
    }
}
