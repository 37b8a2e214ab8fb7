/*
 * Builds a POST request whose text body is the stored content, encoded according to the algorithm
 * code: gzip, RSA or triple-DES via CryptoUtils, or the raw bytes. RequestBuilder's build3 calls
 * createBody before buildRequest, so encoding happens only when the request is built, and any
 * encoding failure surfaces as an IllegalStateException.
 */
package nordaria.builder;

import android.content.Context;

import nordaria.crypto.CryptoUtils;
import nordaria.util2.GzipUtils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class EncryptedBuilder  extends RequestBuilder{
    private static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("test/plain; charset=utf-8");
    private String content;
    private int algorithm;
    /**
     * Passed as the key to tripleDesEncrypt for algorithm 5; being public, static and non-final, a
     * change to it affects every later build.
     */
    public static String AES_KEY = "YOUR_ENCRYPTION_KEY";

    public EncryptedBuilder(Context context,String url, String tag, int encryptMode, HashMap<String, String> headers ,String content,int algorithm) {
        super(context,url,tag, encryptMode, headers);
        this.content = content;
        this.algorithm = algorithm;
    }

    @Override
    protected Request buildRequest(RequestBody body) {
        return builder.post(body).build();
    }

    @Override
    protected RequestBody createBody() {
        RequestBody body = null;
        try{
            // Codes 0, 3, 6 and any unlisted value all send content.getBytes() in the platform
            // default charset; only code 1 encodes as UTF-8 explicitly before gzipping.
            if(algorithm == 0){
                 body = RequestBody.create(TEXT_MEDIA_TYPE, content.getBytes());
            }else if(algorithm == 1 ){
                body = RequestBody.create(TEXT_MEDIA_TYPE,GzipUtils.gzip(content.getBytes("UTF-8")));
            }else if(algorithm == 6){
                body = RequestBody.create(TEXT_MEDIA_TYPE, content.getBytes());
            }else if(algorithm == 3){
                body = RequestBody.create(TEXT_MEDIA_TYPE, content.getBytes());
            }else if(algorithm == 4){
                byte[] encrypted = CryptoUtils.rsaEncrypt(content);
                body = RequestBody.create(TEXT_MEDIA_TYPE, encrypted);
            }else if(algorithm == 5){
                byte[] data = CryptoUtils.tripleDesEncrypt(AES_KEY,content.getBytes());
                body = RequestBody.create(TEXT_MEDIA_TYPE, data);
            }else{
                body = RequestBody.create(TEXT_MEDIA_TYPE, content.getBytes());
            }
        }catch (Exception e){
            throw new IllegalStateException("Failed to build request body", e);
        }


        return body;
    }

    @Override
    public String getContent() {
        return content;
    }

}
