package nordaria.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 下载通知的计数: 进行中、已完成的个数, 以及失败任务的标识(按失败先后)
 */
public class DownloadState {

    public static int downloadingCount = 0;
    public static int successCount = 0;
    public static List<String> failedTaskKeys = new ArrayList<String>();
}
