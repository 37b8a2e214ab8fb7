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

    protected abstract BasePresenter createPresenter();

    protected abstract View createContentView();

    protected abstract void initView(ViewGroup contentView);

    protected abstract void initData();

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
