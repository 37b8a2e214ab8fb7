/*
 * Holds a parsed server result header. The JSON constructor reads the SERVERRESULTHEADER object
 * and copies each key that is present; otherwise the defaults stay: -1 for the result code, 0 for
 * the body encoding and null for the strings. Parse failures are logged rather than thrown, so a
 * malformed reply looks like a header with no keys. The extra field is never read from JSON and is
 * only set.
 */
package nordaria.result;

import org.json.JSONException;
import org.json.JSONObject;

import nordaria.log.ErrorLogger;

public class ResponseHeader {
    /**
     * 网络异常
     */
    private boolean networkProblem = false;
    /**
     * 返回代码
     */
    private int resultCode = -1;

    /**
     * 请求信息
     */
    private String resultMessage;
    /**
     * 正文数据编码格式
     */
    private int bodyEncryptType = 0;
    /**
     * 额外标识
     */
    private String extra;
    /**
     * 正文
     */
    private String responseJson;

    /**
     * Codes for bodyEncryptType are spread over this class: 0, 1 and 2 here, and 3 to 6 at the
     * end.
     */
    public static final int BODY_ENCRYPT_TYPE_DES_GZIP = 2;


    /**
     * 服务端加密类型，GZIP
     */
    public static final int ENCRYPT_TYPE_GZIP = 1;

    /**
     * 服务端加密类型，为0则数据不加密发送客户端
     */
    public static final int ENCRYPT_TYPE_NONE = 0;

    public ResponseHeader() {
    }


    /**
     * A reply without SERVERRESULTHEADER is not treated as an error and yields an all-default
     * header.
     */
    public ResponseHeader(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("SERVERRESULTHEADER")) {
                JSONObject resultHeaderJson = jsonObject.getJSONObject("SERVERRESULTHEADER");
                if (resultHeaderJson.has("BNETWORKPROBLEM"))
                    this.networkProblem = resultHeaderJson.optBoolean("BNETWORKPROBLEM", false);
                // optInt also converts numeric strings, e.g. "200" gives 200; a value that cannot
                // be converted falls back to -1.
                if (resultHeaderJson.has("RESULTCODE"))
                    this.resultCode = resultHeaderJson.optInt("RESULTCODE", -1);
                if (resultHeaderJson.has("RESULTMESSAGE"))
                    this.resultMessage = resultHeaderJson.optString("RESULTMESSAGE");
                if (resultHeaderJson.has("BODYENCRYPTTYPE"))
                    this.bodyEncryptType = resultHeaderJson.optInt("BODYENCRYPTTYPE", 0);
                if (resultHeaderJson.has("RESPONSEJSON")) {
                    this.responseJson = resultHeaderJson.optString("RESPONSEJSON");
                }
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        } catch (Error e) {
            ErrorLogger.log(e);
        }
    }


    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }



    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public int getBodyEncryptType() {
        return bodyEncryptType;
    }

    public void setBodyEncryptType(int bodyEncryptType) {
        this.bodyEncryptType = bodyEncryptType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }


    public String getResponseJson() {
        return responseJson;
    }

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }


    @Override
    public String toString() {
        // Output looks like "resultCode=0;resultMessage=okresponseJson={};", with no separator
        // after the message; extra and the encoding type are left out.
        StringBuffer sb = new StringBuffer();
        sb.append("resultCode=" + resultCode + ";").append(
                "resultMessage=" + resultMessage);
        sb.append("responseJson=" + responseJson + ";");
        return sb.toString();
    }

    public static final int ENCRYPT_TYPE_3DESGZIP = 3;

    public static final int ENCRYPT_TYPE_RSA = 4;

    public static final int ENCRYPT_TYPE_CUSTOM_3DES = 5;
    //加密方式 3DES
    public static final int ENCRYPT_TYPE_3DES = 6;
}
