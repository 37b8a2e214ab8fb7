package video.plugin.felink.com.lib_core_extend.mvp;

/**
 * A presenter that only keeps its view: for screens whose logic stays in the view.
 */
public class MvpPresenter<V> extends BasePresenter<V> {
}
