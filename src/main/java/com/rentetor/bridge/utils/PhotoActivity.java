/*
 * Runs a one-shot photo pick for a Unity caller: the launching Intent says whether to shoot with
 * the camera or pick from the gallery, and where to save the result. onCreate checks runtime
 * permissions, then starts the chooser at once or waits for onRequestPermissionsResult. The chosen
 * image goes to a square crop, and onActivityResult reads the crop back and hands it to
 * SaveBitmap. The imageUri and cropImageUri fields carry the image between these steps, so they
 * must be set on the same instance before the next result arrives. Saving, failure, denial and
 * cancel each report an ENUM_AVATAR_RESULT name to Unity through SDKManager and then finish the
 * activity.
 */
package com.rentetor.bridge.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.rentetor.bridge.SDKManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoActivity extends Activity {

    /**
     * Fixed camera output at the external storage root, so every capture writes to the same file;
     * the crop writes to the sibling file below.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * Set just before the camera starts and read when its result comes back, as the crop source.
     */
    private Uri imageUri;
    /**
     * Crop destination, set when the crop is launched and read back once the crop result arrives.
     */
    private Uri cropImageUri;
    public String photoType;

    /**
     * All five strings come from Intent extras in onCreate. objectName and funcName are passed
     * with every result message, and the other three build the save path in SaveBitmap.
     */
    public String packageName = "";
    public String objectName = "";
    public String funcName = "";
    public String folderName = "";
    public String fileName = "";
    /**
     * Used as both crop output width and height with a 1:1 aspect, so 512 gives a 512 x 512 image;
     * the same default applies when the extra is absent.
     */
    public int photoSize = 512;

    /**
     * These request codes only need to differ from each other, so that onActivityResult can tell
     * the three steps apart.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    public static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Permission request codes, matched in onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x03;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0x04;

    /**
     * The constant's name, via toString, is the text sent to Unity, so renaming a constant changes
     * the message. This class sends only eResult_Failed, eResult_Cancel and eResult_Success.
     */
    public enum ENUM_AVATAR_RESULT {
        eResult_Failed,
        eResult_Camera,
        eResult_Picture,
        eResult_Cancel,
        eResult_Success,
        eResult_Finish,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        photoType = getIntent().getStringExtra("type");
        packageName = getIntent().getStringExtra("packageName");
        objectName = getIntent().getStringExtra("objectName");
        funcName = getIntent().getStringExtra("funcName");
        folderName = getIntent().getStringExtra("folderName");
        fileName = getIntent().getStringExtra("fileName");
        photoSize = getIntent().getIntExtra("photoSize", 512);

        // Only "TakePhoto" and "OpenAlbum" start a flow; any other type starts neither.
        if(photoType.equals("TakePhoto")){
            autoObtainCameraPermission();
        } else if (photoType.equals("OpenAlbum")){
            autoObtainStoragePermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Unity", "onActivityResult: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel at any step (camera, gallery or crop) ends the whole flow with eResult_Cancel.
        if (resultCode == RESULT_CANCELED){
            ChooserCancelled();
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_CAMERA_REQUEST:
                    // The crop source is imageUri, set before the camera started, not the result
                    // Intent.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, photoSize, photoSize, CODE_RESULT_REQUEST);
                    break;
                case CODE_GALLERY_REQUEST:
                    if (hasSdcard()) {
                        cropImageUri = Uri.fromFile(fileCropUri);
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            newUri = FileProvider.getUriForFile(this, "com.zz.fileprovider", new File(newUri.getPath()));
                        }
                        PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, photoSize, photoSize, CODE_RESULT_REQUEST);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                    break;
                case CODE_RESULT_REQUEST:
                    // Reads the crop from the field set when the crop was launched; SaveBitmap
                    // turns a null bitmap into eResult_Failed.
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    SaveBitmap(bitmap);
                    break;
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to
     * external/Android/data/<packageName>/files/<folderName>/<fileName>. For example, packageName
     * com.a, folderName Avatar and fileName me.jpg give
     * .../Android/data/com.a/files/Avatar/me.jpg. Each way out sends one result and finishes.
     */
    public  void SaveBitmap(Bitmap bitmap) {

        String appPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + packageName
                + "/files/";
        String strPath = appPath + folderName;
        File dataRoot = new File(Environment.getExternalStorageDirectory(), "Android/data");
        // A crop that can't be read back is refused with eResult_Failed. Both checks compare
        // canonical paths. So ".." segments or symlinks in packageName, folderName or fileName
        // that lead outside Android/data or the app's files folder are refused the same way
        // before any folder is created.
        if (bitmap == null || !isInsideFolder(dataRoot, new File(appPath))
                || !isInsideFolder(new File(appPath), new File(strPath + "/" + fileName))) {
            SDKManager.javaSendMessageToUnity(objectName, funcName, ENUM_AVATAR_RESULT.eResult_Failed.toString());
            finish();
            return;
        }
        FileOutputStream fOut = null;
        try {

            File baseFolder = new File(strPath);
            // Missing parent folders are created first, since FileOutputStream does not create
            // them.
            if (!baseFolder.exists()) {
                baseFolder.mkdirs();
            }
			fOut = new FileOutputStream(strPath + "/" + fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            SDKManager.javaSendMessageToUnity(objectName, funcName, ENUM_AVATAR_RESULT.eResult_Failed.toString());
            finish();
            return;
        }
		// A failed compress, flush or close each turns the result into eResult_Failed. Close still
		// runs after a failed flush, so the stream is not left open.
		boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			saved = false;
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			saved = false;
		}

		SDKManager.javaSendMessageToUnity(objectName, funcName, (saved ? ENUM_AVATAR_RESULT.eResult_Success : ENUM_AVATAR_RESULT.eResult_Failed).toString());
        finish();
	}

    /**
     * Returns true when child is base itself or lies below it. Appending the separator keeps a
     * sibling such as .../files2 from passing as inside .../files. A path that can't be resolved
     * counts as outside.
     */
    private static boolean isInsideFolder(File base, File child) {
        try {
            String basePath = base.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            return childPath.equals(basePath) || childPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Used for each ending without an image: a cancelled activity result or a denied permission.
     */
    private void ChooserCancelled() {
        SDKManager.javaSendMessageToUnity(objectName, funcName, ENUM_AVATAR_RESULT.eResult_Cancel.toString());
        finish();
    }

    /**
     * 自动获取相机权限
     */
    private void autoObtainCameraPermission() {
        // The camera needs both CAMERA and READ_EXTERNAL_STORAGE before it starts; if either is
        // missing, both are requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            if (hasSdcard()) {
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(this, "com.zz.fileprovider", fileUri);
                }
                // Same start-up as the granted branch of onRequestPermissionsResult, so a change
                // here must also be made there.
                PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                ToastUtils.showShort(this, "设备没有SD卡！");
            }


        } else {
            //没有权限，申请权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                //提示用户已经拒绝过一次
                ToastUtils.showShort(this, "您已经拒绝过一次");
            }

            //申请权限，字符串数组内是一个或多个要申请的权限，CAMERA_PERMISSIONS_REQUEST_CODE是申请权限结果的返回参数，在onRequestPermissionsResult可以得知申请结果
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                // Only grantResults[0] decides here, which is CAMERA given the order requested in
                // autoObtainCameraPermission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //成功后进行的操作
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileUri);
                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(this, "com.zz.fileprovider", fileUri);
                        }
                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                } else {
                    // A denial reports eResult_Cancel, not eResult_Failed.
                    ToastUtils.showShort(this, "请允许打开相机！！");
                    ChooserCancelled();
                }
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                } else {
                    ToastUtils.showShort(this, "请允许打操作SDCard！！");
                    ChooserCancelled();
                }
                break;
            default:
                break;
        }
    }

    private void autoObtainStoragePermission() {
        // The gallery needs only read access; when that is already granted, the picker opens
        // without a request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
        }
    }

    /**
     * 判断sdcard是否被挂载
     */
    public static boolean hasSdcard() {
        // Only a read-write mount counts, so MEDIA_MOUNTED_READ_ONLY is treated as no card.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
