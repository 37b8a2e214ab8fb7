package nordaria.presenter;

import android.content.Context;

import com.dalneno.corelib.bean.MediaItem;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadPresenter;

import nordaria.download.DownloadListener;

/**
 * The download button logic of a detail page: prepares the item, starts, pauses and resumes its
 * download and shows the state on the listener (the button). Subclasses decide how the download
 * is run.
 */
public abstract class BaseDownloadPresenter extends DownloadPresenter {

    protected final DownloadListener listener;

    /** Set once prepareDownload has requested the item's state; pause acts only then. */
    protected boolean taskStarted;

    public BaseDownloadPresenter(DownloadListener listener) {
        super(listener);
        this.listener = listener;
    }

    /** Reads the item's download state and shows it; startFrom says where the page was opened. */
    public abstract void prepareDownload(MediaItem item, int startFrom);

    public abstract void addTask(Context context, boolean silent23G, String identification, int fileType,
                                 String downloadUrl, String title, String savedDir, String savedName,
                                 String iconPath, String additioninfo, int spId, String disId);

    public abstract void refreshState(String resId);

    /** Starts, pauses or resumes, by the state the button shows. */
    public abstract void toggleDownload();

    public abstract void pause();

    /** The broadcast action the download service reports this kind of download's state with. */
    public abstract String getStateAction();

    /** The download is complete: the button shows it as finished. */
    public void onDownloadFinished() {
        listener.setCurrentState(BaseDownloadInfo.STATE_FINISHED, 100);
    }
}
