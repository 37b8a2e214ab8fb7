package video.plugin.felink.com.lib_core_extend.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment of the MVP screens: it creates its presenter and content view, lets the subclass set
 * up the views and then load its data; the presenter is detached with the view.
 */
public abstract class BaseFragment extends Fragment {

    protected BasePresenter presenter;
    /** The tab label when the fragment is a page of a tabbed pager. */
    protected CharSequence title;

    public CharSequence getTitle() {
        return title;
    }

    public BaseFragment setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    // The hooks a subclass overrides. Subclasses use several names for each; every name hands on
    // to the next, so a subclass overrides only the one it uses.

    protected BasePresenter createPresenter() {
        return onCreatePresenter();
    }

    protected BasePresenter onCreatePresenter() {
        return createBasePresenter();
    }

    protected BasePresenter createBasePresenter() {
        return initPresenter();
    }

    protected BasePresenter initPresenter() {
        return null;
    }

    protected View createContentView() {
        return createView();
    }

    protected View createView() {
        return onCreateContentView();
    }

    protected View onCreateContentView() {
        return null;
    }

    protected void initView(ViewGroup contentView) {
        initViews(contentView);
    }

    protected void initViews(ViewGroup contentView) {
        initChildView(contentView);
    }

    protected void initChildView(ViewGroup contentView) {
        onInitView(contentView);
    }

    protected void onInitView(ViewGroup contentView) {
    }

    protected void initData() {
        loadData();
    }

    protected void loadData() {
        loadInitialData();
    }

    protected void loadInitialData() {
        onInitData();
    }

    protected void onInitData() {
    }

    /** Called by the host activity when the back key is pressed, before it handles the key. */
    public void onBackPressed() {
    }

    /** Called when the fragment is shown to or hidden from the user as a page of a pager. */
    protected void onVisibleChanged(Boolean isVisibleToUser) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibleChanged(isVisibleToUser);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        View content = createContentView();
        ViewGroup root;
        if (content instanceof ViewGroup) {
            root = (ViewGroup) content;
        } else {
            root = new FrameLayout(inflater.getContext());
            if (content != null) {
                root.addView(content);
            }
        }
        initView(root);
        initData();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
