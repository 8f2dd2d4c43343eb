/*
 * Lets the user choose a new image from the gallery or the camera, crops it, and hands the cropped
 * file's path back to the caller. exitbutton0 and exitbutton1 first ask for the PERMISSIONS.PHOTOS
 * or PERMISSIONS.CAMERA group, then start the picker (request 2) or the camera (request 1).
 * onActivityResult turns either result into a crop request (4 or 3) that writes to a new
 * timestamped file; when that file is non-empty, its path is returned as the filename extra with
 * RESULT_OK. sourceUri, targetUri and tmpFile carry state between these steps, so the requests
 * must run in that order. Touches that reach the activity outside the dialog body close it.
 */
package edu.alsanex.makereargao.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.permission.RxPermissions;
import edu.alsanex.makereargao.utils.Constant;
import edu.alsanex.makereargao.utils.DensityUtil;
import edu.alsanex.makereargao.utils.FileUtil;
import edu.alsanex.makereargao.utils.PERMISSIONS;

import java.io.File;

import rx.functions.Action1;

public class ExitFromSettings extends BaseActivity {

    private LinearLayout layout;

    /**
     * When present, true asks for a crop with no fixed output size; false, or a missing extra,
     * uses the CROP_SIZE default.
     */
    public static final String EXTRA_CROP_SIZE = "extra_crop_size";

    /**
     * Default output edge in dp, converted to pixels by DensityUtil.dip2px in onCreate.
     */
    private static final float CROP_SIZE = 50f;

    private Uri sourceUri;
    private Uri targetUri;
    /**
     * Crop output edge in pixels, or -1 for no fixed size; cropImageUri checks this sentinel.
     */
    private int crop;

    /**
     * First holds the camera output file, then is replaced by the crop output file; its length
     * shows whether the other app wrote anything.
     */
    private File tmpFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog_from_settings);
        final Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(EXTRA_CROP_SIZE)) {
            boolean asFullSize = extras.getBoolean(EXTRA_CROP_SIZE);
            if (asFullSize) {
                crop = -1;
            } else {
                crop = DensityUtil.dip2px(this, CROP_SIZE);
            }
        } else {
            crop = DensityUtil.dip2px(this, CROP_SIZE);
        }
        layout = (LinearLayout) findViewById(R.id.exit_layout2);
        // Clicks inside the dialog body are consumed here with a hint toast, so only touches
        // outside it reach onTouchEvent and close the activity.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    private void processPhotos() {
        RxPermissions.getInstance(mctx).request(PERMISSIONS.PHOTOS).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    openPhotos();
                } else {
                    showToast(R.string.permission_store_refuse_for_set_header);
                }
            }
        });
    }

    private void openPhotos() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    private void processCamera() {
        RxPermissions.getInstance(mctx).request(PERMISSIONS.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    openCamera();
                } else {
                    showToast(R.string.permission_camara_refuse_for_set_header);
                }
            }
        });
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to a timestamped .jpg through EXTRA_OUTPUT, so the result intent carries
        // no image and onActivityResult checks tmpFile instead.
        tmpFile = FileUtil.createFile(Constant.IMAGE_CACHE_PATH_ORIGINA, System.currentTimeMillis() + ".jpg");
        sourceUri = Uri.fromFile(tmpFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, sourceUri);
        startActivityForResult(intent, 1);
    }

    public void exitbutton1(View v) {
        // Camera path: permission first, then capture with request code 1.
        processCamera();
    }

    public void exitbutton0(View v) {
        // Gallery path: permission first, then pick with request code 2.
        processPhotos();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A non-empty tmpFile confirms the camera wrote the photo. tmpFile is then reused for
            // the crop output while sourceUri still points at the photo.
            if (tmpFile != null && tmpFile.length() > 0) {
                tmpFile = FileUtil.createFile(Constant.IMAGE_CACHE_PATH_ORIGINA, System.currentTimeMillis() + ".jpg");//裁剪后保存的路径
                targetUri = Uri.fromFile(tmpFile);//保存在本地的文件路径
                cropImageUri(sourceUri, targetUri, crop, crop, 3);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // The picker returns the chosen image's URI, which becomes the crop source.
            sourceUri = data.getData();
            if (sourceUri != null) {
                tmpFile = FileUtil.createFile(Constant.IMAGE_CACHE_PATH_ORIGINA, System.currentTimeMillis() + ".jpg");
                targetUri = Uri.fromFile(tmpFile);
                cropImageUri(sourceUri, targetUri, crop, crop, 4);
            } else {
                showToast("照片保存失败");
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            if (tmpFile != null && tmpFile.length() > 0) {
                // Requests 3 and 4 both return the crop file's absolute path as the filename extra
                // and close this activity.
                setResult(RESULT_OK, new Intent(this, InfoActivity.class).putExtra("filename", tmpFile.getAbsolutePath()));
                finish();
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            if (tmpFile != null && tmpFile.length() > 0) {
                setResult(RESULT_OK, new Intent(this, InfoActivity.class).putExtra("filename", tmpFile.getAbsolutePath()));
                finish();
            } else {
                showToast("照片保存失败");
            }
        }
    }

    /**
     * 查询图片的文件路径
     */
    private String queryPath(Uri selectedImage, Intent data) {
        String picturePath = null;
        String[] filePathColumns = {MediaStore.Images.Media.DATA};
        Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
        if (c.moveToNext()) {
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            picturePath = c.getString(columnIndex);
            c.close();
        }
        return picturePath;
    }

    /**
     * 裁剪
     */
    private void cropImageUri(Uri sourceUri, Uri tagrgetUri, int outputX, int outputY, final int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        // With crop -1 the size and aspect extras are left out, so the cropper picks freely;
        // otherwise aspect 100:100 forces a square of outputX by outputY pixels.
        if (crop != -1) {
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            intent.putExtra("aspectX", 100);
            intent.putExtra("aspectY", 100);
        }
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tagrgetUri);
        // return-data false makes the cropper write to EXTRA_OUTPUT instead of putting a bitmap in
        // the result intent, which is why tmpFile's length is checked afterwards.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }
}
