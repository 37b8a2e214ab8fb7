package nordaria.subscriber;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import nordaria.request4.HttpResult;
import org.junit.Test;

public class ResultSubscriberTest {

    private final List<Object> results = new ArrayList<Object>();
    private final List<LoadError> errors = new ArrayList<LoadError>();

    private ResultSubscriber<String> subscriber() {
        return new ResultSubscriber<String>() {
            @Override
            public void onResult(String data) {
                results.add(data);
            }

            @Override
            public void onError(LoadError error) {
                errors.add(error);
            }
        };
    }

    @Test
    public void successfulResultHandsOverItsData() {
        HttpResult<String> ok = new HttpResult<String>();
        ok.code = 0;
        ok.setData("page");
        Observable.just(ok).subscribe(subscriber());
        assertEquals(1, results.size());
        assertEquals("page", results.get(0));
        assertEquals(0, errors.size());
    }

    @Test
    public void failedResultAndStreamErrorBecomeLoadErrors() {
        HttpResult<String> failed = new HttpResult<String>();
        failed.code = 8800;
        failed.message = "bad body";
        Observable.just(failed).subscribe(subscriber());
        Observable.<HttpResult<String>>error(new IOException("offline")).subscribe(subscriber());

        assertEquals(0, results.size());
        assertEquals(2, errors.size());
        assertEquals(8800, errors.get(0).code);
        assertEquals("bad body", errors.get(0).message);
        assertEquals(-1, errors.get(1).code);
        assertEquals("offline", errors.get(1).message);
    }
}
