/*
 * Wraps the Tencent IM SDK for one user. Init configures the SDK, starts it and installs the
 * listeners. Login and LoginOut record progress in imState, and SetConversation picks the single
 * group conversation used for sending and for matching incoming group messages. Incoming messages
 * take one of two paths in a shared listener. Text and sound from the selected group are forwarded
 * through IMGroupRespond or a sound download, and text sent by l_serverId becomes a type 200
 * ProtocalRespond. Every path ends in SdkServer.CallRespond with a JSON string. The send methods
 * log and return early until SetConversation has chosen a conversation.
 */
package com.norvimex.dz.sdk;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norvimex.dz.sdk.imdefind.STIMCallBack;
import com.norvimex.dz.sdk.imdefind.StorageManage;
import com.norvimex.dz.sdk.protocal.ProtocalIMMes;
import com.norvimex.dz.sdk.protocal.ProtocalIMOperateMes;
import com.norvimex.dz.sdk.protocal.ProtocalRespond;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMLogListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.conversation.ProgressInfo;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.session.SessionWrapper;

import java.util.List;

public class IMServer {
    public static final String IMTAG = "IMServer";
    /**
     * Credentials from the latest Login call, assigned before the asynchronous login starts.
     */
    String l_identifier;
    String l_userSig;
    /**
     * Identifier of the server peer. Incoming messages are checked against it, and
     * ReadUnreadMessageNum opens its C2C conversation.
     */
    String l_serverId;

    /**
     * Holds one of the STATE_ values and starts at STATE_UNLOGIN. STATE_UNINIT is never assigned
     * in this class.
     */
    int imState = STATE_UNLOGIN;

    /**
     * GetImState returns these raw ints, so changing a number changes what callers see.
     */
    private static final int STATE_UNINIT = -1;
    private static final int STATE_UNLOGIN = 0;
    private static final int STATE_LOGINING = 1;
    private static final int STATE_LOGINSUCC = 2;

    TIMSdkConfig mTIMSdkConfig;

    /**
     * The selected group conversation, or null when none is selected. While it is null,
     * SendMessage and SendSoundMessage return early, and incoming messages can only match the
     * server-sender check.
     */
    TIMConversation timConversation;


    /**
     * 初始化 IM SDK，注册用户状态、连接、群组事件和新消息监听器。
     */
    public void Init(Activity act,int SDKAppID,String server_identifier) {
        // Assigned before the main-process check, so l_serverId is set even when Init returns
        // early.
        l_serverId=server_identifier;
        mTIMSdkConfig = new TIMSdkConfig(SDKAppID)
                .enableLogPrint(false)
                .setLogLevel(6)
                .setLogPath(Environment.getExternalStorageDirectory().getPath()+"/imlog/");

        //设置回调函数
        mTIMSdkConfig.setLogListener(new TIMLogListener() {
            // Every SDK log callback is discarded here.
            @Override
            public void log(int level, String tag, String msg) {
            }
        });

        // Only the main process starts the SDK. In any other process Init logs and returns, so
        // neither the user config nor the message listener is installed.
        if(!SessionWrapper.isMainProcess(act.getApplicationContext())) {
            SdkServer.Log(IMTAG, "IMServer需在主线程下执行");
            return;
        }

        TIMManager.getInstance().init(act.getApplicationContext(), mTIMSdkConfig);
        // Both refresh callbacks only log. The listener is attached to the user config further
        // down.
        TIMRefreshListener timRefreshListener = new TIMRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新会话列表
                SdkServer.Log(IMTAG, "onRefresh");
            }

            @Override
            public void onRefreshConversation(List<TIMConversation> conversation) {
                //刷新部分会话
                SdkServer.Log(IMTAG, "onRefreshConversation, conversation size: " + conversation.size());

            }
        };

        // Status, connection and group-event listeners are chained onto one user config. Of all
        // these callbacks, only onDisconnected changes any state.
        TIMUserConfig timUserConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                @Override
                public void onForceOffline() {
                    //被其他终端踢下线
                    SdkServer.Log(IMTAG, "im onForceOffline");

                }
                @Override
                public void onUserSigExpired() {
                    //用户签名过期了，需要刷新userSig重新登录
                    SdkServer.Log(IMTAG, "onUserSigExpired");
                }
            })
            //设置连接状态事件监听器
            .setConnectionListener(new TIMConnListener() {
                @Override
                public void onConnected() {
                    SdkServer.Log(IMTAG, "im onConnected");
                }

                @Override
                public void onDisconnected(int code, String desc) {
                    // A dropped connection resets imState to STATE_UNLOGIN. onConnected does not
                    // restore it, so GetImState reports logged-out until Login succeeds again.
                    imState=STATE_UNLOGIN;
                    SdkServer.Log(IMTAG, "im onDisconnected");
                }

                @Override
                public void onWifiNeedAuth(String name) {
                    SdkServer.Log(IMTAG, "onWifiNeedAuth");
                }
            })
            //设置群组事件监听器
            .setGroupEventListener(new TIMGroupEventListener() {
                @Override
                public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                    SdkServer.Log(IMTAG, "onGroupTipsEvent, type: " + elem.getTipsType());
                }
            });
        timUserConfig.setRefreshListener(timRefreshListener);

        // Wrapping the config adds the message options: local storage off and read receipts on.
        // The wrapper, not the plain config, is what the manager receives.
        TIMUserConfigMsgExt userConfigMsgExt = new TIMUserConfigMsgExt(timUserConfig);
        userConfigMsgExt.enableStorage(false).enableReadReceipt(true);
        TIMManager.getInstance().setUserConfig(userConfigMsgExt);

        //设置消息监听器，收到新消息时，通过此监听器回调
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                SdkServer.Log(IMTAG, "mes len = " + msgs.size());
                for (int i = 0; i < msgs.size(); i++) {
                    TIMMessage mes = msgs.get(i);
                    SdkServer.Log(IMTAG, "mes sender = "+mes.getSender()+" , peer = "+mes.getConversation().getPeer());
                    // Group path. It is tested first, so a message whose conversation peer equals
                    // the selected conversation's peer takes this branch even if its sender is
                    // l_serverId.
                    if(timConversation!=null && mes.getConversation().getPeer().equals(timConversation.getPeer())) {
                        for (int e = 0; e < mes.getElementCount(); e++) {
                            TIMElem elem = mes.getElement(e);
                            TIMElemType eType = elem.getType();
                            SdkServer.Log(IMTAG, "group elem type: " + eType.name());
                            if (eType.equals(TIMElemType.Text)) {
                                TIMTextElem textElem = (TIMTextElem) elem;
                                // Each text element is forwarded on its own, with message type 0
                                // and duration 0.
                                IMGroupRespond(mes.getSender(),0,textElem.getText(),0);
                            } else if (eType.equals(TIMElemType.Sound)) {
                                TIMSoundElem soundElem = (TIMSoundElem) elem;
                                // Each sound gets a path from StorageManage keyed by its uuid. The
                                // progress callbacks below are empty, and a STIMCallBack holding
                                // the element, sender and path is passed as the last argument.
                                String voicePath = StorageManage.getInstance().getUniquePath(soundElem.getUuid());
                                SdkServer.Log(IMTAG, "下载音效到 uuid = " + soundElem.getUuid() + " path = " + voicePath);
                                soundElem.getSoundToFile(voicePath, new TIMValueCallBack<ProgressInfo>() {
                                    @Override
                                    public void onError(int i, String s) {

                                    }

                                    @Override
                                    public void onSuccess(ProgressInfo progressInfo) {

                                    }
                                }, new STIMCallBack(soundElem,mes.getSender(),voicePath));
                            }
                        }
                    }else if(mes.getSender().equals(l_serverId)){
                        // Server path, reached only when the group check fails. Only text elements
                        // are acted on; other element types are just logged.
                        for (int e = 0; e < mes.getElementCount(); e++) {
                            TIMElem elem = mes.getElement(e);
                            TIMElemType eType = elem.getType();
                            SdkServer.Log(IMTAG, "server elem type: " + eType.name());
                            if (eType == TIMElemType.Text) {
                                // 处理文本消息
                                TIMTextElem textElem = (TIMTextElem) elem;
                                // Unlike the group path, the content here is the raw text rather
                                // than a serialised ProtocalIMMes.
                                ProtocalRespond pro = new ProtocalRespond();
                                pro.setType(200);
                                pro.setContent(textElem.getText());
                                SdkServer.CallRespond(JSON.toJSONString(pro));
                            }
                        }
                    }
                }
                return true; //返回 true 将终止回调链，不再调用下一个新消息监听器。返回 false 将继续回调
            }
        });


    }

    /**
     * Sets STATE_LOGINING before the asynchronous login. The callback later moves imState to
     * STATE_LOGINSUCC on success or back to STATE_UNLOGIN on error.
     */
    public void Login(String identifier,String userSig) {
        SdkServer.Log(IMTAG, "im Login start");
        l_identifier=identifier;
        l_userSig=userSig;

        imState=STATE_LOGINING;

        TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                imState=STATE_UNLOGIN;
                SdkServer.Log(IMTAG, "login failed. code: " + i + " errmsg: " + s);
            }
            @Override
            public void onSuccess() {
                imState=STATE_LOGINSUCC;
                SdkServer.Log(IMTAG, "IM login succ");
            }
        });
    }

    /**
     * Only a successful logout resets imState to STATE_UNLOGIN. On failure the error is logged and
     * imState keeps its value.
     */
    public void LoginOut() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                SdkServer.Log(IMTAG, "IM logout failed. code: " + i + " errmsg: " + s);
            }

            @Override
            public void onSuccess() {
                imState=STATE_UNLOGIN;
            }
        });
    }

    /**
     * Polls the C2C conversation with l_serverId. When it has unread messages, only the last one
     * is inspected, and its text elements are forwarded as type 200 responses if the server sent
     * it. For example, with 3 unread messages only the newest one's texts are forwarded. Nothing
     * happens when the count is 0.
     */
    public void ReadUnreadMessageNum(){
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, l_serverId);
        TIMConversationExt conversationExt=new TIMConversationExt(conversation);
        long unreadNum = conversationExt.getUnreadMessageNum();
        SdkServer.Log(IMTAG, "ReadUnreadMessageNum: " +unreadNum);
        if(unreadNum>0){
            TIMMessage timMessage=conversationExt.getLastMsg();
            SdkServer.Log(IMTAG, "mes sender = "+timMessage.getSender()+" , peer = "+timMessage.getConversation().getPeer());
            if(timMessage.getSender().equals(l_serverId)){
                for (int e = 0; e < timMessage.getElementCount(); e++) {
                    TIMElem elem = timMessage.getElement(e);
                    TIMElemType eType = elem.getType();
                    SdkServer.Log(IMTAG, "server elem type: " + eType.name());
                    if (eType == TIMElemType.Text) {
                        // 处理文本消息
                        TIMTextElem textElem = (TIMTextElem) elem;
                        ProtocalRespond pro = new ProtocalRespond();
                        pro.setType(200);
                        pro.setContent(textElem.getText());
                        SdkServer.CallRespond(JSON.toJSONString(pro));
                    }
                }
            }
            // This runs whenever the unread count is above zero, whoever sent the last message, so
            // the unread messages are marked read even when nothing was forwarded.
            conversationExt.setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    SdkServer.Log(IMTAG, "setReadMessage failed, code: "+code+"|desc: "+desc);
                }

                @Override
                public void onSuccess() {
                    SdkServer.Log(IMTAG, "setReadMessage succ");
                }
            });
        }
    }

    /**
     * Asks to join groupId with a fixed reason string. Only success produces a response: type 101,
     * wrapping a ProtocalIMOperateMes with operate type 0. A failure is only logged, and joining
     * does not select the conversation.
     */
    public void ApplyJoinGroup(String groupId){
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "ze xin hao diao", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                SdkServer.Log(IMTAG, "applyJoinGroup err code = " + i + ", desc = " + s);
            }

            @Override
            public void onSuccess() {
                SdkServer.Log(IMTAG, "applyJoinGroup success");

                ProtocalIMOperateMes operateMes = new ProtocalIMOperateMes();
                operateMes.setOpearteType(0);

                ProtocalRespond pro = new ProtocalRespond();
                pro.setType(101);
                pro.setContent(JSON.toJSONString(operateMes));
                SdkServer.CallRespond(JSON.toJSONString(pro));
            }
        });
    }

    /**
     * Any previous selection is cleared first, then the group conversation for groupId is looked
     * up. Its peer decides which incoming messages take the group path and where sends go.
     */
    public void SetConversation(String groupId){
        if(timConversation!=null){
            LeaveConversation();
        }
        SdkServer.Log(IMTAG, "进入对话组 groupId = "+groupId);
        timConversation= TIMManager.getInstance().getConversation(
                TIMConversationType.Group,    //会话类型：群组
                groupId);          //群组 ID
    }

    /**
     * Only drops the local reference and makes no SDK call. Later messages from that group no
     * longer match the group path.
     */
    public void LeaveConversation(){
        SdkServer.Log(IMTAG, "离开对话组");
        timConversation=null;
    }

    /**
     * Sends txt as one text element to the selected group through sendOnlineMessage. On success
     * the same text is passed to IMGroupRespond with sender "0".
     */
    public void SendMessage(final String txt) {
        SdkServer.Log(IMTAG, "SendMessage");
        if(timConversation==null) {
            SdkServer.Log(IMTAG, "timConversation = null");
            return;
        }
        TIMMessage msg=new TIMMessage();
        TIMTextElem elem=new TIMTextElem();
        elem.setText(txt);
        // addElement returns 0 on success. Any other value stops the send after a log line.
        if(msg.addElement(elem) != 0) {
            SdkServer.Log(IMTAG, "addElement failed");
            return;
        }
        //发送消息
        timConversation.sendOnlineMessage(msg, new TIMValueCallBack<TIMMessage>(){
            @Override
            public void onError(int code, String desc){//发送消息失败
                //错误码 code 含义请参见错误码表
                SdkServer.Log(IMTAG, "send message failed. code: " + code + " errmsg: " + desc);
                // A failed send also sets imState to STATE_UNLOGIN, so GetImState reports
                // logged-out afterwards.
                imState=STATE_UNLOGIN;
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {//发送消息成功
                Log.d("IMServer","SendMsg ok");

                //把自己发出的文本传给前端
                IMGroupRespond("0",0,txt,0);
            }
        });
    }



    /**
     * Sends the audio file at filePath as one sound element to the selected group. Unlike
     * SendMessage, success is only logged and nothing is echoed, while a failure also resets
     * imState.
     */
    public void SendSoundMessage(String filePath,long duration) {
        SdkServer.Log(IMTAG, "SendSoundMessage filePath = " + filePath);
        if(timConversation==null) {
            SdkServer.Log(IMTAG, "timConversation = null");
            return;
        }


        TIMMessage msg=new TIMMessage();
        TIMSoundElem elem=new TIMSoundElem();
        elem.setPath(filePath);
        // Integer division by 1000: 2500 becomes 2, and any value under 1000 becomes 0.
        elem.setDuration(duration/1000);
        if(msg.addElement(elem) != 0) {
            SdkServer.Log(IMTAG, "addElement failed");
            return;
        }

        //发送消息 。sendOnlineMessage只能发送到在线用户端
        timConversation.sendOnlineMessage(msg, new TIMValueCallBack<TIMMessage>(){
            @Override
            public void onError(int code, String desc){//发送消息失败
                //错误码 code 含义请参见错误码表
                SdkServer.Log(IMTAG, "im send sound message failed. code: " + code + " errmsg: " + desc);
                imState=STATE_UNLOGIN;
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {//发送消息成功
                SdkServer.Log(IMTAG, "SendSoundMsg ok");
            }
        });
    }

    /**
     * Returns the raw STATE_ value held in imState.
     */
    public int GetImState(){
        return imState;
    }

    /**
     * Reads the SDK manager's own initialisation flag, not imState.
     */
    public boolean IsInited() {
        return TIMManager.getInstance().isInited();
    }

    /**
     * 把一条群消息包装成类型 100 的响应，转给前端。
     */
    public static void IMGroupRespond(String sender,int type,String text,long duration){
        ProtocalIMMes imMes = new ProtocalIMMes();
        imMes.setSender(sender);
        imMes.setMesType(type);
        imMes.setMesContent(text);
        imMes.setDuration(duration);

        // The ProtocalIMMes is serialised to JSON and stored as a string inside the type 100
        // ProtocalRespond, which is serialised again. Receivers therefore decode the content a
        // second time. Being static, this method is called from the listener and from the send
        // callbacks.
        ProtocalRespond pro = new ProtocalRespond();
        pro.setType(100);
        pro.setContent(JSON.toJSONString(imMes));
        SdkServer.CallRespond(JSON.toJSONString(pro));
    }



}
