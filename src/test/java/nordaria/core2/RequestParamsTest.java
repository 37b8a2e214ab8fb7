package nordaria.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import nordaria.app.AppGlobals;
import nordaria.common.HashUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The common request parameters and their Sign: the device fields and session in a fixed order,
 * then the body, then the key of the API family.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestParamsTest {

    @Before
    public void setUp() {
        AppGlobals.setContext(RuntimeEnvironment.getApplication());
    }

    private static String signed(Map<String, String> p, String body, String key) {
        return HashUtils.digest(p.get("PID") + p.get("MT") + p.get("DivideVersion") + p.get("SupPhone")
                + p.get("SupFirm") + p.get("IMEI") + p.get("IMSI") + p.get("SessionId") + p.get("CUID")
                + p.get("ProtocolVersion") + body + key);
    }

    @Test
    public void signCoversTheFieldsTheSessionAndTheBodyWithTheKeyOfTheApi() {
        Map<String, String> launcher = new HashMap<>();
        RequestParams.addParamsWithSession(launcher, "{\"PageIndex\":1}", "session-7");
        assertEquals("session-7", launcher.get("SessionId"));
        assertEquals(signed(launcher, "{\"PageIndex\":1}", RequestParams.LAUNCHER_REQUEST_KEY), launcher.get("Sign"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), launcher.get("Pkg"));

        Map<String, String> coin = new HashMap<>();
        RequestParams.addParamsSignedWithVideoKey(coin, "{\"PageIndex\":1}", "session-7");
        assertEquals(signed(coin, "{\"PageIndex\":1}", RequestParams.VIDEO_PAPER_COIN_REQUEST_KEY), coin.get("Sign"));
        assertNotEquals(launcher.get("Sign"), coin.get("Sign"));
    }

    @Test
    public void missingBodyAndSessionAreSignedAsEmpty() {
        Map<String, String> plain = new HashMap<>();
        RequestParams.addParams(plain, null);
        assertEquals("", plain.get("SessionId"));
        assertEquals(signed(plain, "", RequestParams.LAUNCHER_REQUEST_KEY), plain.get("Sign"));
    }
}
