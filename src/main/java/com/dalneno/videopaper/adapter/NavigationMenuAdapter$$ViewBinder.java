/*
 * Binds the four views of a navigation menu row into the holder's fields by id, as ButterKnife
 * does on bind, and clears them on unbind.
 */
package com.dalneno.videopaper.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class NavigationMenuAdapter$$ViewBinder<T extends NavigationMenuAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field name in its message when the id is missing
    // from source, so a layout without any of these views fails at bind.
    view = finder.findRequiredView(source, R.id.iv_navigation_menu_icon, "field 'ivNavigationMenuIcon'");
    target.ivNavigationMenuIcon = finder.castView(view, R.id.iv_navigation_menu_icon, "field 'ivNavigationMenuIcon'");
    view = finder.findRequiredView(source, R.id.tv_navigation_menu_title, "field 'tvNavigationMenuTitle'");
    target.tvNavigationMenuTitle = finder.castView(view, R.id.tv_navigation_menu_title, "field 'tvNavigationMenuTitle'");
    view = finder.findRequiredView(source, R.id.badge_navigation_menu, "field 'badgeNavigationMenu'");
    target.badgeNavigationMenu = finder.castView(view, R.id.badge_navigation_menu, "field 'badgeNavigationMenu'");
    view = finder.findRequiredView(source, R.id.tv_navigation_menu_red_point, "field 'redPoint'");
    target.redPoint = finder.castView(view, R.id.tv_navigation_menu_red_point, "field 'redPoint'");
  }

  /**
   * Nulling the fields lets the views go while the holder object itself lives on.
   */
  @Override public void unbind(T target) {
    target.ivNavigationMenuIcon = null;
    target.tvNavigationMenuTitle = null;
    target.badgeNavigationMenu = null;
    target.redPoint = null;
  }
}
