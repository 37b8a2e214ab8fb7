/*
 * Static helpers for sharing: base URLs to which ids or parameters are appended, channel labels
 * and slogans, bitmap encoding and center cropping for share images, a check for the QQ client,
 * and creation of temporary share image files. The only state is the public static URL strings,
 * which are built from ServerUrls when the class loads.
 */
package com.dalneno.videopaper.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.dalneno.videopaper.R;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.FileUtil;
import nordaria.common.ServerUrls;
import nordaria.log.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/***
 * 分享相关工具类
 */
public class ShareUtils {

    private static ShareUtils instance = null;
    /**
     * Each URL already ends with its query key, so callers append only the id. The fallback
     * strings start out equal to the main ones.
     */
    public static String shareResUrl = ServerUrls.getBaseUrl() + "android/sharevideores.aspx?resid=";
    public static String topicPageUrl = ServerUrls.getBaseUrl() + "pages/videotopic/index.html?topicid=";
    public static String shareResUrlFallback = ServerUrls.getBaseUrl() + "android/sharevideores.aspx?resid=";
    public static String templateUrl = "http://hd.share.example/activity1/video/template/index.html?id=";
    public static String templateUrlFallback = "http://hd.share.example/activity1/video/template/index.html?id=";
    public static String modulePageUrl = ServerUrls.getBaseUrl() + "pages/videotopic/module.html?mid=";



    public static final int SHARE_SHO_TYPE_DEFAULT = 0;//默认，普通分享
    public static final int SHARE_SHO_TYPE_TOPIC = 1;//主题页
    public static final int SHARE_SHO_TYPE_TEMPLATE = 3;//模板
    public static final int SHARE_SHO_TYPE_COOLALBUM = 4;//酷相册视频
    public static final int SHARE_SHO_TYPE_TEMPLATE_WORKS_COLLECTION = 5;//模板作品集
    public static final int SHARE_SHO_TYPE_INVITE = 6;//邀请好友

    public static final String SHARE_DES_01 = "每次回到桌面都有小姐姐为我跳舞，来看我新换的视频壁纸~";
    public static final String SHARE_DES_02 = "“为什么你的输出这么高？”“因为我的手机换上了这样优秀的壁纸”";
    public static final String SHARE_COPY_LINK = "复制链接";
    public static final String SHARE_PHONE_EMAIL = "邮件分享";
    public static final String SHARE_PHONE_MESSAGE = "短信分享";
    public static final String SHARE_SINA_WEIBO = "微博";
    public static final String SHARE_QQ_FRIEND = "QQ";
    public static final String SHARE_QQ_CIRCLE = "QQ空间";
    public static final String SHARE_WX_FRIEND = "微信好友";
    public static final String SHARE_WX_CIRCLE = "朋友圈";


    /**
     * Returns one of the two slogans with equal chance, and SHARE_DES_01 if anything throws.
     */
    public static String getRandomSlogan() {

        String result = SHARE_DES_01;

        try {

            final String[] slogans = new String[] {
                    SHARE_DES_01,
                    SHARE_DES_02,
            };

            Random random = new Random();
            // nextInt(2) yields 0 or 1 to match the array length, so adding a slogan also requires
            // raising this bound.
            int index = random.nextInt(2);

            result = slogans[index] + "";

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return result;

    }
    
    /**
     * Fills the video name into the share_slogan_3 string resource using the app-wide context.
     */
    public static String getSloganWithName(String videoName) {

    	return  AppGlobals.getContext().getString(R.string.share_slogan_3,videoName);
    }

    /**
     * Encodes the bitmap as PNG, where the quality argument has no effect because the format is
     * lossless. When needRecycle is true, the bitmap is recycled after encoding, so the caller
     * must not draw it again.
     */
    public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();

        try {
            output.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return result;
    }



    /**
     * Writes a JPEG, lowering the quality by ten until the size in whole KB is at most limitKB.
     * The check runs before each reduction, so the last attempt is quality 0. Because of integer
     * division, 50.9 KB counts as 50. Returns false if compressing or writing throws.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String filePath, int limitKB){

        boolean ret = true;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);

            while (output.toByteArray().length/1024>limitKB) {
                if (quality<10) {
                    break;
				}
                //循环的转成byteArrayOutputStream,直到大小满足需求
                output.reset();
                quality-=10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            }
            // try-with-resources closes the stream even when the write fails.
            try (FileOutputStream fos = new FileOutputStream(filePath)) {
                fos.write(output.toByteArray());
                fos.flush();
            }

        } catch (Exception e) {
            ret = false;
            ErrorLogger.log(e);
        }

        return ret;
    }


    /**
     * Scales the shorter side to squareLen, keeping the aspect ratio, and cuts out the centered
     * square. Example: 800x600 with 300 gives newmax 800*300/600 = 400, a 400x300 scaled bitmap
     * and offsetX 50. When either side is already at most squareLen, the original object is
     * returned unchanged; on bad input or a failed scale or crop the result is null.
     */
    public static Bitmap cropCenterSquare(Bitmap originBmp, int squareLen) {

        if (originBmp == null || squareLen <= 0) {
            return null;
        }

        int width = originBmp.getWidth();
        int height = originBmp.getHeight();

        // 尺寸不超过目标边长时原样返回
        if (width <= squareLen || height <= squareLen) {
            return originBmp;
        }

        Bitmap result = null;
        int tempWidth = 0;
        int tempHeight = 0;

        int max = Math.max(width, height);
        int min = Math.min(width, height);

        int newmax = max * squareLen / min;

        if (width > height) {
            tempWidth = newmax;
            tempHeight = squareLen;
        } else {
            tempWidth = squareLen;
            tempHeight = newmax;
        }

        Bitmap tempBmp = null;
        try {
            tempBmp = Bitmap.createScaledBitmap(originBmp, tempWidth, tempHeight, true);
        } catch (Exception e) {
            tempBmp = null;
        }

        if (tempBmp != null) {

            int offsetX = (tempWidth - squareLen) / 2;
            int offsetY = (tempHeight - squareLen) / 2;

            try {
                result = Bitmap.createBitmap(tempBmp, offsetX, offsetY, squareLen, squareLen);
                // Only the scaled intermediate is recycled; the source bitmap stays with the
                // caller.
                tempBmp.recycle();
                tempBmp = null;
            } catch (Exception e) {
                result = null;
            }
        }

        return result;
    }



    /**
     * 判断QQ客户端是否安装
     */
    public static boolean isQqInstalled(Context context){
        boolean isInstalled = false;
        PackageManager pm = context.getPackageManager();
        //这里设置需要判断的包名
        String qqPackName = "com.tencent.mobileqq";
        try{
            // getPackageInfo throws when the package is missing, so reaching the next line means
            // QQ is installed; any exception counts as not installed.
            pm.getPackageInfo(qqPackName, 0);
            isInstalled = true;
        }catch(Exception e){
            isInstalled = false;
        }

        return isInstalled;
    }

    /**
     * 创建临时分享图片
     */
    public static String createShareImageFile() {
        // The millisecond timestamp gives each call its own name. The path is returned even when
        // creating the directory or file failed, because the error is only logged.
        String shareImagePath = AppConfig.SOURCE_TEMP_SHARE_IMG_DIR +"share_image_"+System.currentTimeMillis()+".jpg";
        try {
            File dir = new File(AppConfig.SOURCE_TEMP_SHARE_IMG_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(shareImagePath);

            if(file.exists()){
                FileUtil.deleteFile(shareImagePath);
            }
            file.createNewFile();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return shareImagePath;
    }

    /**
     * A null template yields just the current milliseconds as text; otherwise the milliseconds are
     * appended to the template.
     */
    public static String appendTimestamp(String template) {
        return template == null ? System.currentTimeMillis() + "" : template
                + System.currentTimeMillis();
    }

    /**
     * The leading "&" assumes the URL already has a query; for example, 5 gives "&pkgfrom=5".
     */
    public static String buildPkgFromParam(int from){
        return "&pkgfrom="+from;
    }



}
