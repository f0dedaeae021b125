/*
 * Profile screen that loads the user's info and lets the user open the edit screens or replace the
 * profile image. illustration binds the views and requests getUserInfo; onResponse dispatches on
 * msg.what, filling the views through handlerUserInfo or deleting the cached image after an update
 * reply. The image change runs as a chain of activity results: the bottom dialog starts the camera
 * or the gallery, their results go to cropPhoto, and the crop result is written to a file by
 * setPicToView and sent by updateLogo. The request codes keep these steps apart in
 * onActivityResult.
 */
package cyratia.com.jindouyun.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.UserInfoBean;
import cyratia.com.jindouyun.response.UserInfoResponseBean;
import cyratia.com.jindouyun.ui.CircleImageview;
import cyratia.com.jindouyun.utils.BitmapCache;
import cyratia.com.jindouyun.utils.JsonUtil;

public class MyselfActivity extends BaseActivity implements View.OnClickListener {

    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    TextView takePhoto, fromPhotos, cancel, nickNameText, genderText, phoneText, birthDayrText;
    CircleImageview logoImage;
    RequestQueue queue;
    ImageLoader imageLoader;
    Bitmap logoBitMap;

    /**
     * Used as a string prefix for the cropped file's path, so it must end with a slash.
     */
    private static String path = "sdcard/jindouyun/";

    /**
     * The same name is used for the camera output at the external storage root and for the cropped
     * copy under path.
     */
    String IMAGE_FILE_NAME = "jindouyunLogo.png";

    final int REQUESTCODE_TAKE = 0;

    final int REQUESTCODE_PICK = 1;

    final int REQUESTCODE_CUTTING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myself_layout);
        queue = Volley.newRequestQueue(this);
        // Loader used by logoImage.setImageUrl; BitmapCache holds images it has already fetched.
        imageLoader = new ImageLoader(queue, new BitmapCache());
        illustration();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also runs on return from the edit screens, so edited values are shown; on first launch
        // both onCreate and onStart run, so the info is requested twice.
        illustration();
    }

    @Override
    public void onClick(View v) {
        // Shared by the branches; the gender branch builds its own intent2 instead.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.logoLayout:
                showLogoUpdateDialog();
                break;
            case R.id.nickNameLayout:
                intent.setClass(this, NameActivity.class);
                startActivity(intent);
                break;
            case R.id.phoneLayout:
                intent.setClass(this, RegisterActivity.class);
                intent.putExtra("1", "no");
                startActivity(intent);
                break;
            case R.id.addressLayout:
                intent.setClass(this, SiteActivity.class);
                intent.putExtra("2", "3");
                startActivity(intent);
                break;
            case R.id.genderLayout:
                Intent intent2 = new Intent();
                intent2.setClass(this, MyseifGenderActivity.class);
                startActivity(intent2);
                break;
            case R.id.birthDayLayout:
                intent.setClass(this, MyseifBirthActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Rebinds the views and asks for user info. The reply is handled under Server.CMD.getUserInfo
     * in onResponse.
     */
    private void illustration() {
        logoImage = (CircleImageview) findViewById(R.id.logoImage);
        logoImage.setDefaultImageResId(R.mipmap.defaultportrait);
        logoImage.setErrorImageResId(R.mipmap.defaultportrait);
        nickNameText = (TextView) findViewById(R.id.nickNameText);
        genderText = (TextView) findViewById(R.id.genderText);
        phoneText = (TextView) findViewById(R.id.phoneText);
        birthDayrText = (TextView) findViewById(R.id.birthDayrText);
        HttpRequestUtils.getUserInfo(getHandler());
    }

    public void showLogoUpdateDialog() {

        // The dialog is built once and then reused on later taps.
        if (alertDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.popwindow_update_logo, null);
            takePhoto = (TextView) dialogView.findViewById(R.id.take_photo);
            takePhoto.setOnClickListener(photoItemsOnclick);
            fromPhotos = (TextView) dialogView.findViewById(R.id.fromPhotos);
            fromPhotos.setOnClickListener(photoItemsOnclick);
            cancel = (TextView) dialogView.findViewById(R.id.cancel);
            cancel.setOnClickListener(photoItemsOnclick);
            builder = new AlertDialog.Builder(this);
            alertDialog = builder.create();
            alertDialog.show();
            // The content is replaced only after show(), since the dialog sets up its own content
            // when first shown.
            alertDialog.getWindow().setContentView(dialogView);
            alertDialog.getWindow().getDecorView().getBackground().setAlpha(50);
            WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
            // Places the dialog at the bottom of the screen.
            layoutParams.gravity = Gravity.BOTTOM;
            alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_update_logo_bg));
            alertDialog.getWindow().setAttributes(layoutParams);
        } else {
            alertDialog.show();
        }
    }

    private View.OnClickListener photoItemsOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismissed for every item; cancel then falls to default and does nothing more.
            alertDialog.dismiss();
            switch (v.getId()) {

                //  打开照相机。

                case R.id.take_photo:

                    Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The camera writes the full image to this file; onActivityResult rebuilds the
                    // same path instead of reading the result intent.
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));

                    startActivityForResult(takeIntent, REQUESTCODE_TAKE);

                    break;

                //打开相册

                case R.id.fromPhotos:

                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);

                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                    startActivityForResult(pickIntent, REQUESTCODE_PICK);

                    break;

                default:

                    break;

            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        File tempFile;
        switch (requestCode) {
            case REQUESTCODE_TAKE:
                if (resultCode == RESULT_OK) {
                    tempFile = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                    cropPhoto(Uri.fromFile(tempFile));
                }
                break;
            case REQUESTCODE_PICK:
                if (resultCode == RESULT_OK) {
                    // The gallery returns the picked image's Uri as the intent data, which goes
                    // straight to cropping.
                    cropPhoto(data.getData());
                }
                break;
            case REQUESTCODE_CUTTING:
                if (data != null) {
                    // The cropped image comes back inline under "data" because cropPhoto asks for
                    // return-data.
                    logoBitMap = data.getExtras().getParcelable("data");
                    if (logoBitMap != null) {
                        String fileUrl = setPicToView(logoBitMap);
                        logoImage.setImageBitmap(logoBitMap);
                        // The path is null when storage isn't mounted or the file can't be
                        // written. The image is then shown locally but not uploaded.
                        if (fileUrl != null) {
                            updateLogo(fileUrl);
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateLogo(String fileUrl) {
        System.out.println("updateLogo" + fileUrl);
        showProgressDialog("提交中....");
        // The file path travels in the eighth argument; every other field is null.
        HttpRequestUtils.updateUserInfo(null, null, null,null,null,null,null,fileUrl, getHandler());
    }

    /**
     * 裁剪图片方法实现
     */

    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例

        intent.putExtra("aspectX", 1);

        // A 1:1 ratio with a 150 by 150 output gives a square 150-pixel image returned in the
        // result extras.
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高

        intent.putExtra("outputX", 150);

        intent.putExtra("outputY", 150);

        intent.putExtra("return-data", true);

        // The result arrives under REQUESTCODE_CUTTING in onActivityResult.
        startActivityForResult(intent, REQUESTCODE_CUTTING);

    }

    /**
     * Returns null when external storage is not mounted or the file can't be opened; otherwise
     * the path.
     */
    private String setPicToView(Bitmap mBitmap) {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        FileOutputStream b = null;
        File file = new File(path);
        // Creates the folder if missing; the return value is not checked, so a failure shows up as
        // FileNotFoundException below.
        file.mkdirs();// 创建文件夹
        String fileName = path + IMAGE_FILE_NAME;
        try {
            b = new FileOutputStream(fileName);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only a failure to open the file clears the path; an IOException from flush or close
            // is printed and the path is still returned.
            fileName = null;
        } finally {
            try {
                // 关闭流
                if (b != null) {
                    b.flush();
                    b.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }

    private void deleteLogoCacheFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);

        // Called for every reply, including getUserInfo, which is sent without a progress dialog.
        hideProgressDialog();
        String json = (String) msg.obj;
        UserInfoResponseBean userInfoResponseBean = null;
        switch (msg.what) {
            // 头像上传完成
            case Server.CMD.updateInfo:
                // The cached file is deleted on any updateInfo reply, whatever its status.
                deleteLogoCacheFile(path + IMAGE_FILE_NAME);
                break;
            // 用户信息
            case Server.CMD.getUserInfo:
                userInfoResponseBean = JsonUtil.objectFromJson(json, UserInfoResponseBean.class);
                // A parse failure or any status other than 1 leaves the views as they were, with
                // no message.
                if (userInfoResponseBean != null && userInfoResponseBean.getStatus() == 1) {
                    handlerUserInfo(userInfoResponseBean.getInfo());
                }
                break;
        }
    }

    private void handlerUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            showToastMessage("系统异常");
        } else {
            // Loads the image through imageLoader; the default and error images are set again for
            // this load.
            logoImage.setImageUrl(userInfoBean.getImg(), imageLoader);
            logoImage.setDefaultImageResId(R.mipmap.defaultportrait);
            logoImage.setErrorImageResId(R.mipmap.defaultportrait);
            String name = userInfoBean.getName();
            // A missing sex defaults to "1", so the text below shows 女; only "2" shows 男.
            String sex = isEmpty(userInfoBean.getSex()) ? "1" : userInfoBean.getSex();
            String phone = userInfoBean.getTel();
            String y = userInfoBean.getY();
            String m = userInfoBean.getM();
            String d = userInfoBean.getD();
            nickNameText.setText(isEmpty(name) ? "" : name);
            genderText.setText("2".equals(sex) ? "男" : "女");
            phoneText.setText(isEmpty(phone) ? "" : phone);
            // Shown only when all three parts are present; for example y "1990", m "5", d "3"
            // gives "1990-5-3".
            birthDayrText.setText(isEmpty(y) || isEmpty(m) || isEmpty(d) ? "" : y + "-" + m + "-" +d);
        }
    }

}
