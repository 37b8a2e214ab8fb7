/*
 * ButterKnife binder that fills MaterialPickFragment's toolbar, separator, bucket name label,
 * material list and bucket menu from the source view. Each comes from a required lookup that
 * throws if the id is absent or the type does not match, and unbind clears all five fields.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class MaterialPickFragment$$ViewBinder<T extends MaterialPickFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_separator, "field 'toolbarSeparator'");
    // The separator is stored as the found View with no castView, because its field takes a plain
    // View; only its presence is checked.
    target.toolbarSeparator = view;
    view = finder.findRequiredView(source, R.id.tv_bucket_name, "field 'bucketNameView'");
    target.bucketNameView = finder.castView(view, R.id.tv_bucket_name, "field 'bucketNameView'");
    view = finder.findRequiredView(source, R.id.rv_material_list_view, "field 'materialListView'");
    target.materialListView = finder.castView(view, R.id.rv_material_list_view, "field 'materialListView'");
    view = finder.findRequiredView(source, R.id.abmv_album_folder_view, "field 'bucketMenuView'");
    target.bucketMenuView = finder.castView(view, R.id.abmv_album_folder_view, "field 'bucketMenuView'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbarSeparator = null;
    target.bucketNameView = null;
    target.materialListView = null;
    target.bucketMenuView = null;
  }
}
