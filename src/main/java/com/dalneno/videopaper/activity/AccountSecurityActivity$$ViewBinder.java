/*
 * Connects an AccountSecurityActivity's fields to its layout views and sends clicks on four rows
 * to its onClick. bind looks up each view by id in source through the finder, casts the text views
 * to their field type, and puts a debounced listener on the connect, contact, bind and
 * close-account rows. unbind clears the fourteen fields again. bind has to run after the layout is
 * set, because every lookup is a required one.
 */
package com.dalneno.videopaper.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;

public class AccountSecurityActivity$$ViewBinder<T extends AccountSecurityActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is either stored in a field or given a
    // listener before the next lookup.
    View view;
    // The description string only labels the error that a required lookup raises when the id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.tv_user_id, "field 'userIdTitle'");
    target.userIdTitle = finder.castView(view, R.id.tv_user_id, "field 'userIdTitle'");
    view = finder.findRequiredView(source, R.id.tv_user_id_value, "field 'userIdValue'");
    target.userIdValue = finder.castView(view, R.id.tv_user_id_value, "field 'userIdValue'");
    view = finder.findRequiredView(source, R.id.tv_user_nickname, "field 'userNickname'");
    target.userNickname = finder.castView(view, R.id.tv_user_nickname, "field 'userNickname'");
    // The description names both the field and the method, so a failure here points at both uses
    // of this row.
    view = finder.findRequiredView(source, R.id.layout_connect_phone, "field 'layoutConnectPhone' and method 'onClick'");
    target.layoutConnectPhone = view;
    // ButterKnife's debouncing listener drops clicks that follow too quickly on an earlier one, so
    // a double tap opens a flow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_contact_phone, "field 'layoutContactPhone' and method 'onClick'");
    target.layoutContactPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_contact_phone, "field 'contactPhone'");
    target.contactPhone = finder.castView(view, R.id.tv_contact_phone, "field 'contactPhone'");
    view = finder.findRequiredView(source, R.id.layout_bind_phone, "field 'layoutBindPhone' and method 'onClick'");
    target.layoutBindPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bind_phone, "field 'bindPhone'");
    target.bindPhone = finder.castView(view, R.id.tv_bind_phone, "field 'bindPhone'");
    // Rows without a click handler are stored straight as plain View, so no cast step is needed.
    target.layoutAccountQQ = finder.findRequiredView(source, R.id.layout_account_qq, "field 'layoutAccountQQ'");
    view = finder.findRequiredView(source, R.id.tv_account_qq, "field 'accountQQ'");
    target.accountQQ = finder.castView(view, R.id.tv_account_qq, "field 'accountQQ'");
    target.layoutAccountWX = finder.findRequiredView(source, R.id.layout_account_wx, "field 'layoutAccountWX'");
    view = finder.findRequiredView(source, R.id.tv_account_wx, "field 'accountWX'");
    target.accountWX = finder.castView(view, R.id.tv_account_wx, "field 'accountWX'");
    target.layoutAccountWB = finder.findRequiredView(source, R.id.layout_account_wb, "field 'layoutAccountWB'");
    view = finder.findRequiredView(source, R.id.tv_account_wb, "field 'accountWB'");
    target.accountWB = finder.castView(view, R.id.tv_account_wb, "field 'accountWB'");
    // The close-account row is looked up only to get its listener; no field keeps it, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.layout_close_account, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped; the listeners stay on the views themselves.
    target.userIdTitle = null;
    target.userIdValue = null;
    target.userNickname = null;
    target.layoutConnectPhone = null;
    target.layoutContactPhone = null;
    target.contactPhone = null;
    target.layoutBindPhone = null;
    target.bindPhone = null;
    target.layoutAccountQQ = null;
    target.accountQQ = null;
    target.layoutAccountWX = null;
    target.accountWX = null;
    target.layoutAccountWB = null;
    target.accountWB = null;
  }
}
