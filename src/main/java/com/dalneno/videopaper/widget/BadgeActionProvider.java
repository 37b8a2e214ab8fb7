/*
 * Supplies a menu item's action view by inflating menu_badge_layout with the context given to the
 * public constructor.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;

import com.dalneno.videopaper.R;

public class BadgeActionProvider extends ActionProvider {
	private Context context;

	@Override
	public View onCreateActionView() {
		// The view is inflated with no parent, so it gets no layout params from a container here.
		return LayoutInflater.from(context).inflate(
				R.layout.menu_badge_layout, null);
	}

	/**
	 * This constructor leaves context unset; only the public constructor stores the context used
	 * for inflation.
	 */
	protected BadgeActionProvider() {
		super(null);
	}

	public BadgeActionProvider(Context context) {
		super(context);
		this.context = context;
	}

}
