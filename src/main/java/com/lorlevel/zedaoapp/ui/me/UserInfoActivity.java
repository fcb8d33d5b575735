/*
 * Shows and edits the user's profile: nickname, avatar, and links to the address list and password
 * screens. A new avatar is taken from the camera or picked from the gallery, then sent to the
 * system crop activity, which writes a 120x120 PNG to the path held in head_pic. onActivityResult
 * chains these steps by request code: camera or gallery leads to crop, and crop leads to showing
 * the new image. Save uploads the nickname, plus the cropped file when one exists, and on success
 * stores the server's returned values locally and finishes with RESULT_OK.
 */
package com.lorlevel.zedaoapp.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.SDUtils;
import com.base.lib.utils.SpUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.ui.cart.AddrListActivity;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.PopSelectImg;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.List;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity {

    private ImageView img_header;
    private EditText et_name;
    private TextView tv_to_addr;
    private TextView tv_to_update_psw;
    private TextView btn_save;
    private PopSelectImg popSelectImg;
    private final int TO_CAMERA_HEADER = 0x1001;//拍照
    private final int TO_PICK_HEADER = 0x1002;//从相册选择
    private final int TO_CROP = 0x1003;//裁剪
    /**
     * File path the camera is asked to write the photo to. It is set in cameraPic before launch,
     * read back when the camera returns, and kept in saved state so it survives the activity being
     * recreated.
     */
    private String imgPath;
    /**
     * Path of the cropped avatar file. Null means no new avatar was chosen, and the save button
     * relies on that. It is assigned when the crop is launched and cleared if the crop is cancelled.
     */
    private String head_pic;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initValue() {
        popSelectImg = new PopSelectImg(mContext);

    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.my_info_txt));
        img_header = $(R.id.img_header);
        et_name = $(R.id.et_name);
        tv_to_update_psw = $(R.id.tv_to_update_psw);
        tv_to_addr = $(R.id.tv_to_addr);
        btn_save = $(R.id.btn_save);
        setData();
        addListener();
    }

    private void setData() {
        // Initial values come from the locally stored user, not from a server call.
        ImgLoadUtils.loadHeader(mContext, SpUserUtils.getUser().getHead_pic(), img_header);
        et_name.setText(SpUserUtils.getUser().getNickname());
    }

    private void addListener() {
        // Menu item 0 takes a photo and item 1 picks from the gallery; both paths end in crop.
        popSelectImg.setOnItemClickListener(new PopSelectImg.OnItemClickListener() {
            @Override
            public void onItem0Click() {
                cameraPic();
            }

            @Override
            public void onItem1Click() {
                pickImg(TO_PICK_HEADER);
            }

            @Override
            public void onCancelClick() {

            }
        });

        img_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popSelectImg.show(getWindow().getDecorView());
            }
        });
        tv_to_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, AddrListActivity.class));
            }
        });
        tv_to_update_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, UpdatePswActivity.class));
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = et_name.getText().toString();
                // An empty nickname is refused before any other check.
                if (name == null || name.equals("")) {
                    showToast(getString(R.string.please_input_user_name));
                    return;
                }
                // Saving is refused when nothing changed. For example, stored nickname "Tom",
                // field "Tom" and head_pic null shows the "please modify" toast; changing either
                // the name or the avatar lets the request through.
                if (name.equals(SpUserUtils.getUser().getNickname()) && head_pic == null) {
                    showToast(getString(R.string.please_modify_and_submit));
                    return;
                }
                post(name, head_pic);
            }
        });
    }

    /**
     * 调用系统相机拍照
     */
    private void cameraPic() {
        // Photos are stored under the SD utility root, and the folder is created if it is missing.
        // mkdir only creates the last level, so the parent of that root must already exist.
        String path = SDUtils.rootPath();
        File parentFile = new File(path);
        if (!parentFile.exists()) {
            parentFile.mkdir();
        }
        // The current time in milliseconds gives each photo its own file name.
        imgPath = path + File.separator + System.currentTimeMillis() + ".png";
        File headerFile = new File(imgPath);
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext,
                    "com.lorlevel.zedaoapp.fileprovider", headerFile);
        } else {
            uri = Uri.fromFile(headerFile);
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The intent flag only grants read access, so write access to the output URI is granted to
        // each activity that can handle the capture intent.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(cameraIntent, TO_CAMERA_HEADER);
    }

    /**
     * 处理拍照、相册选择和裁剪的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TO_CAMERA_HEADER: {//拍照返回
                // Any result other than cancel counts as success. The URI is rebuilt from imgPath
                // because the camera returns no data when EXTRA_OUTPUT is set.
                if (resultCode != Activity.RESULT_CANCELED) {
                    Uri imgUri;
                    //1.判断版本
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        imgUri = FileProvider.getUriForFile(mContext, "com.lorlevel.zedaoapp.fileprovider", new File(imgPath));
                    } else {//普通方式处理
                        imgUri = Uri.fromFile(new File(imgPath));
                    }
                    crop(imgUri);
                }
                break;
            }
            case TO_PICK_HEADER: {//相册返回
                if (resultCode != Activity.RESULT_CANCELED) {
                    // The gallery returns the chosen image's URI in the intent data, and that URI
                    // goes to crop as is.
                    Uri imgUri = data.getData();
                    crop(imgUri);
                }
                break;
            }
            case TO_CROP: {//裁剪返回
                if (resultCode != Activity.RESULT_CANCELED) {
                    // The crop has written the file at head_pic, so the preview loads from that
                    // local path.
                    ImgLoadUtils.loadHeader(mContext, head_pic, img_header);
                } else {
                    head_pic = null;
                }
                break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only imgPath is saved, so the camera result branch can rebuild its URI after recreation.
        outState.putString("imgPath", imgPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imgPath = savedInstanceState.getString("imgPath");
    }

    //从相册选择
    private void pickImg(int code) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");// 相片类型
        startActivityForResult(intent, code);
    }

    /**
     * 裁剪图片
     */
    private void crop(Uri imgUrl) {
        String path = SDUtils.rootPath();
        File parentFile = new File(path);
        if (!parentFile.exists()) {
            parentFile.mkdir();
        }
        head_pic = path + File.separator + System.currentTimeMillis() + ".png";
        File cropeedFile = new File(head_pic);
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext,
                    "com.lorlevel.zedaoapp.fileprovider", cropeedFile);
        } else {
            uri = Uri.fromFile(cropeedFile);
        }
        // Uses the system crop action with a square 1:1 aspect. The result is scaled to 120x120
        // PNG and written to the head_pic file, not returned as a bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imgUrl, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是裁剪图片宽高
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", false);
        // The same read and write grants as in cameraPic, here for the file the crop activity
        // writes.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, TO_CROP);
    }

    private void post(String name, String headpath) {
        LoadDialog.showLoad(mContext);
        HttpUtils utils = HttpUtils.getInsance().post(mContext, WebUrl.updateUserInfo)//
                .addParam("nickname", name);//
        // The nickname is always sent; the avatar is added as a multipart file only when a cropped
        // path exists.
        if (headpath != null && !headpath.equals("")) {
            utils.addFile("head_pic", headpath);//
        }
        utils.excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                GeneralResultBean generalResultBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                if (WebUrl.SUCCESS == generalResultBean.getResult()) {
                    // The local user copy is updated from the server's returned user info rather
                    // than from the submitted values, so the stored avatar and nickname match what
                    // the server kept.
                    SpUtils.getInstance().saveStr("head_pic", generalResultBean.getData().getUserInfo().getHead_pic());
                    SpUtils.getInstance().saveStr("nickname", generalResultBean.getData().getUserInfo().getNickname());
                    showToast(R.string.update_success);
                    // RESULT_OK tells the caller the profile changed.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showToast(generalResultBean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }
}
