/*
 * Shows device media in a three-column grid with an album (bucket) menu, and turns a pick into
 * either a path callback or a crop screen. When embedded, the app bar is hidden and picks go to a
 * PathCallback. Otherwise the item opens DiyCropActivity, and the crop result is passed to the
 * host activity. The presenter wraps the grid adapter and reads queryArgs, which updateQueryArgs
 * rebuilds from bucketId whenever the bucket changes or more items are requested. A
 * DiyResultHandler opens the camera, handles permission results and turns activity results into
 * picked items.
 */
package com.dalneno.videopaper.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.rv.manager.CustomGridLayoutManager;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.CropResult;
import com.dalneno.videopaper.activity.diymake.DiyCropActivity;
import com.dalneno.videopaper.activity.diymake.DiyResultHandler;
import com.dalneno.videopaper.activity.diymake.view.AlbumBucketMenuView;
import com.dalneno.videopaper.adapter.GalleryImageAdapter;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.common.ToastUtil2;
import nordaria.app.AppGlobals;
import nordaria.presenter3.MaterialPickPresenter;
import nordaria.subscriber.LoadError;

import java.util.List;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

public class MaterialPickFragment extends video.plugin.felink.com.lib_core_extend.mvp.BaseFragment
        implements View.OnClickListener, OnItemClickListener, OnItemSelectListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_separator)
    View toolbarSeparator;
    @Bind(R.id.tv_bucket_name)
    TextView bucketNameView;
    @Bind(R.id.rv_material_list_view)
    RecyclerView materialListView;
    @Bind(R.id.abmv_album_folder_view)
    AlbumBucketMenuView bucketMenuView;

    static int requestCodePick = 1001;
    /**
     * Used when starting DiyCropActivity. onActivityResult checks for it before it returns a crop
     * result to the host.
     */
    static int requestCodeCrop = 1002;

    /**
     * Keys that updateQueryArgs writes into queryArgs for the presenter.
     */
    public static final String EXTRA_INCLUDE_ALBUM = "extra_include_album";
    public static final String EXTRA_EXCLUDE_LOCAL = "extra_exclude_local";

    /**
     * -100 is the starting selection and -101 is a second special value. Any other value is a real
     * bucket id that is put into the query.
     */
    private long bucketId = -100;
    private List<MediaItem> buckets;

    private GalleryImageAdapter adapter;
    private DiyResultHandler mediaPicker;
    /**
     * Set only through the one-argument constructor. When true, the app bar is hidden, extra
     * events are logged and picks go to pathListener instead of the crop screen.
     */
    private boolean embedded = false;
    private boolean takePhotoFirst = false;
    private PathCallback pathListener;

    /**
     * Read from the videoMaxDuration argument and passed to the crop screen. It stays 0 when that
     * argument is absent.
     */
    private int maxDuration = 0;
    private boolean toolbarHidden = false;
    private Bundle queryArgs;
    /**
     * Becomes true after a result that carries both a path and a type. It lets a later result
     * without an item close the activity as cancelled.
     */
    private boolean hasPicked = false;

    public MaterialPickFragment() {
        queryArgs = new Bundle();
    }

    /**
     * The lint warning is suppressed because the framework recreates fragments with the
     * no-argument constructor, which would lose embedded=true. queryArgs is created here too,
     * since this constructor does not call the other one.
     */
    @SuppressLint("ValidFragment")
    public MaterialPickFragment(boolean embedded) {
        this.embedded = embedded;
        queryArgs = new Bundle();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createGalleryPresenter();
    }

    /**
     * The adapter field is assigned here, not in initView. initView attaches it to the list, so
     * presenter creation has to come first.
     */
    protected MaterialPickPresenter createGalleryPresenter() {
        adapter = new GalleryImageAdapter(getActivity(), R.layout.item_gallery_image, true);
        return new MaterialPickPresenter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            maxDuration = args.getInt("videoMaxDuration", 0);
        }
    }

    @Override
    protected View createContentView() {
        // Fields are bound straight after inflating, so they are ready for initView and
        // initToolbar.
        View view = View.inflate(getActivity(), R.layout.material_pick_fragment, null);
        ButterKnife.bind(this, view);
        if (embedded) {
            view.findViewById(R.id.appbar).setVisibility(View.GONE);
        }
        // All three bucket views share this listener, and onClick tells them apart by id.
        view.findViewById(R.id.layout_bucket).setOnClickListener(this);
        view.findViewById(R.id.tv_bucket_name).setOnClickListener(this);
        view.findViewById(R.id.iv_bucket_name).setOnClickListener(this);
        return view;
    }

    @Override
    protected void initView(ViewGroup contentView) {
        // Three columns, with the decoration adding spacing of 1 on all four sides of each item.
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getActivity(), 3);
        GridItemDecoration decoration = new GridItemDecoration();
        decoration.setSpacing(1, 1, 1, 1);
        materialListView.addItemDecoration(decoration);
        materialListView.setLayoutManager(layoutManager);
        materialListView.setAdapter(adapter);
        adapter.setOnItemSelectListener((OnItemSelectListener) this);
        adapter.setOnItemClickListener((OnItemClickListener) this);
        // Read here but acted on in initToolbar, once mediaPicker exists.
        if (getArguments() != null) {
            takePhotoFirst = getArguments().getBoolean("take_photo_first");
        }
    }

    @Override
    protected void initData() {
        // The args must be rebuilt before restoreState, so the first query uses the current
        // bucketId, which is -100 at start.
        updateQueryArgs();
        ((MaterialPickPresenter) presenter).restoreState(queryArgs);
        // The loading text also works as a flag: showAlbumMenu will not open while it is shown,
        // and both bucket callbacks replace it.
        bucketNameView.setText(R.string.common_loading);
        ((MaterialPickPresenter) presenter).loadMaterialBuckets(getActivity().getApplication());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mediaPicker is created in initToolbar, which must have run before a permission result
        // arrives.
        mediaPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 204 is treated as a crop error and only shows a message.
        if (resultCode == 204) {
            ToastUtil2.show(R.string.diy_material_pick_crop_error);
        } else {
            // Created on demand in case a result arrives while mediaPicker is still null.
            if (mediaPicker == null) {
                mediaPicker = new DiyResultHandler(getActivity());
            }
            // A non-null Intent carries the picked item as data (the path) and type extras.
            Intent extra = mediaPicker.handleResult(requestCode, resultCode);
            if (extra != null) {
                String path = extra.getStringExtra("data");
                String type = extra.getStringExtra("type");
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(type)) {
                    // An embedded pick goes straight to the listener. A standalone pick opens the
                    // crop screen, whose result comes back here under requestCodeCrop.
                    if (embedded) {
                        if (pathListener != null) {
                            pathListener.onPathSelected(path);
                        }
                    } else {
                        startCrop(path, type);
                    }
                    hasPicked = true;
                }
            } else {
                // A crop result with no data, or data carrying CROP_IMAGE_EXTRA_RESULT, is passed to
                // the caller and the activity closes.
                // Otherwise the activity closes as cancelled, but only if something was picked
                // before.
                if (resultCode == Activity.RESULT_OK && (data == null || data.hasExtra("CROP_IMAGE_EXTRA_RESULT"))) {
                    if (requestCode == requestCodeCrop) {
                        getActivity().setResult(resultCode, data);
                        getActivity().finish();
                    }
                } else if (hasPicked) {
                    getActivity().setResult(Activity.RESULT_CANCELED, null);
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the bucket bar only closes an open menu, while the name text and its icon
            // toggle the menu.
            case R.id.layout_bucket:
                if (bucketMenuView != null) {
                    bucketMenuView.dismiss();
                }
                break;
            case R.id.tv_bucket_name:
            case R.id.iv_bucket_name:
                showAlbumMenu();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null until the view is created again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onLoadMore() {
        // Rebuilds the args from the current bucketId and passes them to the presenter's
        // saveState.
        updateQueryArgs();
        ((MaterialPickPresenter) presenter).saveState(queryArgs);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, int viewType) {
        if (adapter != null) {
            MediaItem imageMedia = adapter.getItem(position);
            if (imageMedia != null) {
                String path = imageMedia.path;
                // An item with category camera opens the camera instead of being picked. Its
                // result comes back through onActivityResult.
                if ("camera".equals(imageMedia.category)) {
                    if (embedded) {
                        Analytics.onEvent(AppGlobals.getContext(), 32600002, R.string.my_local_pic_list_take_photo);
                    }
                    takePhoto();
                } else {
                    if (embedded) {
                        Analytics.onEvent(AppGlobals.getContext(), 32600002, R.string.my_local_pic_list_click_item);
                        if (pathListener != null) {
                            pathListener.onPathSelected(path);
                        }
                    } else {
                        startCrop(path, imageMedia.mimeType);
                    }
                }
            }
        }
    }

    /**
     * Both bucket callbacks replace the loading text, which lets showAlbumMenu get past its
     * loading check. Only the success path stores buckets, so after a failure the menu still does
     * not open.
     */
    public void onBucketLoadFailed(LoadError errCode) {
        Log.e("MaterialPick", "load bucket fail");
        bucketNameView.setText(R.string.diy_make_material_pick_title);
    }

    public void onBucketsLoaded(List<MediaItem> buckets) {
        Log.e("MaterialPick", "load bucket success");
        bucketNameView.setText(R.string.diy_make_material_pick_title);
        this.buckets = buckets;
    }

    private void startCrop(String path, String type) {
        DiyCropActivity.startCropFromUri(this, resolveMediaType(type), path, maxDuration, requestCodeCrop);
    }

    /**
     * Example: image/png gives PIC, while video/mp4, an empty string and null all give VIDEO.
     */
    private CropResult.CropType resolveMediaType(String type) {
        CropResult.CropType mediaType;
        if (!TextUtils.isEmpty(type) && type.startsWith("image/")) {
            mediaType = CropResult.CropType.PIC;
        } else {
            mediaType = CropResult.CropType.VIDEO;
        }
        return mediaType;
    }

    private void showAlbumMenu() {
        // Compares the label against the loading string set in initData, and shows a toast instead
        // of the menu while buckets load.
        if (bucketNameView.getText().equals(AppGlobals.getContext().getResources().getString(R.string.common_loading))) {
            Toast.makeText(AppGlobals.getContext(), R.string.local_pic_album_loading, Toast.LENGTH_SHORT).show();
            return;
        }

        // Works as a toggle. The menu opens at the grid's current height and only when there are
        // buckets to show.
        if (bucketMenuView.isShowing()) {
            bucketMenuView.dismiss();
        } else {
            if (embedded) {
                Analytics.onEvent(AppGlobals.getContext(), 32600002, R.string.my_local_pic_list_select_album);
            }
            if (buckets != null && !buckets.isEmpty()) {
                bucketMenuView.show(materialListView.getHeight(), buckets, new AlbumBucketMenuView.BucketSelectListener() {
                    @Override
                    public void onBucketSelected(MediaItem item) {
                        if (item != null) {
                            // Choosing the bucket already selected does nothing. A new bucket
                            // updates the label and bucketId, then passes the rebuilt args to
                            // restoreState.
                            if (item.bucketId != bucketId) {
                                bucketNameView.setText(item.bucketName);
                                bucketId = item.bucketId;
                                updateQueryArgs();
                                ((MaterialPickPresenter) presenter).restoreState(queryArgs);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Clearing first stops an old bucketId key from surviving a switch back to a special value.
     * Example: -100 gives include-album true and exclude-local false, -101 sets both to false, and
     * bucket 42 sets both to true and adds bucketId 42.
     */
    private void updateQueryArgs() {
        queryArgs.clear();
        if (bucketId == -100) {
            boolean showAlbum = true;
            queryArgs.putBoolean(EXTRA_INCLUDE_ALBUM, showAlbum);
            queryArgs.putBoolean(EXTRA_EXCLUDE_LOCAL, false);
        } else if (bucketId == -101) {
            queryArgs.putBoolean(EXTRA_EXCLUDE_LOCAL, false);
            queryArgs.putBoolean(EXTRA_INCLUDE_ALBUM, false);
        } else {
            queryArgs.putBoolean(EXTRA_INCLUDE_ALBUM, true);
            queryArgs.putBoolean(EXTRA_EXCLUDE_LOCAL, true);
            queryArgs.putLong("bucketId", bucketId);
        }
    }

    private void initToolbar() {
        ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.diy_make_material_pick_title));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.music_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        toolbarSeparator.setVisibility(View.GONE);
        // hideToolbar only sets a flag, so it has to be called before this method runs to have any
        // effect.
        if (toolbarHidden) {
            toolbar.setVisibility(View.GONE);
        }

        // Needed by takePhoto and both permission forwarders, so it must exist before the camera
        // can open.
        mediaPicker = new DiyResultHandler(getActivity());

        if (takePhotoFirst) {
            takePhoto();
        }
    }

    public void hideToolbar() {
        toolbarHidden = true;
    }

    /**
     * Always reports the back press as handled. It closes an open album menu first, and otherwise
     * finishes the activity.
     */
    public boolean handleBack() {
        if (bucketMenuView.isShowing()) {
            bucketMenuView.dismiss();
        } else {
            getActivity().finish();
        }
        return true;
    }

    private void takePhoto() {
        // Does nothing until initToolbar or onActivityResult has created the handler.
        if (mediaPicker != null) {
            mediaPicker.openCamera();
        }
    }

    /**
     * Lets a host that receives permission results itself forward them to mediaPicker, which must
     * already exist.
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        mediaPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setPathListener(PathCallback pathListener) {
        this.pathListener = pathListener;
    }

    /**
     * Receives the chosen path in embedded mode, either from a grid tap or from an activity
     * result.
     */
    public interface PathCallback {
        void onPathSelected(String path);
    }
}
