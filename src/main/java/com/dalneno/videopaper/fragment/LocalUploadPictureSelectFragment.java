/*
 * Lets the user pick local pictures from a three-column grid and turn them into a video. A
 * GalleryImageAdapter loads items with the same adapterArgs on every refresh and load-more, and
 * the callbacks registered on it drive loadStateView. Clicks toggle items in selectedPictures,
 * capped at six, or twelve if any VIP setting is on, and each change updates the Next action view
 * in the host activity's toolbar. Tapping it converts the chosen image paths into a 720x1280 video
 * behind a modal progress dialog, then opens the result in VideoPlayerActivity and finishes the
 * activity.
 */
package com.dalneno.videopaper.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.OnDataChangeListener;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.rv.manager.CustomGridLayoutManager;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.GalleryImageAdapter;
import com.dalneno.videopaper.maker.beautify.VideoPlayerActivity;
import com.dalneno.videopaper.maker.videolib.model.VideoLibConfig;
import com.ellevan.convert.VideoConverter;

import nordaria.common.ToastUtil2;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.presenter3.DiyMakePresenter;
import nordaria.texture.ConvertParams;

import java.util.ArrayList;
import java.util.List;

public class LocalUploadPictureSelectFragment extends BaseFragment implements OnItemClickListener, OnDataChangeListener, OnItemSelectListener, LoadStateView.OnRetryListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    private GalleryImageAdapter adapter;
    private Toolbar toolbar;
    static int requestCode = 1000;
    private TextView nextText;
    private boolean editNext = false;
    private ProgressDialog progressDialog;
    private List<MediaItem> selectedPictures = new ArrayList<>();
    private boolean vipWatermark = false;
    private boolean vipFilter = false;
    private boolean vipEffect = false;
    /**
     * The same Bundle is passed to every refresh, retry and load-more, so all pages are loaded
     * with the two flags set in the constructor.
     */
    private Bundle adapterArgs;

    public LocalUploadPictureSelectFragment() {
        // Uses the application context because the fragment is not attached yet while the
        // constructor runs, so its own getString cannot be used here.
        setTitle(AppGlobals.getAppContext().getString(R.string.publish_local_pic_btn_label));
        adapterArgs = new Bundle();
        adapterArgs.putBoolean("extra_include_album", true);
        adapterArgs.putBoolean("extra_exclude_local", true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);
        initViews(view);
        // getArguments() must be non-null: the fragment has to be created with an arguments Bundle
        // or this line throws.
        editNext = getArguments().getBoolean("extra_edit_next", false);
        // Read once per view; onItemClick raises the selection limit from 6 to 12 if any of the
        // three is true.
        vipWatermark = SettingsStore.getInstance(AppGlobals.getContext()).isVipWatermark();
        vipFilter = SettingsStore.getInstance(AppGlobals.getContext()).isVipFilter();
        vipEffect = SettingsStore.getInstance(AppGlobals.getContext()).isVipEffect();
        return view;
    }

    private void initViews(View view) {
        loadStateView.setBackgroundTransparent();
        // The toolbar belongs to the host activity, which must contain R.id.toolbar; the album
        // menu is inflated into it each time this view is created.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.toolbar_album_pick);

        // nextText is the custom action view of the action_next menu item, not a view in this
        // fragment's layout.
        nextText = (TextView) toolbar.getMenu().findItem(R.id.action_next).getActionView().findViewById(R.id.tv_custom_menu);

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeVideo();
            }
        });
        // selectedPictures is still the initial empty list at this point, so the Next view starts
        // hidden.
        updateNextButton();

        adapter = new GalleryImageAdapter(getActivity(), R.layout.item_gallery_image, false, true);
        // From here on, selection state lives in the list returned by the adapter's
        // getSelectedItems, not in the fragment's initial list.
        selectedPictures = adapter.getSelectedItems();

        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getActivity(), 3);

        GridItemDecoration decoration = new GridItemDecoration();
        decoration.setSpacing(1, 1, 1, 1);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadStateView.setOnRetryListener(this);
        adapter.setOnItemSelectListener((OnItemSelectListener) this);
        adapter.setOnItemClickListener((OnItemClickListener) this);
        adapter.setOnDataChangeListener((OnDataChangeListener) this);
        adapter.refresh(adapterArgs);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog exists only if makeVideo ran; it is closed here so it does not stay on screen
        // after the view is gone.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ButterKnife.unbind(this);
    }

    @Override
    public void onLoadMore() {
        if (adapter != null) {
            adapter.loadMoreData(adapterArgs);
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, int itemViewType) {
        TextView select_text = (TextView) view.findViewById(R.id.iv_image_select_btn);
        ImageView select_bg = (ImageView) view.findViewById(R.id.iv_image_select_bg);
        if (adapter != null) {
            MediaItem mediaItem = adapter.getItem(position);
            // indexOf compares with MediaItem.equals, so the click deselects if an equal item is
            // already in the list.
            int index = selectedPictures.indexOf(mediaItem);
            if (index >= 0) {
                selectedPictures.remove(index);
                // Deselecting resets the clicked cell directly and then notifies the adapter of a
                // full data change, while selecting only touches the clicked cell.
                select_text.setText(null);
                select_text.setSelected(false);
                select_bg.setVisibility(View.INVISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                // Example: with no VIP flag and 6 items selected, 6 < 6 is false, so a seventh
                // pick is refused with a toast; with any VIP flag the same check allows up to 12.
                int selectedPicturesSize = 6;
                if(vipWatermark || vipFilter || vipEffect){
                    selectedPicturesSize = 12;
                }
                if (selectedPictures.size() < selectedPicturesSize) {
                    selectedPictures.add(mediaItem);
                    // The cell shows the new list size, i.e. its 1-based order of selection: the
                    // third pick shows "3".
                    select_text.setText(String.valueOf(selectedPictures.size()));
                    select_text.setSelected(true);
                    select_bg.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.can_not_select_more), Toast.LENGTH_SHORT).show();
                }
            }
            updateNextButton();
        }
    }

    @Override
    public void onLoadStart(boolean offline) {
        // Offline loads leave loadStateView unchanged at the start.
        if (loadStateView != null && !offline) {
            loadStateView.showState(1);
        }
    }

    @Override
    public void onLoadFinished(boolean onlyLocalData, boolean isEmpty, int response, String toast) {
        if (loadStateView != null) {
            // onlyLocalData takes precedence over isEmpty: it passes the response code to the view
            // and shows state 3 with no toast, while an empty result toasts and shows the same
            // state.
            if (onlyLocalData) {
                loadStateView.setErrorCode(response);
                loadStateView.showState(3);
            } else if (isEmpty) {
                ToastUtil2.show(R.string.can_not_found_pic);
                loadStateView.showState(3);
            } else {
                loadStateView.showState(0);
            }
        }
    }

    @Override
    public void onLoadMoreFinished(boolean needPost, int response) {
        if (loadStateView != null) {
            // Load-more always puts the view back to state 0, whatever the response code.
            loadStateView.showState(0);
        }
    }

    @Override
    public void onRefresh() {
        // adapter is not null-checked here or in onRetry, so both are valid only after initViews
        // has run.
        adapter.refresh(adapterArgs);
    }

    @Override
    public void onRetry() {
        adapter.refresh(adapterArgs);
    }

    public void updateNextButton() {
        if (nextText != null) {
            // Example: with two pictures selected the label is formatted from
            // publish_make_pic_movie with "2"; with none the view is set to GONE.
            if (selectedPictures.size() > 0) {
                nextText.setVisibility(View.VISIBLE);
                nextText.setText(getString(R.string.publish_make_pic_movie, String.valueOf(selectedPictures.size())));
            } else {
                nextText.setVisibility(View.GONE);
            }
        }
    }

    private void makeVideo() {
        if (selectedPictures.isEmpty()) {
            ToastUtil2.show(getActivity(), R.string.album_video_list_empty);
        } else {
            Analytics.onEvent(AppGlobals.getContext(), 32900003, R.string.publish_recorder_upload_click_pic);
            getProgressDialog().show();
            try {
                VideoConverter converter = new VideoConverter(getActivity().getApplicationContext());
                // The paths array keeps the order in which the pictures were selected.
                String[] paths = new String[selectedPictures.size()];
                for (int i = 0; i < selectedPictures.size(); i++) {
                    paths[i] = selectedPictures.get(i).path;
                }
                String outputPath = DiyMakePresenter.createVideoOutputPath("");
                // Images are fitted with fillOrCrop_Y at a 9:16 ratio, which matches the 720x1280
                // size set next.
                converter.setImagePathsOutput(paths, outputPath, ConvertParams.ScaleMode.fillOrCrop_Y, 9f / 16);
                converter.setSize(720, 1280);
                converter.setBitrate(3000);
                converter.start(new VideoConverter.ProgressListener() {
                    @Override
                    public void onFinished(VideoConverter converter, final int code) {
                        // View.post moves the dialog dismissal and the error toast onto the main
                        // thread.
                        toolbar.post(new Runnable() {
                            @Override
                            public void run() {
                                getProgressDialog().dismiss();
                                if(code != 0){
                                    ToastUtil2.showText(getActivity(), "哦，出了点小问题");
                                }
                            }
                        });
                        // The success branch runs directly in the callback, not inside the posted
                        // Runnable, so the player can launch and the activity finish before the
                        // dismissal runs.
                        if (code == 0) {
                            // launchType is a static shared value; it is set to 3 here before the
                            // player starts, while LocalUploadSelectFragment sets it to 0.
                            VideoLibConfig.launchType = 3;
                            VideoPlayerActivity.launch(getActivity(), outputPath, outputPath, "");
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onProgress(float percent) {
                        Log.e("pdw", "album video progress:" + percent);
                    }
                });
            } catch (Throwable e) {
                // Any failure while setting up or starting the converter closes the dialog, is
                // logged and shows the same message as a failed conversion.
                Log.e("pdw", "album video convert failed", e);
                getProgressDialog().dismiss();
                ToastUtil2.showText(getActivity(), "哦，出了点小问题");
            }
        }
    }

    private ProgressDialog getProgressDialog() {
        // Created lazily and reused. It cannot be cancelled by touch or back, so only the
        // converter callback, the catch block or onDestroyView closes it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setMessage(getString(R.string.diy_make_processing));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

}
