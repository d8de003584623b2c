/*
 * Reacts to the end of a sound download: a failure is only logged. A success attaches the local
 * file to the sound element and reports it to IMServer.
 */
package com.norvimex.dz.sdk.imdefind;

import com.norvimex.dz.sdk.IMServer;
import com.norvimex.dz.sdk.SdkServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMSoundElem;

public class STIMCallBack implements TIMCallBack {
    public TIMSoundElem elem;
    String soundPath;
    String sender;

    public STIMCallBack(TIMSoundElem elem,  String sender, String soundPath) {
        this.elem = elem;
        this.soundPath = soundPath;
        this.sender = sender;
    }
    @Override
    public void onError(int i, String s) {
        SdkServer.Log("IMServer","下载失败");
    }

    @Override
    public void onSuccess() {
        // The path must be set first, because the response below reads it back through getPath().
        elem.setPath(soundPath);
        SdkServer.Log("IMServer","下载成功 path = "+elem.getPath());
        // The duration is scaled by 1000 before it is reported, so a duration of 3 is sent as
        // 3000.
        IMServer.IMGroupRespond(sender,1,elem.getPath(),elem.getDuration()*1000L);
    }
}
