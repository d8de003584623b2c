/*
 * Runs one photo request for the SDK. onCreate reads an integer from the "content" extra: 1
 * captures a photo with the camera, 2 picks one from the gallery, and any other or unparsable
 * value finishes the activity. Each path checks its runtime permission first and asks for it when
 * missing, then starts the capture or picker activity, whose result goes to cropRawPhoto and on to
 * the system crop action. After the crop returns, the output file is decoded, rewritten as a JPEG
 * at a fixed path, and that path is handed to SdkServer.GetImgPath before the activity finishes.
 * The fields imageUri and cropImageUri carry the source and the crop output between these
 * asynchronous steps, and crop, decode and save failures go through ErrorRespone.
 */
package com.norvimex.dz.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoActivity extends Activity {

    /**
     * Request code for the crop activity. onActivityResult routes it to the delayed check of the
     * crop output file.
     */
    public static final int PHOTO_CROP_RESULT = 3;

    private static final int STORAGE_PERMISSION_REQUEST_CODE = 1002;
    private static final int PHOTO_REQUEST_CODE = 1; //相册请求码
    private static final int TAKEPHOTO_REQUEST_CODE = 2;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1001;
    /**
     * Source image handed to the cropper: the picked content URI from the gallery result, or a
     * file URI for the camera capture file. oldCropMethod also sets it.
     */
    private Uri imageUri = null;
    /**
     * Where the cropper writes its output. It is set in cropRawPhoto as a file URI, or in
     * oldCropMethod as a FileProvider URI on Android 7.0+, and is read back after the crop result
     * to check and decode the file.
     */
    private Uri cropImageUri = null;

    private boolean useUCrop = false; // 默认使用旧方法
    private static final int UCROP_REQUEST_CODE = 4;

    private static final String TAG = PhotoActivity.class.getSimpleName() + " ######## ";

    /**
     * These names are passed as the child in new File(getExternalStorageDirectory(), ...), so the
     * camera writes temp_head.jpg and the crop writes temp_pick.jpg, both in the external storage
     * root.
     */
    String imageNameTake = "/temp_head.jpg";
    String imageNamePick = "/temp_pick.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        useUCrop = extras.getBoolean("useUCrop", false); // 默认使用旧方法

        String content = extras.getString("content");
        Log.d(TAG, "content : " + content);

        // Integer.parseInt on a null or non-numeric content throws, and the catch finishes without
        // starting anything. For example, " 2 " trims to 2 and takes the gallery path, while "3"
        // reaches the final else and finishes.
        try {
            int type = Integer.parseInt(content.trim());

            if (type == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    builder.detectFileUriExposure();
                }
                TakephotoBefore();
            } else if (type == 2) {
                OpenGalleryBefore();
            } else {
                finish();
            }

        } catch (Exception e) {
            Log.d(TAG, "错误 content : " + content);
            Log.d(TAG, "e:" + e);
            finish();
        }
    }

    /**
     * Build.MANUFACTURER is compared case-insensitively, so "Huawei" and "HUAWEI" both match; the
     * result picks the crop extras.
     */
    private boolean isHuaweiDevice() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer.equalsIgnoreCase("HUAWEI");
    }

    private boolean isSamsungDevice() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer.equalsIgnoreCase("SAMSUNG");
    }

    private void initUCrop(Uri sourceUri) {
        // 配置输出文件路径
       Uri destinationUri = Uri.fromFile(new File(getExternalCacheDir(), "ucrop_result.jpg"));
    }

    // 处理UCrop结果
    private void handleUCropResult(int resultCode, Intent data) {

    }



    /**
     * With permission already held, the picker opens now. Otherwise the answer arrives later in
     * onRequestPermissionsResult, which calls launchGallery instead.
     */
    public void OpenGalleryBefore() {
        // 根据Android版本检查不同权限
        if (checkStoragePermission()) {
            OpenGallery();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * With CAMERA already granted, the capture starts now. Otherwise the permission handler calls
     * Takephoto on a grant, or finishes on a denial.
     */
    public void TakephotoBefore() {
        // 检查相机权限
        if (checkCameraPermission()) {
            Takephoto();
        } else {
            requestCameraPermission();
        }
    }

    // 检查存储权限
    private boolean checkStoragePermission() {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+
            result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            // Android 12 及以下
            result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return result == PackageManager.PERMISSION_GRANTED;
    }

    // 请求存储权限
    private void requestStoragePermission() {
        // All three branches use STORAGE_PERMISSION_REQUEST_CODE, so the answer lands in
        // handleStoragePermissionResult. On Android 10 to 12 ACCESS_MEDIA_LOCATION is requested
        // too, and that handler needs every listed permission granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                    STORAGE_PERMISSION_REQUEST_CODE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_MEDIA_LOCATION
                    },
                    STORAGE_PERMISSION_REQUEST_CODE);
        } else {
            // Android 9 及以下
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_REQUEST_CODE);
        }
    }


    // 检查相机权限
    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    // 请求相机权限
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST_CODE
        );
    }

    // 权限请求结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request codes not listed here get no handling beyond the super call.
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                handleCameraPermissionResult(grantResults);
                break;

            case STORAGE_PERMISSION_REQUEST_CODE:
                handleStoragePermissionResult(grantResults);
                break;
        }
    }

    // 处理相机权限结果
    private void handleCameraPermissionResult(int[] grantResults) {
        // Only the first entry is checked, because the camera request asks for exactly one
        // permission. An empty array counts as a denial: the toast is shown and the activity
        // finishes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Takephoto();
        } else {
            showPermissionDeniedToast("相机");
            finish();
        }
    }

    // 处理存储权限结果
    private void handleStoragePermissionResult(int[] grantResults) {
        // A single denial fails the whole set. An empty grantResults never enters the loop, so
        // allGranted stays true and launchGallery runs.
        boolean allGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            launchGallery();
        } else {
            showPermissionDeniedToast("相册");
            finish();
        }
    }

    // 显示权限被拒提示
    private void showPermissionDeniedToast(String permissionName) {
        // The toast is posted through runOnUiThread, so this can be called from any thread.
        runOnUiThread(() -> Toast.makeText(
                this,
                permissionName + "权限被拒绝，功能无法使用",
                Toast.LENGTH_LONG
        ).show());
    }

    // 启动相册
    private void launchGallery() {
        // Unlike OpenGallery, this checks resolveActivity first. With no app able to handle the
        // pick, it shows a toast and finishes instead of starting an activity; both report back
        // under PHOTO_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, PHOTO_REQUEST_CODE);
        } else {
            Toast.makeText(this, "未找到相册应用", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * This crop path gives the cropper a FileProvider URI on Android 7.0+ and grants it read and
     * write access. A null source goes to ErrorRespone and returns before any file is touched.
     */
    public void oldCropMethod(Uri uri) {
        Log.i(TAG, "开始裁剪 >> oldCropMethod 1111 ");

        // 非空校验
        if (uri == null) {
            Log.i(TAG, "读取当前图片 ==>> uri为Null");
            String errMsg = "Invalid source URI: " + uri;
            Log.e(TAG, errMsg);
            ErrorRespone();
            return;
        }

        imageUri = uri;

        Log.i(TAG, "开始裁剪 >> oldCropMethod 2222 ");

        // 创建输出目标文件
        File targetFile = new File(Environment.getExternalStorageDirectory(), imageNamePick);

        // 调试日志：输出裁剪路径
        String absolutePath = targetFile.getAbsolutePath();
        Log.d(TAG, "裁剪路径: " + absolutePath);

        Log.i(TAG, "开始裁剪 >> oldCropMethod 3333 ");
        // 文件准备（删除已存在文件 + 创建新文件）
        try {
            // Deleting and recreating leaves an empty target, so a crop left over from an earlier
            // run can't pass the non-empty check made after the crop returns.
            if (targetFile.exists()) {
                Log.i(TAG, "清空已有文件 ");
                targetFile.delete();
            }
            Log.i(TAG, "创建 imageNamePick  ");

            targetFile.createNewFile();
        } catch (IOException e) {
            String errMsg = "Crop file preparation failed: " + e.getMessage();
            Log.e(TAG, errMsg);
            ErrorRespone();
            e.printStackTrace();
            return;
        }
        Log.i(TAG, "创建 imageNamePick 成功 ");
        Log.i(TAG, "开始裁剪 >> oldCropMethod 4444 ");

        // 构建输出Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i(TAG, " Android 7.0+  ");
            // The authority is the package name of SdkServer.context plus ".fileprovider". It must
            // match a provider declared for that package for getUriForFile to return a URI.
            cropImageUri = FileProvider.getUriForFile(SdkServer.context,
                    SdkServer.context.getPackageName() + ".fileprovider",
                    targetFile);
        } else {
            cropImageUri = Uri.fromFile(targetFile);
        }
        Log.i(TAG, "创建cropImageUri成功 ");
        Log.i(TAG, "开始裁剪 >> oldCropMethod 5555 ");

        // 构建裁剪意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");

        // 授予读写权限标志
        int permissionFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // The read and write grants let the cropping app open the source URI and write to the
        // output URI.
        intent.addFlags(permissionFlags);
        Log.d(TAG, "URI权限: " + Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 公共参数
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);

        // 差异化参数
        if (isHuaweiDevice()) {
            Log.i(TAG, " 华为特殊处理 ");
            // Huawei devices get their own aspect extras and a 400 by 400 output. Other devices
            // ask for a 1:1 aspect and a 256 by 256 output.
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 400);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
        }

        // 输出格式特殊处理
        if (isSamsungDevice()) {
            Log.i(TAG, " 三星设备处理 ");
            // Samsung gets the literal string "JPEG". Elsewhere the enum's toString is sent, which
            // for CompressFormat.JPEG is also its name, "JPEG".
            intent.putExtra("outputFormat", "JPEG");
        } else {
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        }

        // With return-data false, the cropper writes to EXTRA_OUTPUT rather than returning a
        // bitmap in the result intent. That is why the result path reads the image from
        // cropImageUri.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);

        Log.i(TAG, "开始裁剪 >> oldCropMethod 6666 ");

        Log.i(TAG, "开始裁剪 >> oldCropMethod 7777 ");
        try {
            // Launch failures, such as no activity handling the crop action, are caught and go to
            // ErrorRespone.
            startActivityForResult(intent, PHOTO_CROP_RESULT);
            Log.i(TAG, "开始裁剪 >> oldCropMethod 8888 ");

        } catch (Exception e) {
            Log.i(TAG, "开始裁剪--异常");
            Log.i(TAG, e.getMessage());
            e.printStackTrace();
            ErrorRespone();
        }
    }


    private void handle_oldCropResult(Intent data) {
        Log.i(TAG, "裁剪完毕 >> handle_oldCropResult 3333 ");
        InputStream inputStream = null;
        // 优化 Bitmap 解码选项
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, and inSampleSize 2 halves each side. A 256
        // by 256 crop decodes to 128 by 128, about 32 KB instead of 256 KB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2; // 对于大图进行压缩

        Log.i(TAG, "裁剪完毕 >> handle_oldCropResult 3333 ");
        try {
            Log.i(TAG, "拍照裁剪-5 延时解码 getContentResolver().openInputStream （ 来源 cropImageUri ） 》》 SaveBitmap ");

            inputStream = getContentResolver().openInputStream(cropImageUri);
            Log.i(TAG, "裁剪完毕 >> handle_oldCropResult 4444 ");

            Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
            // decodeStream returns null, rather than throwing, for data it can't decode, so that
            // case is reported here.
            if (bmp == null) {
                Log.e(TAG, "解码裁剪图片失败");
                ErrorRespone();
                return;
            }
            Log.i(TAG, "裁剪完毕 >> handle_oldCropResult 5555 ");
            // SaveBitmap finishes the activity on success. An IOException it throws falls into the
            // catch below and reports an error.
            SaveBitmap(bmp);
            Log.i(TAG, "裁剪完毕 >> handle_oldCropResult 6666 ");


        } catch (Exception e) {
            Log.e(TAG, "IO异常: " + e.getMessage());
            e.printStackTrace();
            ErrorRespone();
        } finally {
            try {
                // A close failure here can happen after SaveBitmap has already finished the
                // activity. ErrorRespone's isFinishing check then keeps a second result from being
                // sent.
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
                Log.e(TAG, "IO异常: " + e.getMessage());
                e.printStackTrace();
                ErrorRespone();
            }
        }
    }


    //保存人像
    public void SaveBitmap(Bitmap bmp) throws IOException {
        Log.d(TAG, "开始 SaveBitmap : 1111 ");

        // 添加null校验
        if (bmp == null) {
            Log.e(TAG, "SaveBitmap=>bitmap为Null，终止保存");
            ErrorRespone();
            return;
        }


        Log.d(TAG, "开始 SaveBitmap : 2222 ");

        String savePath = "";
        File filePic = null;
        // The output goes to one fixed path, so each call overwrites the previous
        // tempUpLoadImage.jpg.
        String strSavePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.norvimex.dz/files";
        savePath = strSavePath + "/tempUpLoadImage.jpg";

        Log.d(TAG, "存放地址:" + strSavePath);
        FileOutputStream bos = null;

        Log.d(TAG, "开始 SaveBitmap : 3333 ");
        try {
            filePic = new File(strSavePath);
            // The result of mkdirs is not checked. If the directory is still missing, the
            // FileOutputStream constructor throws FileNotFoundException, which is reported and
            // ends the method.
            if (!filePic.exists()) {
                //noinspection ResultOfMethodCallIgnored
                filePic.mkdirs();
            }

            Log.d(TAG, "开始 SaveBitmap : 4444 ");
            bos = new FileOutputStream(savePath);
            Log.d(TAG, "开始 SaveBitmap : 5555 ");

        } catch (FileNotFoundException e) {
            Log.i(TAG, "保存文件失败" + e.getMessage());
            e.printStackTrace();
            ErrorRespone();
            return;
        }


        Log.d(TAG, "开始 SaveBitmap : 6666 ");

        Log.i(TAG, "写入bitmap对象");
        // Quality 100 is the top JPEG setting. The stream must be flushed and closed before the
        // path is handed on.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        try {
            Log.d(TAG, "开始 SaveBitmap : 7777 ");
            bos.flush();
            bos.close();
            // The path reaches SdkServer only after close, so the receiver gets the complete file.
            // If flush or close throws, this is skipped and ErrorRespone sends "error" instead.
            SdkServer.GetImgPath(savePath);


            Log.d(TAG, "开始 SaveBitmap : 8888 ");

        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
            e.printStackTrace();
            ErrorRespone();
        }
        Log.d(TAG, "开始 SaveBitmap : 9999 ");

        // Reached after success and after an IOException. This runs on the main thread, so in the
        // error case ErrorRespone's block has already run and finished the activity.
        finish();
    }

    // 处理裁剪结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode = " + requestCode);
        // Each request code is one step: picker result, camera result, crop result. A cancel at
        // any step finishes the activity without calling SdkServer.
        if (requestCode == PHOTO_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else {
                Log.i(TAG, "选取相册图片完毕 >> gotoCrop 1111 ");
                Log.i(TAG, " 相册裁剪-1 全局 imageUri 》》》》》》》》》 data.getData() 读取 结果 ");
                // The picker returns the chosen image as the intent's data URI, and that becomes
                // the crop source.
                imageUri = data.getData();
                cropRawPhoto(imageUri);
                Log.i(TAG, "选取相册图片完毕 >> gotoCrop 2222 ");
            }
        } else if (requestCode == TAKEPHOTO_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else {
                Log.i(TAG, "拍照完毕 >> gotoCrop 1111");
                Log.i(TAG, " 拍照裁剪-1 全局 imageUri 》》》》》》》》》 Uri.fromFile 读取 imageNameTake ");
                // The source is rebuilt from the same path Takephoto passed as EXTRA_OUTPUT, not
                // read from the result intent.
                imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageNameTake));
                cropRawPhoto(imageUri);
                Log.i(TAG, "拍照完毕 >> gotoCrop 2222");
            }
        } else if (requestCode == PHOTO_CROP_RESULT) {
            Log.i(TAG, "requestCode = " + requestCode);
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else {
                Log.i(TAG, "裁剪完毕 >> handle_oldCropResult 1111 ");

                // 使用延时确保文件写入完成
                new Handler().postDelayed(() -> {
                    // After waiting 500 ms on the main looper, the output file must exist and be
                    // non-empty. For the file URI set in cropRawPhoto, getPath is the file's path,
                    // and a zero-length file, as left by the delete-and-create before cropping,
                    // counts as a failed crop.
                    File tempFile = new File(cropImageUri.getPath());
                    if (tempFile.exists() && tempFile.length() != 0) {
                        Log.e(TAG, "裁剪文件有效--延时之后");
                        Log.i(TAG, "裁剪完毕 >> handle_oldCropResult 2222 ");
                        handle_oldCropResult(data);// 原处理逻辑
                    } else {
                        Log.e(TAG, "裁剪文件无效--延时之后");
                        ErrorRespone();
                    }
                }, 500); // 延迟500ms
            }
        } else if (requestCode == UCROP_REQUEST_CODE) {
            handleUCropResult(resultCode, data);
        } else {
            // Other request codes finish only when no result intent came back.
            if (data == null) {
                finish();
            }
        }
    }


    //图片裁剪
    public void cropRawPhoto(Uri uri) {

        // Both callers set imageUri to the passed uri just before this call, and the crop intent
        // reads its source from that field.
        Log.i(TAG, " 拍照裁剪-2 创建 公共目录 文件 cropImage ，用于存储剪裁后的照片 》》 cropImage.createNewFile ");
        // The crop output goes to its own file (imageNamePick), deleted and recreated empty here, so
        // the camera capture in imageNameTake stays intact for the cropper to read through imageUri.
        File cropImage = new File(Environment.getExternalStorageDirectory(), imageNamePick);
        // If creating the empty file fails, the error is only printed and the crop still starts
        // with this output URI.
        try {
            if (cropImage.exists()) {
                cropImage.delete();
            }
            cropImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG, " 拍照裁剪-3 全局 cropImageUri 》》》》》》 Uri.fromFile 读取 cropImage ");
        // Unlike oldCropMethod, this always hands the cropper a plain file URI, which the delayed
        // check in onActivityResult turns back into a path with getPath.
        cropImageUri = Uri.fromFile(cropImage);
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");

        // Same device-specific aspect, size and format extras as in oldCropMethod.
        if (isHuaweiDevice()) {
            Log.i(TAG, " 华为特殊处理 ");
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 400);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
        }
        if (isSamsungDevice()) {
            Log.i(TAG, " 三星设备处理 ");
            intent.putExtra("outputFormat", "JPEG");
        } else {
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        }
        intent.putExtra("scale", true);


        Log.i(TAG, " 拍照裁剪-4 Intent 裁剪 intent.setDataAndType（ 来源 imageUri ） 》》 输出到 cropImageUri 》》 ");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        // As in oldCropMethod, a missing cropper (ActivityNotFoundException) reports an error.
        try {
            startActivityForResult(intent, PHOTO_CROP_RESULT);
        } catch (Exception e) {
            Log.i(TAG, "开始裁剪--异常");
            e.printStackTrace();
            ErrorRespone();
        }
    }


    /**
     * The error exit logs a stack trace of the caller. Then, on the UI thread, it shows a toast,
     * sends "error" to SdkServer.GetImgPath and finishes, unless the activity is already
     * finishing, which keeps a result from being sent twice.
     */
    void ErrorRespone() {
        // 打印调用栈
        Log.e(TAG, "错误发生，调用栈：", new Exception());
        runOnUiThread(() -> {
            Toast.makeText(this, "操作失败，请检查权限", Toast.LENGTH_LONG).show();
            if (!isFinishing()) {
                SdkServer.GetImgPath("error");
                finish();
            }
        });
    }

    public void gotoCrop(Uri uri) {
        // useUCrop comes from the launching intent's extras and defaults to false, which selects
        // oldCropMethod.
        if (useUCrop) {
            initUCrop(uri);
        } else {
            oldCropMethod(uri);
        }
    }

    public void OpenGallery() {
        Log.d(TAG, "start OpenGallery");

        // Used when storage permission was already held; after a grant, launchGallery is used
        // instead. The chosen image comes back under PHOTO_REQUEST_CODE as the result's data URI.
        Intent intent = new Intent(Intent.ACTION_PICK, null);

        Log.d(TAG, " 相册裁剪-0 ACTION_PICK 》》 intent.setDataAndType（ 来源 EXTERNAL_CONTENT_URI 的挑选结果 ） ");

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_CODE);

        Log.d(TAG, "end OpenGallery2");
    }

    public void Takephoto() {
        Log.d(TAG, "start Takephoto");

        Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Log.d(TAG, " 拍照裁剪-0 ACTION_IMAGE_CAPTURE 》》 结果输出到 公共目录 getExternalStorageDirectory 文件 imageNameTake 》》》》 ");

        // The camera writes the full-size capture to temp_head.jpg in the external storage root
        // through a plain file URI. onActivityResult rebuilds the same URI to crop it.
        intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageNameTake)));
        startActivityForResult(intentCapture, TAKEPHOTO_REQUEST_CODE);
        Log.d(TAG, "end Takephoto2");
    }
}
