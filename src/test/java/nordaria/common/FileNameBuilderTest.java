package nordaria.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileNameBuilderTest {

    @Test
    public void taskIdGivesBackResourceTypeAndFreeFlag() {
        String taskId = FileNameBuilder.buildTaskId(FileNameBuilder.buildUid("a b/c", "7"), "12", "md5", 80026, true);

        assertArrayEquals(new String[]{"12", "80026", "1"}, FileNameBuilder.parseTaskInfo(taskId));
        assertNull(FileNameBuilder.parseTaskInfo("plain_name"));
    }

    @Test
    public void countsFromTenThousandAreShownInWan() {
        org.junit.Assert.assertEquals("9999", EntryNameCodec.formatCount(9999));
        org.junit.Assert.assertEquals("1.2万", EntryNameCodec.formatCount(12345));
        org.junit.Assert.assertEquals("01:05", EntryNameCodec.formatTime(65000));
    }
}
