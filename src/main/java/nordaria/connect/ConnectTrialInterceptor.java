/*
 * A connect step that calls b on the object from e.j().g(), first with the chain's task and then
 * with no arguments, and returns a() of the chain's connection.
 */
package nordaria.connect;

import android.support.annotation.NonNull;

import com.liulishuo.okdownload.e;

import nordaria.download.DownloadChain;
import nordaria.download2.Interceptor;

import java.io.IOException;

public class ConnectTrialInterceptor implements Interceptor.ConnectInterceptor {

    @NonNull
    @Override
    public com.liulishuo.okdownload.core.connection.a.a_2 interceptConnect(DownloadChain chain) throws IOException {
        e.j().g().b(chain.getTask());

        e.j().g().b();

        return chain.getConnection().a();
    }
}
