/*
 * Lets the user write a post with text, an optional theme and photos, then sends it. A counter
 * shows how many of 200 characters remain. The photo grid calls back into this activity through
 * its delegate methods: the plus tile opens the photo picker after a camera permission check, a
 * photo opens the preview, and the delete badge removes a tile. The theme row opens
 * DynamicThemeActivity. Each child screen is started for a result, and onActivityResult routes the
 * reply by request code: 1 is the picker, 2 the preview and 4 the theme; 3 is the permission
 * request. Posting builds the request on a worker thread and closes the screen with RESULT_OK when
 * it succeeds.
 */
package com.jaldano.adulttoy.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.bean.PictureBean;
import com.jaldano.adulttoy.util.BitmapUtils;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.util.ImageUtils.ActivityResult;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.network.ApiClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

/**
 * Implementing the grid's Delegate sends taps on the plus tile, on a photo and on a delete badge,
 * as well as drag reorders, to the four callbacks at the end of the class.
 */
public class DynamicCreateActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {
    @BindView(R.id.top_title)
    TextView mTopTitleTv;
    @BindView(R.id.top_right_txt)
    TextView mTopRightTv;
    @BindView(R.id.nine_photo_layout)
    BGASortableNinePhotoLayout ninePhotoLayout;

    @BindView(R.id.content_edit)
    EditText contentEdit;
    @BindView(R.id.theme_tv)
    TextView themeTv;
    @BindView(R.id.max_input_tv)
    TextView maxInputTv;

    /**
     * Used only to build the remaining-characters label; nothing in this class stops typing beyond
     * it.
     */
    private final int maxInputCount=200; //发帖限制200字

    /**
     * Receives every intent this activity starts for a result, through the startActivityForResult
     * override.
     */
    private final ActivityResult resultHelper=new ActivityResult();

    private ResultListener postCallback;
    /**
     * Stays empty until a request-code-4 result arrives, so a post made without choosing a theme
     * sends an empty theme.
     */
    private String theme="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_create);
        // initView must run first, because ButterKnife.bind fills the view fields that initData
        // then uses.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Shows the full 200 before any typing; afterTextChanged later replaces it with the
        // remaining count.
        maxInputTv.setText(String.format(getString(R.string.max_count),String.valueOf(maxInputCount)));
    }

    @Override
    protected void initData() {
        mTopTitleTv.setText(getString(R.string.dynamic_create));
        mTopRightTv.setText(getString(R.string.post));
        mTopRightTv.setVisibility(View.VISIBLE);
        postCallback=new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean dataBean) {
                DynamicCreateActivity.this.dismissLoadingDialog();
                DynamicCreateActivity.this.setResult(RESULT_OK);
                DynamicCreateActivity.this.finish();
            }
        };

        // From here on, the counter label is recomputed after every change to the text.
        contentEdit.addTextChangedListener(inputWatcher);
        setupNinePhotoLayout();
    }

    /**
     * One handler serves the back arrow, the Post text in the title bar and the theme row; the
     * bindings route all three ids here through debounced listeners.
     */
    @OnClick({R.id.top_left_image,R.id.top_right_txt,R.id.theme_linear})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.top_left_image:
                finish();
                break;
            case R.id.theme_linear:
                openThemePicker();
                break;
            case R.id.top_right_txt:
                Logger.logDebug("top_right_txt---click");
                submitDynamic();
                break;
        }
    }

    private void openThemePicker(){
        Intent intent=new Intent(this,DynamicThemeActivity.class);
        // Request code 4 is what onActivityResult matches before it reads the "theme" extra.
        startActivityForResult(intent,4);
    }

    private void checkCameraPermission() {
        // Runtime permission checks exist only from API 23 (M). Below that, the camera permission
        // is granted at install, so the picker opens straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 验证是否有相机权限
            int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                // Without a grant, the explanation dialog is shown instead, and the picker then
                // opens only from onRequestPermissionsResult.
                showCameraPermissionDialog(Manifest.permission.CAMERA);
            }else{
                openPhotoPicker();
            }
        }else{
            openPhotoPicker();
        }
    }

    private void setupNinePhotoLayout(){
        // This nine-slot cap also limits how many photos openPhotoPicker lets the user choose and
        // how many the preview may keep.
        ninePhotoLayout.setMaxItemCount(9);
        ninePhotoLayout.setEditable(true);
        ninePhotoLayout.setPlusEnable(true);
        ninePhotoLayout.setSortable(true);
        // Without the delegate, none of the tile callbacks at the end of the class would fire.
        ninePhotoLayout.setDelegate(this);
    }

    private void submitDynamic(){
        // The loading dialog is shown and the Post button disabled before the thread starts, so a
        // second tap cannot send a duplicate post; only onError makes the button clickable again.
        showLoadingDialog();
        mTopRightTv.setClickable(false);
        // Runs on a worker thread because every selected photo is read and encoded to Base64
        // before the request goes out.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content=contentEdit.getText().toString().trim();
                ArrayList<String> photoArray=ninePhotoLayout.getData();
                final HashMap<String,Object> params=new HashMap<>();
                params.put("session",PreferenceStore.getInstance(DynamicCreateActivity.this)
                        .getString("session"));
                // Device local time at seconds precision, formatted with the default locale.
                params.put("date",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date()));
                params.put("theme",theme);
                params.put("context",content);
                params.put("type",1);

                final List<PictureBean> photoList=new ArrayList<>();
                // Null or empty grid data just gives an empty "pictures" list, and the post is
                // still sent.
                if(photoArray!=null) {
                    // Photos are encoded in grid order, which the user can change by dragging, so
                    // the request keeps the order on screen.
                    for (String filePath : photoArray) {
                        String photoBase64 = BitmapUtils.compressToBase64(filePath);
                        String suffix = CommonUtils.getFileExtension(filePath);
                        PictureBean picture = new PictureBean();
                        picture.setContext(photoBase64);
                        picture.setSuffix(suffix);
                        photoList.add(picture);
                    }
                }
                // Each PictureBean carries one photo's Base64 content and its file extension.
                params.put("pictures",photoList);
                // Success ends the screen through onNext. Failure only restores the button and
                // hides the dialog, leaving the text and photos in place for a retry.
                ApiClient.getInstance().postDynamic(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        DynamicCreateActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // View changes are posted to the UI thread, since this subscriber was
                        // handed over from the worker thread.
                        DynamicCreateActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTopRightTv.setClickable(true);
                                DynamicCreateActivity.this.dismissLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(Object o) {
                        DynamicCreateActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // RESULT_OK tells the screen that opened this one that a post was
                                // created.
                                DynamicCreateActivity.this.setResult(RESULT_OK);
                                DynamicCreateActivity.this.finish();
                            }
                        });
                    }
                },params);
            }
        }).start();

    }

    private void openPhotoPicker(){
        // Photos taken with the camera from inside the picker are saved in this folder on external
        // storage.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "ExampleToys");
        // Only the free slots can be chosen. With 3 photos already in the grid, the limit is 9 - 3
        // = 6, which keeps the total within nine.
        Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(takePhotoDir)
                .maxChooseCount(ninePhotoLayout.getMaxItemCount() - ninePhotoLayout.getItemCount())
                .selectedPhotos(null)
                .pauseOnScroll(false)
                .build();
        // Request code 1 makes onActivityResult append the chosen paths to the grid.
        startActivityForResult(photoPickerIntent, 1);
    }

    TextWatcher inputWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int length=editable.length();
            // Shows the characters left; for example, 35 typed gives 200 - 35 = 165. The value is
            // not clamped, so 210 characters shows -10.
            maxInputTv.setText(String.format(getString(R.string.max_count),
                    String.valueOf(maxInputCount-length)));
        }
    };

    /**
     * Overridden so that every launch from this screen, whatever its request code, is also passed
     * to resultHelper, with null as its second argument.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        resultHelper.setResult(intent,null,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the picker, leaves the theme and
        // the photos unchanged.
        if(resultCode!=RESULT_OK){
            return;
        }
        switch (requestCode){
            case 4:{
                // Reads the "theme" extra that DynamicThemeActivity puts on its result intent.
                theme=data.getExtras().getString("theme");
                themeTv.setText(theme);
            }break;
            // Picker results are added after the photos already in the grid.
            case 1: {
                // 获取选择回来的图片
                ninePhotoLayout.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
            }break;
            // Preview results replace the whole list, so photos unticked in the preview drop out
            // of the grid.
            case 2: {
                // 预览图片，返回时获取删除后的图片数据
                ninePhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
            }break;
            default:
                break;
        }
    }

    /**
     * setCancelable(false) means the user must press a button. The negative button closes this
     * whole activity, dropping any text and photos entered so far.
     */
    private void showCameraPermissionDialog(final String permission){
        AlertDialog.Builder builder=new AlertDialog.Builder(this).setTitle("相机权限不可用")
                .setMessage("需要打开相机，为你上传头像；\n" +
                        "否则，您将无法正常更新头像")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestCameraPermission(permission);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setCancelable(false);
        builder.show();
    }

    /**
     * 相机权限请求
     */
    private void requestCameraPermission(String permission) {
        // 请求授权
        ActivityCompat.requestPermissions(this, new String[]{permission}, 3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant asked by requestCameraPermission opens the picker the plus tile asked for.
        if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPhotoPicker();
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The plus tile goes through the permission check, not straight to the picker, because the
        // picker is set up to take photos with the camera.
        checkCameraPermission();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the tile at once, with no confirmation.
        ninePhotoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout photoLayout, View helperView, int clickPosition, String model, ArrayList<String> models) {
        // The same list is passed as both the preview set and the selected set, so the preview
        // opens with every photo ticked. Its returned selection, under request code 2, becomes the
        // new grid content.
        Intent photoPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models)
                .selectedPhotos(models)
                .maxChooseCount(ninePhotoLayout.getMaxItemCount())
                .currentPosition(clickPosition)
                .isFromTakePhoto(false)
                .build();
        startActivityForResult(photoPreviewIntent, 2);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
        // Reordering needs nothing beyond this log, since submitDynamic reads the order from
        // getData when it sends.
        Logger.logDebug("排序发生变化 fromPosition:" + fromPosition);
    }
}
