/*
 * Collects feedback text and an optional photo, then uploads both through
 * HttpRequestUtils.suggestion. The add image opens a bottom dialog offering the camera, the
 * gallery or cancel. onActivityResult turns either photo choice into a file path kept in
 * uploadFilePath and shows a downsampled preview. Submitting sends the text with that path, which
 * stays null if no photo was picked. onResponse shows the outcome and closes the screen on status
 * 1.
 */
package cyratia.com.jindouyun.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.ResponseBean;
import cyratia.com.jindouyun.utils.JsonUtil;

public class SuggesstionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView add;
    private static String path = "sdcard/jindouyun/";
    EditText suggestionContent,phoneNum;
    /**
     * The camera output file name. The capture intent and the camera branch of onActivityResult
     * both build the path from the external storage root plus this name, so they must agree.
     */
    String IMAGE_FILE_NAME = "jindouyunSuggesstion.png";
    Button submitButton;
    /**
     * Request codes that let onActivityResult tell camera results (0) from gallery results (1).
     */
    final int REQUESTCODE_TAKE = 0;
    final int REQUESTCODE_PICK = 1;
    /**
     * Null until a photo is taken or picked; the most recent choice wins.
     */
    String uploadFilePath;
    TextView takePhoto, fromPhotos, cancel;
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggesstion);

        init();
    }

    private void init() {
        add = (ImageView) findViewById(R.id.add_img);
        add.setOnClickListener(this);
        suggestionContent = (EditText)findViewById(R.id.suggesstionEdit);
        phoneNum = (EditText)findViewById(R.id.phoneEdit);
        submitButton = (Button)findViewById(R.id.submitText);
        submitButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.add_img:
                showLogoUpdateDialog();
                break;
            case R.id.submitText:
                // Sends whatever uploadFilePath holds at this moment, null included.
                submitSuggestion(uploadFilePath);
                break;
        }

    }


    private View.OnClickListener photoItemsOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is dismissed before any branch runs, so even cancel closes it; cancel
            // does nothing else.
            alertDialog.dismiss();
            switch (view.getId()) {
                case R.id.take_photo:// 拍照
                    Intent takeIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full-size photo to this file instead of returning it
                    // in the intent, which is why the camera branch of onActivityResult reads the
                    // file.
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory(),
                                    IMAGE_FILE_NAME)));
                    startActivityForResult(takeIntent, REQUESTCODE_TAKE);
                    break;
                case R.id.fromPhotos:// 相册
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                    pickIntent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(pickIntent, REQUESTCODE_PICK);
                    break;
                case R.id.cancel:// 取消
                    break;
            }
        }

    };

    public void showLogoUpdateDialog() {

        // Built once and reused; later taps only show the same dialog again.
        if (alertDialog == null) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.popwindow_update_logo, null);
            takePhoto = (TextView) view.findViewById(R.id.take_photo);
            takePhoto.setOnClickListener(photoItemsOnclick);
            fromPhotos = (TextView) view.findViewById(R.id.fromPhotos);
            fromPhotos.setOnClickListener(photoItemsOnclick);
            cancel = (TextView) view.findViewById(R.id.cancel);
            cancel.setOnClickListener(photoItemsOnclick);
            builder = new AlertDialog.Builder(this);
            alertDialog = builder.create();
            // The window is configured after show(). It gets the custom content view, then a
            // background, then attributes whose BOTTOM gravity places the dialog at the screen's
            // bottom edge.
            alertDialog.show();
            alertDialog.getWindow().setContentView(view);
            // setAlpha takes a value from 0 to 255, so 50 makes the decor background mostly
            // transparent.
            alertDialog.getWindow().getDecorView().getBackground().setAlpha(50);
            WindowManager.LayoutParams params = alertDialog.getWindow()
                    .getAttributes();
            params.gravity = Gravity.BOTTOM;
            alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_update_logo_bg));
            alertDialog.getWindow().setAttributes(params);
        } else {
            alertDialog.show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相机的返回结果，保存
        if (requestCode == REQUESTCODE_TAKE && resultCode == RESULT_OK) {
            // Without mounted external storage there is no file to read, so the preview and the
            // path are left unchanged.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return;
            }
            uploadFilePath = Environment.getExternalStorageDirectory() + "/"
                    + IMAGE_FILE_NAME;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            // BitmapFactory rounds inSampleSize down to a power of two, so 10 decodes at 1/8 per
            // side. For example, a 4000x3000 photo becomes a 500x375 preview. Only the preview is
            // shrunk; the upload path still points at the full file.
            opts.inSampleSize = 10;
            Bitmap bm = BitmapFactory.decodeFile(uploadFilePath, opts);

            add.setImageBitmap(bm);
        }
        // 相册选取返回处理结果
        if (requestCode == REQUESTCODE_PICK && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Asks the content resolver for the DATA column to turn the gallery Uri into a
            // filesystem path; only the first row is read.
            Cursor c = getContentResolver().query(selectedImage, filePathColumn,
                    null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumn[0]);
            String picturePath = c.getString(columnIndex);
            c.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 10;// 宽度和高度都变成原来的1/10
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
            add.setImageBitmap(bitmap);
            // Set after the preview is decoded, replacing any earlier camera path.
            uploadFilePath = picturePath;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void submitSuggestion(String path) {
        String suggestion = suggestionContent.getText().toString();
        // When the text is empty, nothing is sent and no message is shown.
        if(!isEmpty(suggestion)){
        showProgressDialog("提交中...");
        HttpRequestUtils.suggestion(suggestion,path,getHandler());
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        hideProgressDialog();
        String data = (String) msg.obj;
        ResponseBean responseBean = JsonUtil.objectFromJson(data,
                ResponseBean.class);
        // An unparseable reply and any status other than 1 both show the same error toast and keep
        // the screen open.
        if (responseBean == null
                || (1 != responseBean.getStatus())) {
            showToastMessage("系统异常。");
        } else {
         showToastMessage("提交成功。");
         // On success the screen closes right after the toast.
         onBackPressed();
        }
    }
}
