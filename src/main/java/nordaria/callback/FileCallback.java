/*
 * Downloads a response body into directory/fileName by writing first to a file with the .temp
 * suffix and handing it to FileUtils.moveFileIfTargetAbsent once complete. parseResponse drives
 * saveResponse and wraps the file, or null, in an HttpResult, and onResult forwards that data to
 * onSuccess. Progress is posted to the HttpManager executor, so onProgress runs there, possibly
 * after the download has finished.
 */
package nordaria.callback;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;

import com.dalneno.http.HttpManager;

import nordaria.request4.HttpResult;
import nordaria.request4.RequestCall;
import nordaria.util2.FileUtils;
import okhttp3.Response;

public abstract class FileCallback extends ResponseCallback<File> {

    private String directory;
    private String fileName;

    public FileCallback(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }


    @Override
    public HttpResult<File> parseResponse(RequestCall call, Response response, Type type, String id) throws Exception {
        File targetFile = saveResponse(response,id);
        HttpResult<File> result = new HttpResult<>();
        result.setData(targetFile);
        // A null file means the length was unknown; onResult still passes that null on to
        // onSuccess.
        if (targetFile != null) {
            result.code = 0;
            result.message = "success";
        } else {
            result.code = -1;
            result.message = "failed";
        }
        return result;
    }

    @Override
    public void onResult(HttpResult<File> response, String id) {
        onSuccess(response.getData(),id);
    }




    private File saveResponse(Response response, final String id) throws IOException {
        InputStream is = null;
        RandomAccessFile randomFile = null;
        byte[] buf = new byte[2048];
        int len = 0;
        try {
            is = response.body().byteStream();
            final long total = response.body().contentLength();
            // An unknown length (-1) ends the download before any file is touched; the finally
            // block still closes the body.
            if (total == -1)
                return null;
            long sum = 0;
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(directory, this.fileName);
            //file exists
            if (file.exists())
                return file;
            //temp file
            File light_app = new File(directory, this.fileName + tempSuffix());
            if (light_app.exists())
                light_app.delete();
            light_app.createNewFile();
            randomFile = new RandomAccessFile(light_app, "rw");
            // The temp file was just recreated empty, so localLength is 0: the shortcut below
            // fires only for a zero-length body, and writing starts at offset 0.
            long localLength = light_app.length();
            if (total == localLength){
                randomFile.close();
                FileUtils.moveFileIfTargetAbsent(light_app,file.getAbsolutePath());
                return file;
            }
            sum += localLength;
            randomFile.seek(sum);
            final long fSum = sum;
            while ((len = is.read(buf)) != -1) {
                sum += len;
                randomFile.write(buf, 0, len);
                Log.e("http-lib","parse response:" + sum + ",total:" + (fSum + total));
                // This is copied to a final local so that the Runnable sees this chunk's count; a
                // 5000-byte body read in full 2048-byte chunks reports 2048, 4096 and 5000 of
                // 5000.
                final long current = sum;
                HttpManager.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(current,fSum + total,id);
                    }
                });
            }
            randomFile.close();
            FileUtils.moveFileIfTargetAbsent(light_app,file.getAbsolutePath());
            return file;

        } finally {
            try {
                response.body().close();
                // Closing randomFile again after the explicit close does no harm; IOExceptions
                // from cleanup are swallowed so they don't replace the result or the original
                // exception.
                if (is != null) is.close();
                if (randomFile != null) randomFile.close();
            } catch (IOException e) {
            }
        }
    }

    public static String tempSuffix() {
        return ".temp";
    }
}
