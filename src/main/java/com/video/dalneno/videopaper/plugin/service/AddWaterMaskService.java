/*
 * Watermarks a video in the background. onStartCommand draws a logo and an optional "@username"
 * line into a bitmap, then reads the source video's size and rotation. It sets the
 * VideoConverter's crop, output size and watermark rectangle from how the video compares with the
 * screen. Conversion runs asynchronously; progress, completion and failure go out on EventBus
 * under "event_add_mask_*" keys, and the service stops itself once the converter reports a result.
 * The converter and the finished flag are shared with onDestroy, which cancels a conversion that
 * has not succeeded.
 */
package com.video.dalneno.videopaper.plugin.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.dynamic.plugin.PluginService;
import com.dalneno.videopaper.plugin.lib.R;
import com.ellevan.convert.VideoConverter;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AddWaterMaskService extends PluginService {
    private VideoConverter videoConverter;
    /**
     * Set only when the converter reports result 0; onDestroy cancels the converter while this is
     * still false.
     */
    private boolean finished=false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String srcPath = intent.getStringExtra("SrcPath");
            final String dstPath = intent.getStringExtra("DstPath");
            String username=intent.getStringExtra("UserName");
            videoConverter = new VideoConverter(AppGlobals.getContext());
            videoConverter.setInputAndOutput(srcPath,dstPath);

            Bitmap bitmap = BitmapFactory.decodeResource(AppGlobals.getContext().getResources(),
                    R.drawable.water_mask);
            // 10dp serves both as the left/top margin of the watermark and as the extra height
            // under the logo that holds the username text.
            int offset= DisplayUtil.dipToPx(AppGlobals.getContext(),10);
            // The canvas is 50dp wider than the logo, which leaves room for username text starting
            // a third of the way across the logo to run past its right edge.
            Bitmap markBitmap=Bitmap.createBitmap(bitmap.getWidth()+ DisplayUtil.dipToPx(AppGlobals.getContext(),50),bitmap.getHeight()+offset,
                    Bitmap.Config.ARGB_8888);
            Paint paint=new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setTextSize(DisplayUtil.spToPx(AppGlobals.getContext(),8));
            int shadowSize= DisplayUtil.dipToPx(AppGlobals.getContext(),2);
            // Applies a 2dp drop shadow in translucent black; the same paint is also passed when
            // drawing the logo.
            paint.setShadowLayer(shadowSize,shadowSize,shadowSize,Color.parseColor("#33000000"));
            Canvas canvas=new Canvas(markBitmap);
            canvas.drawBitmap(bitmap,0,0,paint);
            if (!TextUtils.isEmpty(username)) {
                // The text baseline sits at the logo's bottom edge, so descenders fall into the
                // extra offset rows below it.
                canvas.drawText("@" + username,bitmap.getWidth()/3,bitmap.getHeight(),paint);
            }
            MediaMetadataRetriever retriever=new MediaMetadataRetriever();
            int videoWidth=0;
            int videoHeight=0;
            try {
                File file=new File(srcPath);
                // An unreadable source throws here and lands in the catch below, leaving both
                // dimensions at 0.
                if(!file.canRead()) {
                    throw new FileNotFoundException("Unable to read file:"+file);
                }
                retriever.setDataSource(srcPath);
                String width=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // Integer.valueOf throws on a missing value; any failure in this block is logged,
                // and the dimensions keep whatever was assigned before it (height is assigned
                // before width).
                videoHeight=Integer.valueOf(height);
                videoWidth=Integer.valueOf(width);

                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                int degrees = 0;
                if (!TextUtils.isEmpty(rotation)) {
                    degrees = Integer.valueOf(rotation);
                }
                // A video rotated by 90 or 270 degrees has its width and height swapped
                if (((degrees / 90) % 2 == 1)) {
                    // Example: metadata of 1920 wide, 1080 tall with rotation 90 gives degrees/90
                    // = 1, which is odd, so the video is treated as 1080 wide and 1920 tall.
                    videoWidth = Integer.valueOf(height);
                    videoHeight = Integer.valueOf(width);
                }

            } catch (Throwable e){
                ErrorLogger.logError(e);
            } finally {
                // Released on every path, including after a failed read.
                retriever.release();
            }

            int x=offset;
            int y=offset;
            // With a known height the watermark is anchored bottom-left (y = height minus mark
            // height); otherwise it stays at the top-left margin.
            if(videoHeight>0){
                y=videoHeight-markBitmap.getHeight();
            }
            int screenWidth=DisplayUtil.getScreenWidth(AppGlobals.getContext());
            int screenHeight=DisplayUtil.getScreenHeight(AppGlobals.getContext());
            // Videos that fit the screen in both dimensions keep their size; only the watermark is
            // added, with the dynamic-size flag set to true.
            if(videoWidth<=screenWidth && videoHeight<=screenHeight){
                videoConverter.addWatermark(new Rect(x,y,x+markBitmap.getWidth(),y+markBitmap.getHeight()),
                        markBitmap,true);
            } else {
                int clipTop=0;
                int clipHeight=0;
                int clipWidth=0;
                boolean isDynamicSize=true;
                int scaleWidth=screenWidth;
                int scaleHeight=screenHeight;
                if(videoWidth>screenWidth&&videoHeight>screenHeight){
                    // Crop the middle of the video to the screen's aspect ratio
                    clipHeight=videoWidth*screenHeight/screenWidth;
                    // Example with a 1080x1920 screen: a 2160x4000 video gives clipHeight
                    // 2160*1920/1080 = 3840 ≤ 4000, so clipTop = 80 and the crop is
                    // (0,80,2160,3920); a 2160x3000 video gives 3840 > 3000, so the width is
                    // cropped instead to 3000*1080/1920 = 1687 with clipLeft = 236.
                    if(clipHeight<=videoHeight) {
                        clipTop=(videoHeight-clipHeight)/2;
                        videoConverter.setCropRect(new Rect(0, clipTop, videoWidth, clipTop+clipHeight));
                        clipWidth=videoWidth;
                    } else {
                        clipHeight=videoHeight;
                        clipWidth=videoHeight*screenWidth/screenHeight;
                        int clipLeft=(videoWidth-clipWidth)/2;
                        videoConverter.setCropRect(new Rect(clipLeft, 0, clipLeft+clipWidth, videoHeight));
                    }
                    // y is measured against the cropped height, which keeps the watermark at the
                    // bottom edge of the cropped frame; the dynamic-size flag is off on this path.
                    y=clipHeight-markBitmap.getHeight();
                    isDynamicSize=false;
                } else if(videoWidth>screenWidth){
                    // Only the width is too large, so width becomes the screen width and height
                    // keeps the aspect ratio; for example, 2160x1000 on a 1080-wide screen gives
                    // 1080x500.
                    scaleHeight=(int)(((float)screenWidth/videoWidth)*videoHeight);
                } else if(videoHeight>screenHeight){
                    // Only the height is too large, so height becomes the screen height and width
                    // keeps the ratio; for example, 1000x3840 on a 1920-tall screen gives
                    // 500x1920.
                    scaleWidth=(int)(((float)screenHeight/videoHeight)*videoWidth);
                } else {
                    scaleHeight=0;
                    scaleWidth=0;
                }
                // After cropping, scaleWidth and scaleHeight still hold the screen size, so the
                // cropped frame, already at the screen's aspect ratio, is resized to the screen.
                videoConverter.setSize(scaleWidth,scaleHeight);
                videoConverter.addWatermark(new Rect(x,y,x+markBitmap.getWidth(),y+markBitmap.getHeight()),
                        markBitmap,isDynamicSize);
                Log.d("lh123","videoWidth:"+videoWidth+",videoHeight:"+videoHeight+",clipTop:"+clipTop+",scaleWidth:"+scaleWidth
                +",scaleHeight:"+scaleHeight+",clipWidth:"+clipWidth+",clipHeight:"+clipHeight);
            }
            // Each progress value is forwarded as a float under "progress" in an
            // "event_add_mask_progress" bundle.
            videoConverter.start(new VideoConverter.ProgressListener() {
                @Override
                public void onProgress(float percent) {
                    Log.d("lh123","onProgress:"+percent);
                    Bundle bundle = new Bundle();
                    bundle.putFloat("progress", percent);
                    EventBus.getInstance().post("event_add_mask_progress", bundle);
                }

                @Override
                public void onFinished(VideoConverter converter, int result) {
                    Log.d("lh123","onFinish:"+result);
                    // Result 0 is success: finished is set so onDestroy does not cancel, and the
                    // finish event carries the source path under "download_url".
                    if(result==0) {
                        finished=true;
                        Bundle bundle = new Bundle();
                        bundle.putString("download_url", srcPath);
                        EventBus.getInstance().post("event_add_mask_finish", bundle);

                        //通知媒体库更新文件夹
                        String path = dstPath;
                        String fileName = "";
                        // The file name is everything after the last slash of dstPath, or empty
                        // when there is none; the media scanner is pointed at that name inside
                        // AppConfig.outputDir.
                        int n = path.lastIndexOf("/");
                        if (n != -1) {
                            fileName = path.substring(n + 1);
                        }
                        AppGlobals.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + AppConfig.outputDir + fileName)));
                    } else if(result==1) {
                        try {
                            String dirPath="";
                            int s=dstPath.lastIndexOf("/");
                            if(s!=-1){
                                dirPath=dstPath.substring(0,s);
                            }
                            int len;
                            File outputDir=new File(dirPath);
                            if(!outputDir.exists()){
                                if(outputDir.mkdir()){
                                    FileInputStream in=new FileInputStream(srcPath);
                                    FileOutputStream out=null;
                                    try {
                                        out=new FileOutputStream(dstPath);
                                        byte[] buffer=new byte[1024];
                                        while ((len=in.read(buffer))!=-1){
                                            out.write(buffer,0,len);
                                        }
                                        out.flush();
                                    } finally {
                                        // The nested finally closes the input stream even if
                                        // closing the output throws.
                                        try {
                                            if(out!=null) {
                                                out.close();
                                            }
                                        } finally {
                                            in.close();
                                        }
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putFloat("progress", 1);
                                    EventBus.getInstance().post("event_add_mask_progress", bundle);

                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("download_url", srcPath);
                                    EventBus.getInstance().post("event_add_mask_finish", bundle2);
                                }
                            }
                            EventBus.getInstance().post("event_add_mask_failed", null);
                        }catch (IOException e){
                            ErrorLogger.logError(e);
                            EventBus.getInstance().post("event_add_mask_failed", null);
                        }


                    }
                    // Runs for every result and ends the service; onDestroy then skips cancel only
                    // when finished was set.
                    stopSelf();
                }
            });


        }catch (Throwable e){
            // Any setup failure outside the metadata block is logged and reported as
            // "event_add_mask_failed", and no conversion starts.
            Log.d("lh123","e:"+e);
            EventBus.getInstance().post("event_add_mask_failed", null);
            ErrorLogger.logError(e);
        }
        // The superclass decides the restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Cancels a conversion that has not reported success, for example when the service is
        // stopped early.
        if(!finished)
            videoConverter.cancel();
        super.onDestroy();
    }
}
