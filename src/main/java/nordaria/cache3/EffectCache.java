/*
 * Manages unpacked effect packages, one directory per effect id under "Effect" in the enable
 * directory. unpackEffect fills one directory from a zip, deleteEffect removes one, and
 * clearEffects empties the root that holds them all.
 */
package nordaria.cache3;

import android.text.TextUtils;

import nordaria.foreground.PaperDirs;
import nordaria.media2.FileUtils2;

/**
 * 动效（特效）缓存
 */
public class EffectCache {

    /**
     * 解压动效文件
     */
    public static String unpackEffect(int effectId, String zipPath){
        // A missing or empty zip path returns null and leaves any existing directory for that id
        // untouched.
        if(!TextUtils.isEmpty(zipPath) && FileUtils2.exists(zipPath)){
            // The directory is cleared before unzipping, so files from an earlier package with the
            // same id do not mix with the new ones. Id 12, for example, maps to ".../Effect/12".
            String destDir = getEffectDir(effectId);
            //先清空该动效的原有文件夹
            FileUtils2.clearDir(destDir);
            //再解压
            FileUtils2.unzip(zipPath, destDir);

            return destDir;
        }

        return null;
    }

    /**
     * 删除动效文件
     */
    public static void deleteEffect(int effectId){
        FileUtils2.delete(getEffectDir(effectId));
    }

    /**
     * 清空所有动效文件
     */
    public static void clearEffects() {
        FileUtils2.clearDir(getEffectRootDir());
    }

    //动效文件夹路径
    private static String getEffectDir(int effectId){
        return PaperDirs.getEnableDir() + "Effect/" + effectId;
    }

    //动效根文件夹路径
    private static String getEffectRootDir(){
        return PaperDirs.getEnableDir() + "Effect";
    }
}
