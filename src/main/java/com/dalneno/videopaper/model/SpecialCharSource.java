/*
 * Contract for supplying special-character items, either all of them or by name, plus the selected
 * characters and cache clearing.
 */
package com.dalneno.videopaper.model;

import com.dalneno.videopaper.adapter.SpecialCharAdapter;

import java.util.List;

public interface SpecialCharSource {
    List<SpecialCharAdapter.SpecialCharItem> getCharItems();

    List<SpecialCharAdapter.SpecialCharItem> getCharItemsByName(List<String> charNames);

    List<String> getSelectedChars();

    void clearCache();
}
