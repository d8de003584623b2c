package cn.xiaoneng.coreapi;

/**
 * Stand-in for Xiaoneng's customer-service SDK, a service with its own chat window and server
 * that is not rebuilt here: the parameters of a chat, as the plug-in sets them.
 */
public class ChatParamsBody {
    public String erpParam;
    public String matchstr;
    public String startPageTitle;
    public String startPageUrl;
    public String headurl;
    public String headlocaldir;
    public int clickurltoshow_type;
    public String chatWindowClassName;
    public String kfuid;
    public String kfname;
    public String sendMsg;
}
