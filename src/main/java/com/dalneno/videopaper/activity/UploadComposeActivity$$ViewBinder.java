/*
 * Connects UploadComposeActivity to its layout. bind looks up each required view by id in the
 * given source, casts it to the type of the matching field and stores it on the target. For ten
 * clickable views it also attaches a listener that forwards the click to the target's single
 * onViewClicked handler. unbind later clears the sixteen view fields. bind must run after the
 * activity's content view is set, because every lookup expects the view to exist already.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;

/**
 * The type parameter lets the binder serve UploadComposeActivity and its subclasses, since it only
 * touches the fields and the handler declared there.
 */
public class UploadComposeActivity$$ViewBinder<T extends com.dalneno.videopaper.activity.UploadComposeActivity> implements butterknife.ButterKnife.ViewBinder<T> {


    /**
     * Views are resolved one at a time in a fixed order. A lookup that finds no view with the id
     * fails at once, so a layout missing any of these ids stops binding before the later fields
     * are assigned. The quoted description strings only feed that failure message.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.appbar = finder.castView((View) finder.findRequiredView(source, R.id.appbar, "field 'appbar'"), R.id.appbar, "field 'appbar'");
        // The local view is reused for each view that needs both a field and a listener: it is
        // first cast into the field, then given the click handler.
        View view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onViewClicked'");
        target.btnPlay = finder.castView(view, R.id.btn_play, "field 'btnPlay'");
        // DebouncingOnClickListener filters a repeat click that arrives before the first one has
        // been handled, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onViewClicked(v);
            }
        });
        target.ivVideoThumb = finder.castView((View) finder.findRequiredView(source, R.id.iv_video_thumb, "field 'ivVideoThumb'"), R.id.iv_video_thumb, "field 'ivVideoThumb'");
        // This field receives the ViewStub itself, not the result layout; the activity inflates
        // the stub later.
        target.stubSuccessLayout = finder.castView((View) finder.findRequiredView(source, R.id.stub_success_layout, "field 'stubSuccessLayout'"), R.id.stub_success_layout, "field 'stubSuccessLayout'");
        view = finder.findRequiredView(source, R.id.box_input, "field 'boxInput' and method 'onViewClicked'");
        target.boxInput = finder.castView(view, R.id.box_input, "field 'boxInput'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_option_visible, "field 'btnOptionVisible' and method 'onViewClicked'");
        target.btnOptionVisible = finder.castView(view, R.id.btn_option_visible, "field 'btnOptionVisible'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_option_hidden, "field 'btnOptionHidden' and method 'onViewClicked'");
        target.btnOptionHidden = finder.castView(view, R.id.btn_option_hidden, "field 'btnOptionHidden'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onViewClicked(v);
            }
        });
        // Fields bound without a listener only need the lookup and the cast.
        target.tvOptionVisibilityDesc = finder.castView((View) finder.findRequiredView(source, R.id.tv_option_visibility_desc, "field 'tvOptionVisibilityDesc'"), R.id.tv_option_visibility_desc, "field 'tvOptionVisibilityDesc'");
        view = finder.findRequiredView(source, R.id.btn_option_tag, "field 'btnOptionTag' and method 'onViewClicked'");
        target.btnOptionTag = finder.castView(view, R.id.btn_option_tag, "field 'btnOptionTag'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_input_desc, "field 'tvInputDesc' and method 'onViewClicked'");
        target.tvInputDesc = finder.castView(view, R.id.tv_input_desc, "field 'tvInputDesc'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onViewClicked(v);
            }
        });
        target.tvTextLengthLimit = finder.castView((View) finder.findRequiredView(source, R.id.tv_text_length_limit, "field 'tvTextLengthLimit'"), R.id.tv_text_length_limit, "field 'tvTextLengthLimit'");
        view = finder.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
        target.btnUpload = finder.castView(view, R.id.btn_upload, "field 'btnUpload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.upload_orignal_iv, "field 'orignalIv' and method 'onViewClicked'");
        target.orignalIv = finder.castView(view, R.id.upload_orignal_iv, "field 'orignalIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.upload_orignal_statement, "field 'orignalStateMentTv' and method 'onViewClicked'");
        target.orignalStateMentTv = finder.castView(view, R.id.upload_orignal_statement, "field 'orignalStateMentTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onViewClicked(v);
            }
        });
        // The id upload_orignal_statement_rl is stored in the field upload_orignal_ll; the cast
        // target is whatever type that field declares.
        target.upload_orignal_ll = finder.castView((View) finder.findRequiredView(source, R.id.upload_orignal_statement_rl, "field 'upload_orignal_ll'"), R.id.upload_orignal_statement_rl, "field 'upload_orignal_ll'");
        // upload_orignal_text gets a click listener but no field, so the activity can react to
        // taps on it without holding a reference.
        view = finder.findRequiredView(source, R.id.upload_orignal_text, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onViewClicked(v);
            }
        });

    }


    /**
     * Sets each bound field back to null, so the target no longer refers to the views once
     * unbinding is done.
     */
    @Override
    public void unbind(T target) {

        target.toolbar = null;
        target.appbar = null;
        target.btnPlay = null;
        target.ivVideoThumb = null;
        target.stubSuccessLayout = null;
        target.boxInput = null;
        target.btnOptionVisible = null;
        target.btnOptionHidden = null;
        target.tvOptionVisibilityDesc = null;
        target.btnOptionTag = null;
        target.tvInputDesc = null;
        target.tvTextLengthLimit = null;
        target.btnUpload = null;
        target.orignalIv = null;
        target.orignalStateMentTv = null;
        target.upload_orignal_ll = null;
    }

}
