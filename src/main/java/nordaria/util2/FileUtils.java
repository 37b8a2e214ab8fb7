package nordaria.util2;

import java.io.File;

public class FileUtils {

    /**
     * 移动文件，只有目标文件不存在时，才进行该操作
     *
     * @param ready     移动的源文件
     * @param finalPath 移动的目标文件全路径
     * @return 成功移动时返回 true; 如果目标文件已存在,或移动失败则返回 false
     */
    public static boolean moveFileIfTargetAbsent(File ready, String finalPath) {
        File target = new File(finalPath);
        return !target.exists() && ready.renameTo(target);
    }
}
