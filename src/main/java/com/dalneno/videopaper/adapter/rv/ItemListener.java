package com.dalneno.videopaper.adapter.rv;

import java.util.List;

/**
 * Filters loaded items: accept decides, against the items already shown, whether one is added.
 */
public interface ItemListener {
	boolean accept(List items, Object item);
}
