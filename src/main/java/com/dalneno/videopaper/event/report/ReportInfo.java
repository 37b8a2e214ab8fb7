package com.dalneno.videopaper.event.report;

public class ReportInfo {

    //错误码
    public int code;
    //错误消息
    public String message;
    //错误级别
    public int level;
    //计数器
    public int count;
    //来源
    public String source;
    //签名
    public String sign;

}
