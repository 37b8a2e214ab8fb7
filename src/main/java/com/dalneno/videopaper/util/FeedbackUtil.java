/*
 * Sends user feedback to a server as a signed GET request and reads a result code from the XML
 * reply. sendFeedback falls back to the device id when no contact is given. It has
 * buildFeedbackUrl assemble the query through appendParam, fetches and parses the reply with
 * fetchXml and openStream, and reads the first "code" element with getXmlValue. The device id and
 * the phone and app version strings are read once in the constructor and shared by the query and
 * its signature. isNetworkAvailable is a separate static connectivity check.
 */
package com.dalneno.videopaper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.nd.hilauncherdev.kitset.util.DigestUtils;

import nordaria.common.NetworkUtils;
import nordaria.common.ServerUrls;
import nordaria.log.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FeedbackUtil {

    private Context context;

    private String imei;
    private String phoneVersion;
    private String softVersion;

    /**
     * Reads the three device strings once, so values that change later are not picked up by this
     * instance.
     */
    public FeedbackUtil(Context context) {
        this.context = context;
        imei = NetworkUtils.getImei(this.context);
        phoneVersion = NetworkUtils.getPhoneVersion();
        softVersion = NetworkUtils.getSoftVersion(this.context);
    }

    /**
     * 发送用户反馈
     *
     * @param feedbackContent 反馈文字内容
     * @param contact         用户联系方式，为空时使用imei
     * @return 服务端返回code为0时为true
     */
    public boolean sendFeedback(String feedbackContent, String contact) {
        boolean result = false;

        try {
            String tempContact = contact;

            // Only a null or exactly empty contact is replaced. A blank contact such as " " is
            // kept here and then dropped by the trim check in buildFeedbackUrl, so the request
            // carries no usercontact at all.
            if (contact == null || "".equals(contact)) {
                tempContact = imei;
            }
            String url = this.buildFeedbackUrl(tempContact, feedbackContent, ServerUrls.FEEDBACK_RESOURCE_URL);
            Document doc = this.fetchXml(this.context, url);
            // A missing reply, a missing code element or one without text all give null here, and
            // null fails the comparison below.
            String code = getXmlValue(doc, "code");

            if ("0".equals(code)) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            ErrorLogger.logError(e);
            result = false;
        }

        return result;
    }

    /**
     * 构造请求链接
     */
    public String buildFeedbackUrl(String tempContact, String feedbackContent, String url) {
        StringBuffer urlBuffer = new StringBuffer(url);

        String mImei = imei;
        String mPhoneVersion = phoneVersion;
        String mSoftVersion = softVersion;

        // Parameters are added in this fixed order. The first one opens the query with "?" and
        // later ones use "&". Contact and content are URL-encoded and left out when blank, while
        // the version strings and device id are appended as they are.
        appendParam(urlBuffer, "itemcode", "2115");
        if (null != tempContact && tempContact.trim().length() > 0) {
            appendParam(urlBuffer, "usercontact", URLEncoder.encode(tempContact));
        }
        if (null != feedbackContent && feedbackContent.trim().length() > 0) {
            appendParam(urlBuffer, "bugcontent", URLEncoder.encode(feedbackContent));
        }
        appendParam(urlBuffer, "phoneversion", mPhoneVersion); // 手机系统
        appendParam(urlBuffer, "softversion", mSoftVersion); // 软件版本
        appendParam(urlBuffer, "imsi", "");
        appendParam(urlBuffer, "imei", mImei);
        appendParam(urlBuffer, "pt", "0");

        // The signature covers only the fixed item code, the device id and the two version
        // strings, not the contact or content. For id A, phone version P and soft version S the
        // hashed text is "2115//A//P/S", and its lowercase hex MD5 is added as the last parameter.
        String sign = "2115" + "//" + imei + "//" + mPhoneVersion + "/" + mSoftVersion;
        sign = DigestUtils.md5Hex(sign).toLowerCase();

        appendParam(urlBuffer, "sign", sign);
        return urlBuffer.toString();
    }

    /**
     * Appends key=value once per given value, but only when the key does not already follow a "?"
     * or "&", so a repeated key is skipped and an empty value array adds nothing. Values go in
     * unencoded, so callers encode them first.
     */
    public void appendParam(StringBuffer urlBuffer, String key, String... valueArr) {
        try {
            if (urlBuffer.indexOf("?" + key + "=") == -1 && urlBuffer.indexOf("&" + key + "=") == -1) {
                for (String value : valueArr) {
                    // The separator is "?" until the buffer holds one, then "&". Base "b" with
                    // itemcode and then pt gives "b?itemcode=2115&pt=0".
                    if (urlBuffer.indexOf("?") == -1) {// get参数开始
                        urlBuffer.append("?");
                    } else {
                        urlBuffer.append("&");
                    }
                    urlBuffer.append(key);
                    urlBuffer.append("=");
                    urlBuffer.append(value);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * 从远程 server 获取Xml Document
     */
    public Document fetchXml(Context context, String url) throws IOException,
            ParserConfigurationException, FactoryConfigurationError, SAXException {
        Log.d("FeedBackUtil", "url=" + url);
        // Connects with a 2000 ms connect timeout. A null stream yields a null document, which
        // getXmlValue turns into a null code.
        InputStream in = openStream(context, url, 2000);
        if (null == in) {
            return null;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // 禁止 DOCTYPE，防止外部实体注入
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性时忽略
        }
        // Entity references are also left unexpanded, alongside the DOCTYPE setting above.
        factory.setExpandEntityReferences(false);
        try {
            return factory.newDocumentBuilder().parse(new InputSource(in));
        } finally {
            in.close();
        }
    }

    /**
     * 打开远程 server 服务,返回输入流
     *
     * @param timeout 超时时间,以毫秒为时间单位
     */
    public InputStream openStream(Context context, String url, long timeout)
            throws MalformedURLException, IOException {
        URL serverUrl = new URL(url);
        URLConnection con = serverUrl.openConnection();
        // Only the connect timeout is set here. The long is narrowed to int, so values above
        // Integer.MAX_VALUE wrap.
        con.setConnectTimeout((int) timeout);
        return con.getInputStream();
    }

    /**
     * 从根据Xml Tag Name获取其对应的value
     *
     * @return 对应的value, null表示 doc为null或未找到
     */
    public String getXmlValue(Document doc, String tagName) {
        try {
            // Takes the text of the first matching element anywhere in the document and ignores
            // later matches. A null doc makes this call throw, and the error is logged before null
            // is returned.
            NodeList nodes = doc.getElementsByTagName(tagName);
            if (nodes.getLength() > 0) {
                Node child = nodes.item(0).getFirstChild();
                if (null != child) {
                    return child.getNodeValue();
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        return null;
    }

    /**
     * 判断当前的网络是否能访问
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }

}
