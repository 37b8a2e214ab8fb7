/*
 * Binds thirteen view fields of a ReportActivity from the hierarchy passed as source, and clears
 * them again. bind looks up each id with findRequiredView, then casts the view to the field's
 * declared type. unbind sets those same fields back to null. bind must run before any code reads
 * the fields, and unbind only once the activity no longer uses them.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

/**
 * Fills the view fields of ReportActivity from the inflated root; all are required.
 */
public class ReportActivity$$ViewBinder<T extends ReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused as scratch for every lookup; each pair of lines finds one id and then stores
    // the cast view in its field.
    View view;
    // The quoted description names the field in the error ButterKnife raises when the id is absent
    // from source, so a layout without back_btn fails here rather than leaving backBtn null.
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.report_reason1, "field 'reason1'");
    target.reason1 = finder.castView(view, R.id.report_reason1, "field 'reason1'");
    view = finder.findRequiredView(source, R.id.report_reason2, "field 'reason2'");
    target.reason2 = finder.castView(view, R.id.report_reason2, "field 'reason2'");
    view = finder.findRequiredView(source, R.id.report_reason3, "field 'reason3'");
    target.reason3 = finder.castView(view, R.id.report_reason3, "field 'reason3'");
    view = finder.findRequiredView(source, R.id.report_reason4, "field 'reason4'");
    target.reason4 = finder.castView(view, R.id.report_reason4, "field 'reason4'");
    view = finder.findRequiredView(source, R.id.report_reason5, "field 'reason5'");
    target.reason5 = finder.castView(view, R.id.report_reason5, "field 'reason5'");
    view = finder.findRequiredView(source, R.id.report_reason6, "field 'reason6'");
    target.reason6 = finder.castView(view, R.id.report_reason6, "field 'reason6'");
    view = finder.findRequiredView(source, R.id.report_reason_other, "field 'reasonOther'");
    target.reasonOther = finder.castView(view, R.id.report_reason_other, "field 'reasonOther'");
    // The other-reason views, its layout, edit text and submit button, each have their own id, and
    // all four must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.report_reason_other_layout, "field 'reasonOtherLayout'");
    target.reasonOtherLayout = finder.castView(view, R.id.report_reason_other_layout, "field 'reasonOtherLayout'");
    view = finder.findRequiredView(source, R.id.report_reason_other_edittext, "field 'reasonOtherEditText'");
    target.reasonOtherEditText = finder.castView(view, R.id.report_reason_other_edittext, "field 'reasonOtherEditText'");
    view = finder.findRequiredView(source, R.id.report_reason_other_submit_btn, "field 'reasonOtherSubmitBtn'");
    target.reasonOtherSubmitBtn = finder.castView(view, R.id.report_reason_other_submit_btn, "field 'reasonOtherSubmitBtn'");
    // castView casts to the type the target field is declared with, so a view of another class
    // under this id fails during bind.
    view = finder.findRequiredView(source, R.id.report_submit_success, "field 'reportSubmitSuccessLayout'");
    target.reportSubmitSuccessLayout = finder.castView(view, R.id.report_submit_success, "field 'reportSubmitSuccessLayout'");
    view = finder.findRequiredView(source, R.id.tv_report_submit_success, "field 'tvReportSubmitSuccess'");
    target.tvReportSubmitSuccess = finder.castView(view, R.id.tv_report_submit_success, "field 'tvReportSubmitSuccess'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields bind set; a field added to bind needs a matching line here, or the
    // activity keeps its view after unbind.
    target.backBtn = null;
    target.reason1 = null;
    target.reason2 = null;
    target.reason3 = null;
    target.reason4 = null;
    target.reason5 = null;
    target.reason6 = null;
    target.reasonOther = null;
    target.reasonOtherLayout = null;
    target.reasonOtherEditText = null;
    target.reasonOtherSubmitBtn = null;
    target.reportSubmitSuccessLayout = null;
    target.tvReportSubmitSuccess = null;
  }
}
