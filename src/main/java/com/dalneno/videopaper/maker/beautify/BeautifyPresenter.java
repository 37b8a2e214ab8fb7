/*
 * Drives the beautify editor by turning view requests into data-source calls and background tasks.
 * getCachePath reads the video duration and starts an encoder that builds a thumbnail strip a
 * tenth of the screen wide and 55 dp tall. Frame loads, cover loads and bitmap saves run on
 * ThreadUtils, and the view's loading flag is set first. The encoder and tasks report back through
 * one ResultHandler: what 0 carries a VideoEditParam for the view, and what 1 carries a preview
 * bitmap and ends loading. getCachePath or hasFile must run before frame or cover loads, because
 * those calls open the extractor.
 */
package com.dalneno.videopaper.maker.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dalneno.corelib.util.FileHelper;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.maker.filmedit.VideoEditAdapter;
import com.dalneno.videopaper.maker.filmedit.VideoEditParam;

public class BeautifyPresenter implements BeautifyStore{

    Context context;
    BeautifyDataSource dataSource;
    ResultHandler resultHandler;
    EditorHost view;

    public BeautifyPresenter(Context context, EditorHost view){
        this.context = context;
        this.dataSource = new BeautifyMediaSource(context);
        this.resultHandler = new ResultHandler(view);
        this.view = view;
    }

    @Override
    public String getCachePath(String filePath) {
        int imageWidth = ScreenUtils.getScreenWidth(context) / 10;
        int imageHeight = ScreenUtils.dp2px(context, 55);
        view.setPanelHeight(imageHeight);

        long duration = dataSource.getVideoDuration(filePath);
        // Videos under 10 s get 10 fps; longer ones get one per second, truncated, e.g. 12500 ms
        // gives 12. A failed open gives duration 0 and so 10 fps.
        int fps = duration < 10000L ? 10 : (int) (duration / 1000f);

        dataSource.startEncoding(imageWidth, imageHeight, resultHandler,
                filePath, dataSource.getBeautifyDir(), 0, duration, fps);

        // The return value is always null; results arrive later through resultHandler.
        return null;
    }

    @Override
    public void clearCache(){
        FileHelper.deleteRecursively(dataSource.getBeautifyDir());
    }

    @Override
    public boolean hasFile(String filePath) {
        return dataSource.hasValidDuration(filePath);
    }

    @Override
    public void renameFile(String srcPath, String dstPath){
        VideoPlayerActivity.launch(context, dstPath, srcPath, "");
    }

    @Override
    public int getCount() {
        // Scale divided by 10 and truncated, e.g. 95 gives 9.
        return (int) (view.getScale() / 10f);
    }

    @Override
    public int getIndexAt(long index) {

        view.setLoading(true);
        // The frame comes back as a what 1 message; the returned 0 is a constant.
        ThreadUtils.execute(new FrameLoadTask(this, index));

        return 0;
    }

    @Override
    public int getSize(){

        view.setLoading(true);
        ThreadUtils.execute(new CoverLoadTask(this));

        return 0;
    }

    @Override
    public void saveBitmap(String filename, Bitmap bitmap, String coverPath) {

        view.setLoading(true);
        ThreadUtils.execute(new SaveBitmapTask(this, bitmap, filename, coverPath));

    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the presenter, and that thread must have one.
     */
    static class ResultHandler extends Handler{

        private final EditorHost view;

        ResultHandler(EditorHost view){
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {

            EditorHost view = this.view;
            if(view != null){

                if(msg.what == 0){
                    VideoEditParam param = (VideoEditParam) msg.obj;
                    // Runs before setParam so a param without a start time takes the last adapter
                    // item's range.
                    inheritLastSegment(param, view.getAdapter());
                    view.setParam((VideoEditParam) msg.obj);
                }

                if(msg.what == 1){
                    Bitmap frame = (Bitmap) msg.obj;
                    if(frame != null) {
                        view.setPreview(frame);
                    }

                    // Loading is cleared even for a null frame, so a failed lookup still ends the
                    // loading state.
                    view.setLoading(false);
                }

            }
        }
    }

    private static void inheritLastSegment(VideoEditParam param, VideoEditAdapter adapter){
        // Param is changed only with a non-null adapter and param, a null startMs and at least one
        // item.
        if(adapter != null && param != null && param.startMs == null && adapter.getCount() > 0){

            VideoEditParam lastParam = adapter.getItem(adapter.getCount() - 1);
            if(lastParam != null){
                param.startMs = lastParam.startMs;
                param.endMs = lastParam.endMs;
            }

        }
    }

}
