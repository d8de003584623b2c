/*
 * Plain mutable holder for the parameters a chat request needs. There is one getter and one setter
 * per field, with no validation and no defaults beyond Java's null and 0.
 */
package com.norvimex.dz.sdk.protocal;

//聊天时候请求必要参数的请求
public class ProtocalChatParamsBody {
    /**
     * Every String field starts as null, and each getter returns whatever was last set, including
     * null. Nothing here checks that the values a request needs were supplied before use.
     */
    private String erpParam;
    private String matchstr;
    private String startPageUrl;
    private String startPageTitle;
    private String headurl;
    private String headlocaldir;
    /**
     * This is the only primitive field, so it defaults to 0 instead of null, and an unset value
     * cannot be told apart from an explicit 0.
     */
    private int clickurltoshow_type;
    private String chatWindowClassName;
    private String kfuid;
    private String kfname;
    private String sendMsg;

    public String getErpParam() {
        return erpParam;
    }

    public void setErpParam(String erpParam) {
        this.erpParam = erpParam;
    }

    public String getMatchstr() {
        return matchstr;
    }

    public void setMatchstr(String matchstr) {
        this.matchstr = matchstr;
    }

    public String getStartPageTitle() {
        return startPageTitle;
    }

    public void setStartPageTitle(String startPageTitle) {
        this.startPageTitle = startPageTitle;
    }

    public String getStartPageUrl() {
        return startPageUrl;
    }

    public void setStartPageUrl(String startPageUrl) {
        this.startPageUrl = startPageUrl;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getHeadlocaldir() {
        return headlocaldir;
    }

    public void setHeadlocaldir(String headlocaldir) {
        this.headlocaldir = headlocaldir;
    }

    public int getClickurltoshow_type() {
        return clickurltoshow_type;
    }

    public void setClickurltoshow_type(int clickurltoshow_type) {
        this.clickurltoshow_type = clickurltoshow_type;
    }

    public String getChatWindowClassName() {
        return chatWindowClassName;
    }

    public void setChatWindowClassName(String chatWindowClassName) {
        this.chatWindowClassName = chatWindowClassName;
    }

    public String getKfuid() {
        return kfuid;
    }

    public void setKfuid(String kfuid) {
        this.kfuid = kfuid;
    }

    public String getKfname() {
        return kfname;
    }

    public void setKfname(String kfname) {
        this.kfname = kfname;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }
}
