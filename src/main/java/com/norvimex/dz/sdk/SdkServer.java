/*
 * Bridges a Unity game to Android features through static methods that Unity calls: instant
 * messaging, voice recording and playback, customer-service chat, location, phone state, notch
 * safe-area measurement, photo picking, APK install, image saving and signature hashing. All
 * methods share static state: the activity and application context captured in Init, plus service
 * objects created there or lazily on first use. Init must run before anything else, since most
 * paths dereference that state without checks. Replies to Unity go through CallRespond as a JSON
 * ProtocalRespond whose type matches the request code. Messages passed to Log are buffered and
 * written to logcat by a loop that repeats every 500 ms.
 */
package com.norvimex.dz.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.xiaoneng.coreapi.ChatParamsBody;

import com.alibaba.fastjson.JSON;
import com.norvimex.dz.sdk.notch.HwNotchSizeUtil;
import com.norvimex.dz.sdk.notch.OppoNotchSizeUtil;
import com.norvimex.dz.sdk.notch.XiaomiNotchSizeUtil;
import com.norvimex.dz.sdk.protocal.ProtocalChatParamsBody;
import com.norvimex.dz.sdk.protocal.ProtocalRequest;
import com.norvimex.dz.sdk.protocal.ProtocalRespond;
import com.norvimex.dz.sdk.protocal.ProtocalSafeArea;
import com.norvimex.dz.sdk.voice.FileUtil;
import com.norvimex.dz.sdk.voice.VoicePlayer;
import com.norvimex.dz.sdk.voice.VoiceRecorder;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SdkServer {
	public static final String TAG = "SDKService";
	/**
	 * Application context set in Init; used for customer-service init, the simulator check and
	 * media-scan broadcasts.
	 */
	static Context context;
	static Activity activity;
	/**
	 * Created on the first IMLogin; the send, group and conversation methods call it without a
	 * null check, so they throw NullPointerException before that login.
	 */
	static IMServer imServer;
	/**
	 * Created by KeFuInit; KeFuLogin, KeFuLoginOut and StartChat need it to exist.
	 */
	static KeFuServer keFuServer;
	static LocationService locationService;
	static PhoneInfoService phoneInfoService;
	/**
	 * Created on the first AWAKEURL request and reused after that.
	 */
	static UrlAwakeServer urlAwakeServer;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, so
	 * the log flush loop runs on that thread.
	 */
	static Handler handler = new Handler();
	/**
	 * Filled by Log and emptied by the flush runnable started in Init; nothing is printed until
	 * Init has run.
	 */
	static List<String> logList = new ArrayList<String>();
	
	/**
	 * Request type codes from Unity; the same value is set as the response type, so a SAFEAREA
	 * request (1) is answered with type 1.
	 */
	public static final int SAFEAREA = 1;
	public static final int AWAKEURL = 2;
    public static final int GPS = 3;
    public static final int OPENIMG = 4;
    public static final int PHONESTATE = 5;

	/**
	 * phoneInfoService is rebuilt on every call, but locationService is only created once. Each
	 * call also starts a further flush loop.
	 */
	public static void Init() {
		Log.d(TAG, "Init");
		activity = UnityPlayer.currentActivity;
		context = UnityPlayer.currentActivity.getApplicationContext();

		phoneInfoService = new PhoneInfoService(activity);

		if (locationService == null){
		    locationService = new LocationService(activity);
		    locationService.initLocation();
		}

		// Prints every buffered non-null entry, clears the list, then reposts itself, so the flush
		// repeats every 500 ms for as long as the handler's looper runs.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < logList.size(); i++){
					if (logList.get(i) != null){
						Log.d(TAG, logList.get(i));
					}
				}
				logList.clear();
				handler.postDelayed(this, 500);
			}
		};
		handler.postDelayed(runnable, 500);
	}

	// im
	public static void IMLogin(String identifier, String userSig, int appId, String serverId){
	    // Init runs only on the first login, so appId and serverId passed to later calls are
	    // ignored.
	    if (imServer == null) {
	        imServer = new IMServer();
	        imServer.Init(activity, appId, serverId);
	    }

	    Log.d(TAG, "IMLogin appId = " + appId);

	    imServer.Login(identifier, userSig);
	}

	public static void IMLoginOut(){
	    Log.d(TAG, "IMLoginOut");

	    if (imServer != null)
	        imServer.LoginOut();
	}

	/**
	 * Returns 0 until IMLogin has created the IM server.
	 */
	public static int GetImState(){
	    if (imServer != null)
	        return imServer.GetImState();

	    return 0;
	}

	public static void IMSendMessage(String message){
	    imServer.SendMessage(message);
	}

	public static void IMSendSoundMessage(String soundPath, long time){
	    imServer.SendSoundMessage(soundPath, time);
	}

	public static void ApplyJoinGroup(String apply){
	    imServer.ApplyJoinGroup(apply);
	}

	/**
	 * Deletes files under "RecordFiles" before switching to the new group.
	 */
	public static void IMSetConversation(String groupId){
	    FileUtil.clearAllFile("RecordFiles");
	    imServer.SetConversation(groupId);
	}

	public static void IMLeaveConversation(){
	    imServer.LeaveConversation();
	}


	// voice
    public static boolean StartRecord(){
        Log.d(TAG, "StartRecord-------------------------");
        return VoiceRecorder.getInstance().start();
    }

    /**
     * Returns the recorder's length. A positive length is first combined; with issend false it
     * then returns 0, otherwise it sends the clip and returns that length. Example: stop() gives
     * 3000 and issend is true, so the clip is sent with length 3000 and 3000 is returned. A length
     * of zero or less is returned as is, with no combine or send.
     */
    public static long StopRecord(boolean issend){
        Log.d(TAG, "StopRecord-------------------------");
        long timelong = VoiceRecorder.getInstance().stop();
        // The path is read before combine() runs, and this same path is the one sent.
        String recordPath = VoiceRecorder.getInstance().getRecordPath();
        Log.d(TAG, "recordPath = " + recordPath);

        if (timelong > 0){
            VoiceRecorder.getInstance().combine();

            if (!issend)
                return 0;

            IMSendSoundMessage(recordPath, timelong);
        }

        return timelong;
    }

    public static void PauseRecord(){
        VoiceRecorder.getInstance().pause();
    }

    public static void ContinueRecord(){
        VoiceRecorder.getInstance().continued();
    }

    public static void PlayVoice(String savePath){
        Log.d(TAG, "PlayVoice-------------------------");
        VoicePlayer.getInstance().start(savePath);
    }

    public static void StopVoice(){
        Log.d(TAG, "StopVoice-------------------------");
        VoicePlayer.getInstance().stop();
    }

    public static boolean IsPlayingVoice(){
        return VoicePlayer.getInstance().isPlaying();
    }

    public static void SetVolume(float volume) {
        VoicePlayer.getInstance().setVolume(volume);
    }


    // kefu
    public static void KeFuInit(String siteId, String apiKey){
        Log.d(TAG, "KeFuInit");

        if (keFuServer == null) {
            keFuServer = new KeFuServer();
            keFuServer.Init(context, siteId, apiKey);
        }
    }

    public static int KeFuLogin(String uid, String uname){
        Log.d(TAG, "KeFuLogin");

        return keFuServer.Login(uid, uname);
    }

    public static void KeFuLoginOut(){
        Log.d(TAG, "KeFuLoginOut");
        keFuServer.LoginOut();
    }

    /**
     * chatParams is JSON that fastjson maps to ProtocalChatParamsBody. Only the eleven fields
     * listed below are copied into the chat SDK's ChatParamsBody.
     */
    public static int StartChat(String settingId, String groupName, String chatParams){
        Log.d(TAG, "StartChat");

        ProtocalChatParamsBody vo = JSON.parseObject(chatParams, ProtocalChatParamsBody.class);

        ChatParamsBody paramsBody = new ChatParamsBody();
        paramsBody.erpParam 			= vo.getErpParam();
        paramsBody.matchstr 			= vo.getMatchstr();
        paramsBody.startPageTitle 		= vo.getStartPageTitle();
        paramsBody.startPageUrl 		= vo.getStartPageUrl();
        paramsBody.headurl 				= vo.getHeadurl();
        paramsBody.headlocaldir 		= vo.getHeadlocaldir();
        paramsBody.clickurltoshow_type 	= vo.getClickurltoshow_type();
        paramsBody.chatWindowClassName 	= vo.getChatWindowClassName();
        paramsBody.kfuid 				= vo.getKfuid();
        paramsBody.kfname 				= vo.getKfname();
        paramsBody.sendMsg 				= vo.getSendMsg();
		return keFuServer.StartChat(settingId, groupName, paramsBody);
    }


	// unity call
	public static void CallByUnity(String data){
		Log.d("CallByUnity", data );

		try{
			ProtocalRequest pr = JSON.parseObject(data, ProtocalRequest.class);

            switch (pr.getType()) {
                case SAFEAREA:
                    ProtocalSafeArea vo = new ProtocalSafeArea();

                    DisplayMetrics dm = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                    // Only width and top are filled in; any other ProtocalSafeArea fields keep
                    // their defaults.
                    vo.setWidth(dm.widthPixels);

                    // Top inset is chosen in order: the Huawei notch size at index 1; otherwise
                    // the Xiaomi status bar height plus 4 when positive (80 gives 84); otherwise a
                    // fixed 28 on vivo notch devices. If none applies, top keeps its default.
                    if (HwNotchSizeUtil.hasNotchInScreen(activity)) {
                        int[] notchSize = HwNotchSizeUtil.getNotchSize(activity);
                        vo.setTop(notchSize[1]);
                    }else {
                        int top = XiaomiNotchSizeUtil.getNotchStatusbarheight(activity);
                        if (top > 0) {
                            vo.setTop(top + 4);
                        }else {
                            if (OppoNotchSizeUtil.isVivoNotch()) {
                                vo.setTop(28);
                            }
                        }
                    }

                    // The safe-area JSON is put into content as a string, so Unity must decode the
                    // response and then decode content again.
                    String wholeContent = JSON.toJSONString(vo);
                    ProtocalRespond pro = new ProtocalRespond();
                    pro.setType(SAFEAREA);
                    pro.setContent(wholeContent);
                    CallRespond(JSON.toJSONString(pro));
                    break;
                case AWAKEURL:
                    if (urlAwakeServer == null) {
                        urlAwakeServer = new UrlAwakeServer();
                    }

                    // register is called on every AWAKEURL request, not only when the server is
                    // created.
                    urlAwakeServer.register(activity);
                    urlAwakeServer.OnPraseUrl();
                    break;
                case OPENIMG:
                    // The request content is passed through to the photo activity unchanged.
                    ActPhoto(pr.getContent());
                    break;
                case GPS:
                    // Uses the service created in Init; it throws if Init has not run, and the
                    // catch below logs it.
                    locationService.startLocation();
                    break;
                case PHONESTATE:
                    GetPhoneState();
                    break;
                default:
                    Log.d(TAG, "error request.type = " + pr.getType() );
                    break;
            }
		}catch (Exception ex){
			Log.d(TAG, "error CallByUnity e :: " + ex);
		}
	}

	/**
	 * Sends data to the Unity GameObject "NativeManager" by calling its NativeCallUnity method.
	 */
	public static void CallRespond(String data) {
		Log.d(TAG, "CallRespond :: " + data);
		UnityPlayer.UnitySendMessage("NativeManager", "NativeCallUnity", data);
	}


	// app call u3d
	public static void GetUrlInfo(String info){
	    ProtocalRespond pro = new ProtocalRespond();
        pro.setType(AWAKEURL);
        pro.setContent(info);

        CallRespond(JSON.toJSONString(pro));
	}

	/**
	 * Serializes whatever phoneInfoService.phoneState holds at the moment of the call.
	 */
	public static void GetPhoneState(){
        String wholeContent = JSON.toJSONString(phoneInfoService.phoneState);

        ProtocalRespond pro = new ProtocalRespond();
        pro.setType(PHONESTATE);
        pro.setContent(wholeContent);

        CallRespond(JSON.toJSONString(pro));
	}

	public static boolean isSimulator(){
        return phoneInfoService.isSimulator(context);
	}

    /**
     * Returns the image path to Unity as an OPENIMG response.
     */
    public static void GetImgPath(String imgpath) {
        ProtocalRespond pro = new ProtocalRespond();
        pro.setType(OPENIMG);
        pro.setContent(imgpath);

        CallRespond(JSON.toJSONString(pro));
    }

    /**
     * Starts the activity by class name with content in the "content" extra. If the class cannot
     * be launched, for example because it is not declared, the error is only logged and Unity gets
     * no reply.
     */
    public static void ActPhoto(String content) {
        try {
            Log.d(TAG, "打开相册");

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("content", content);
            intent.setClassName(activity.getApplication(), "com.norvimex.dz.sdk.PhotoActivity");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }catch (Exception ex){
            Log.d(TAG, ex.toString());
            Log.d(TAG, "打开相册失败");
        }
    }

    /**
     * Same launch pattern as ActPhoto, passing apkPath to ApkActServer under "content".
     */
    public static void InstallApk(String apkPath) {
        try {
            Log.d(TAG, "InstallApk");

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("content", apkPath);
            intent.setClassName(activity.getApplication(), "com.norvimex.dz.sdk.ApkActServer");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }catch (Exception ex){
            Log.d(TAG, ex.toString());
            Log.d(TAG, "InstallApk 失败");
        }
    }

    /**
     * Writes to DCIM/Camera on external storage, or to the storage root if that folder is missing.
     * The trailing separator plus "/" gives a doubled slash, which the file system reads as one.
     * An existing file with the same name is replaced. The PNG quality value of 100 has no effect
     * because PNG is lossless.
     */
    public static boolean SaveBitmapImage(Bitmap bmp, String bitName){
        //没有DCIM/Camera文件夹就改用外部存储根目录
        String fileName = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator ;
        File file = new File(fileName);
        if (!file.exists()) {
            fileName = Environment.getExternalStorageDirectory().toString();
            file = new File(fileName);
            if (!file.exists()) {
                file.mkdir();//建立文件夹
            }
        }
        String filePath = fileName+"/"+bitName+".png" ;
        file = new File(filePath);
        if(file.exists()) {
            file.delete();
        }

        try (FileOutputStream out = new FileOutputStream(filePath)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

            System.out.println("Make Picture success,Please find image in " + fileName);
            return true;
        } catch (Exception ex) {
            System.out.println("Exception: " + ex);
            ex.printStackTrace();
            return false;
        }finally {
            //通知媒体库扫描该文件
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

	/**
	 * Uses the same folder choice as SaveBitmapImage. The bytes are written unchanged under a .jpg
	 * name, and their format is not checked.
	 */
	public static boolean SaveImage(byte[] buff, String name){
		//没有DCIM/Camera文件夹就改用外部存储根目录
        String fileName = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator ;
        File file = new File(fileName);
        if (!file.exists()) {
            fileName = Environment.getExternalStorageDirectory().toString();
            file = new File(fileName);
            if (!file.exists()) {
                file.mkdir();//建立文件夹
            }
        }
		String filePath = fileName+"/"+name+".jpg" ;
		file = new File(filePath);
		if(file.exists()) {
			file.delete();// 删除已存在的图片
		}

		try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(buff,0,buff.length);
            System.out.println("Make Picture success,Please find image in " + fileName);
            return true;
		}catch(Exception ex){                  
            System.out.println("Exception: " + ex);
            ex.printStackTrace();
            return false;
		}finally {
            //通知媒体库扫描该文件
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
	}	

	/**
	 * Only queues the line as "tag:msg"; it reaches logcat under TAG at the next flush.
	 */
	public static void Log(String tag, String msg) {
		logList.add(String.format("%s:%s", tag, msg));		
	}
	
	/**
	 * Always returns false; no check is performed.
	 */
	public static boolean IsRoot(){
		return false;
	}
	
	/**
	 * Always returns false; no check is performed.
	 */
	public static boolean IsHook(){
		return false;
	}

	/**
	 * Computes the SHA-1 of the first signing certificate as uppercase hex byte pairs joined by
	 * colons, so bytes 0x0A and 0xFF give "0A:FF". Returns null if the package or the algorithm is
	 * not found.
	 */
	public static String sHA1(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			byte[] cert = info.signatures[0].toByteArray();
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] publicKey = md.digest(cert);
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < publicKey.length; i++) {
				String appendString = Integer.toHexString(0xFF & publicKey[i])
						.toUpperCase(Locale.US);
				// Pads single-digit values, so 0x0A becomes "0A" and not "A".
				if (appendString.length() == 1)
					hexString.append("0");
				hexString.append(appendString);
				hexString.append(":");
			}
			String result = hexString.toString();
			// Removes the colon left after the last byte.
			return result.substring(0, result.length() - 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
