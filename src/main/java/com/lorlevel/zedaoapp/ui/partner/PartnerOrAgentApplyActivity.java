/*
 * Collects and submits a store application for one of three applicant types, given by the "type"
 * extra, and can prefill an earlier application passed as the "data" extra. Each of the nine image
 * tiles stores its own request code in requestCodeTemp and opens one shared popup. The popup
 * starts the camera or the gallery with that code, and onActivityResult writes the resulting local
 * path into the matching image field and shows a preview. The submit button needs the agreement
 * checkbox. It then sends a multipart POST to WebUrl.applyStore, through postPre/post for a new
 * application or edit for a revision. The province/city/district picker depends on a region tree
 * taken from Constants.areaBean or fetched by getArea.
 */
package com.lorlevel.zedaoapp.ui.partner;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.base.lib.utils.BaseUtils;
import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.SDUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.AreaBean;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.GetInvestInfoBean;
import com.lorlevel.zedaoapp.ui.GeneralWebActivity;
import com.lorlevel.zedaoapp.ui.SingleImgScanActivity;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.PopSelectImg;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 合伙人/代理商申请
 */
public class PartnerOrAgentApplyActivity extends BaseActivity {
    /**
     * Applicant type read from the "type" extra. 1 and 2 pick their own title, agreement text and
     * agreement URL, and any other value gets the same ones as 3. Its string form is sent as the
     * store_type parameter.
     */
    private int type = 3;  //3-合伙人，2-代理商，1-城市运营中心
    /**
     * Set only in setLoadData. It is true when a prior application with status -2 or -1 and
     * non-null apply_info was passed in, and the submit button then calls edit() instead of
     * postPre().
     */
    private boolean isEdit = false; //是否是修改申请
    /**
     * Mirrors the agreement checkbox through its change listener; submit stops with a toast while
     * this is false.
     */
    private boolean isAgree = false;
    /**
     * Prior application from the "data" extra. When it is null, setLoadData is skipped and the
     * form starts empty as a new application.
     */
    private GetInvestInfoBean.DataBean dataBean;
    /**
     * Remote template image that the download link shows in SingleImgScanActivity. It is separate
     * from attorney_img, the local file the user picked, which is uploaded as mandate_img.
     */
    private String attorneyImg;//授权书模板图片
    //----------views-------
    //开始申请
    private EditText et_company_name, et_store_name, et_store_phone, et_business_hour;
    private EditText et_intro, et_addr_detail, et_store_code, et_real_name;
    private ImageView img_business_license, img_id_card_front, img_id_card_back, img_store_header, img_store_inside_0, img_store_inside_1;

    private TextView tv_tip_remain, tv_download_attorney, tv_store_addr, tv_agreement;
    private ImageView img_attorney;
    private Button btn_submit;
    private CheckBox cb_agree;//是否同意合作协议
    private ImageView img_id_card_front_with_hand, img_id_card_back_with_hand;//手持照

    /**
     * One popup serves all nine image tiles: item 0 opens the camera and item 1 the gallery. The
     * tapped tile is therefore remembered in requestCodeTemp rather than passed to the popup.
     */
    private PopSelectImg popSelectImg;//调用拍照/选择图片的控件
    /**
     * File path the camera app was told to write to. The capture result does not carry it, so
     * onActivityResult reads it from here when isCamera is true; each new camera launch overwrites
     * it.
     */
    private String tempPath; //上传的临时的图片的地址
    /**
     * Short codes chosen in the picker in showPop, or copied as strings from the prior application
     * by setLoadData. Only provinceId is checked before submitting.
     */
    private String provinceId,cityId,districtId;//省市区选择的id

    /**
     * Records which popup item was tapped last. onActivityResult uses it to decide whether the
     * image is at tempPath or in the returned Intent's data URI.
     */
    private boolean isCamera = false;
    /**
     * Set once in initValue from type and sent as the store_type form parameter.
     */
    private String store_type;
    /**
     * Written by each image tile's click listener just before the popup opens. It is passed as the
     * request code to the camera or gallery so the result can be matched back to that tile.
     */
    private int requestCodeTemp;//调用拍照,系统图库的requestCode的临时变量
    /**
     * Region tree behind the address picker. After a failed getArea it may hold a response without
     * data, which is why showPop checks every level.
     */
    private AreaBean areaBean;//获取的区域


    /**
     * Local file paths of picked images, null until onActivityResult fills them. postPre requires
     * all of them except attorney_img, while edit() uploads only those that are non-empty.
     */
    private String license_img;
    private String idcard_front_img;
    private String idcard_back_img;
    private String idcard_front_with_hand_img;//手持照正面
    private String idcard_back_with_hand_img;//手持照反面
    private String store_head_img;
    private String store_inner_img0;
    private String store_inner_img1;
    private String attorney_img;

    /**
     * Request codes for the nine image tiles. They are all distinct so the switch in
     * onActivityResult can tell which tile started the camera or gallery.
     */
    private final int TO_PICK_LICENSE = 0x1001;//营业执照
    private final int TO_PICK_ID_CARD_FRONT = 0x1002;//身份证正面
    private final int TO_PICK_ID_CARD_BACK = 0x1003;//身份证反面

    private final int TO_PICK_ID_CARD_FRONT_WITH_HAND = 0x1007;//身份证正面拿手持
    private final int TO_PICK_ID_CARD_BACK_WITH_HAND = 0x1008;//身份证反面拿手持

    private final int TO_PICK_STORE_HEADER = 0x1004;//门头照
    private final int TO_PICK_STORE_INSIDE_1 = 0x1005;//店内照
    private final int TO_PICK_STORE_INSIDE_2 = 0x1006;//店内照
    /**
     * Request code for the authorization letter tile. Its image is optional in both submit paths.
     */
    private final int TO_PICK_ATTORNEY = 0x1009;//授权书

    @Override
    protected int getLayoutId() {
        return R.layout.activity_partner_or_agent_apply;
    }

    @Override
    protected void initValue() {
        // A missing "type" extra keeps the default of 3. popSelectImg is created here because
        // addListener, called from initView, attaches its listener.
        type = getIntent().getIntExtra("type", 3);
        attorneyImg = getIntent().getStringExtra("attorneyImg");
        dataBean = (GetInvestInfoBean.DataBean) getIntent().getSerializableExtra("data");
        popSelectImg = new PopSelectImg(mContext);
        store_type = String.valueOf(type);
    }

    @Override
    protected void initView() {
        // Any type other than 1 or 2 gets the title used for 3.
        if (type == 1) {
            initTitle("城市运营申请");
        } else if (type == 2) {
            initTitle("代理商申请");
        } else {
            initTitle("合伙人申请");
        }
        tv_tip_remain = $(R.id.tv_tip_remain);
        et_company_name = $(R.id.et_company_name);
        et_store_name = $(R.id.et_store_name);
        et_store_phone = $(R.id.et_store_phone);
        et_business_hour = $(R.id.et_business_hour);
        et_intro = $(R.id.et_intro);
        tv_store_addr = $(R.id.tv_store_addr);
        et_addr_detail = $(R.id.et_addr_detail);
        et_store_code = $(R.id.et_store_code);
        img_business_license = $(R.id.img_business_license);
        et_real_name = $(R.id.et_real_name);
        tv_download_attorney = $(R.id.tv_download_attorney);
        img_attorney = $(R.id.img_attorney);
        img_id_card_front = $(R.id.img_id_card_front);
        img_id_card_back = $(R.id.img_id_card_back);
        img_id_card_front_with_hand = $(R.id.img_id_card_front_with_hand);
        img_id_card_back_with_hand = $(R.id.img_id_card_back_with_hand);
        img_store_header = $(R.id.img_store_header);
        img_store_inside_0 = $(R.id.img_store_inside_0);
        img_store_inside_1 = $(R.id.img_store_inside_1);
        cb_agree = $(R.id.cb_agree);
        tv_agreement = $(R.id.tv_agreement);
        btn_submit = $(R.id.btn_submit);

        //根据不同的申请类型显示不同的文字
        if (type == 1) {
            tv_agreement.setText("《城市运营中心合作协议》");
        } else if (type == 2) {
            tv_agreement.setText("《代理商合作协议》");
        } else {
            tv_agreement.setText("《合伙人合作协议》");
        }
        // Listeners are attached before the region check and the prefill. The popup and picker
        // therefore work whichever of those branches runs.
        addListener();
        // Reuses the global region cache only when its address list is non-empty. Otherwise the
        // tree is fetched, and showPop refuses to open until that request has succeeded.
        if (Constants.areaBean != null && Constants.areaBean.getData() != null && Constants.areaBean.getData().getAddressList() != null && Constants.areaBean.getData().getAddressList().size() != 0) {
            areaBean = Constants.areaBean;
        } else {
            getArea();
        }
        // Runs after every view is bound, because setLoadData writes text, images and enabled
        // states into them.
        if (dataBean != null) {
            setLoadData(dataBean);
        }
    }

    private void addListener() {
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgree = isChecked;
            }
        });

        // Both choices reuse requestCodeTemp, the code the tapped tile stored before showing the
        // popup. isCamera is set first so that onActivityResult reads the result from the right
        // place.
        popSelectImg.setOnItemClickListener(new PopSelectImg.OnItemClickListener() {
            @Override
            public void onItem0Click() {
                isCamera = true;
                cameraPic(requestCodeTemp);
            }

            @Override
            public void onItem1Click() {
                isCamera = false;
                pickImg(requestCodeTemp);
            }

            @Override
            public void onCancelClick() {

            }
        });
        tv_download_attorney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the remote template image in the single image viewer.
                Intent intent = new Intent(mContext, SingleImgScanActivity.class);
                intent.putExtra("img", attorneyImg);
                intent.putExtra("index", 666);
                startActivity(intent);
            }
        });
        tv_tip_remain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the investment policy page in the general web activity with a fixed
                // address.
                Intent intent = new Intent(mContext, GeneralWebActivity.class);
                intent.putExtra("title", "招商政策介绍");
                intent.putExtra("url", "www.baidu.com");
                startActivity(intent);
            }
        });
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement URL follows type in the same way as the title: 1 and 2 have their
                // own pages, and everything else gets the partner agreement.
                Intent intent = new Intent(mContext, GeneralWebActivity.class);
                intent.putExtra("title", "合作协议");
                if (type == 1) {
                    intent.putExtra("url", WebUrl.service_agree);
                } else if (type == 2) {
                    intent.putExtra("url", WebUrl.agent_agree);
                } else {
                    intent.putExtra("url", WebUrl.partner_agree);
                }
                startActivity(intent);
            }
        });
        // The address text view opens the three-level region picker instead of accepting typed
        // input.
        tv_store_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        // Every image tile follows the same three steps: store its request code, close the soft
        // keyboard, then show the popup anchored to the window's decor view.
        img_business_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCodeTemp = TO_PICK_LICENSE;
                BaseUtils.closeSoftInput(mContext);
                popSelectImg.show(getWindow().getDecorView());
            }
        });
        img_attorney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCodeTemp = TO_PICK_ATTORNEY;
                BaseUtils.closeSoftInput(mContext);
                popSelectImg.show(getWindow().getDecorView());
            }
        });

        img_id_card_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCodeTemp = TO_PICK_ID_CARD_FRONT;
                BaseUtils.closeSoftInput(mContext);
                popSelectImg.show(getWindow().getDecorView());
            }
        });
        img_id_card_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCodeTemp = TO_PICK_ID_CARD_BACK;
                BaseUtils.closeSoftInput(mContext);
                popSelectImg.show(getWindow().getDecorView());
            }
        });

        img_id_card_front_with_hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCodeTemp = TO_PICK_ID_CARD_FRONT_WITH_HAND;
                BaseUtils.closeSoftInput(mContext);
                popSelectImg.show(getWindow().getDecorView());
            }
        });
        img_id_card_back_with_hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCodeTemp = TO_PICK_ID_CARD_BACK_WITH_HAND;
                BaseUtils.closeSoftInput(mContext);
                popSelectImg.show(getWindow().getDecorView());
            }
        });

        img_store_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCodeTemp = TO_PICK_STORE_HEADER;
                BaseUtils.closeSoftInput(mContext);
                popSelectImg.show(getWindow().getDecorView());
            }
        });
        // The first inner-photo tile uses TO_PICK_STORE_INSIDE_1 and fills store_inner_img0, while
        // the second uses TO_PICK_STORE_INSIDE_2 and fills store_inner_img1.
        img_store_inside_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCodeTemp = TO_PICK_STORE_INSIDE_1;
                BaseUtils.closeSoftInput(mContext);
                popSelectImg.show(getWindow().getDecorView());
            }
        });
        img_store_inside_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCodeTemp = TO_PICK_STORE_INSIDE_2;
                BaseUtils.closeSoftInput(mContext);
                popSelectImg.show(getWindow().getDecorView());
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the agreement before anything else. isEdit, set from the prior
                // application's status, then selects the revision path, where images are optional,
                // or the new path, where they are required.
                if (isAgree == false) {
                    showToast("请阅读并同意合作协议");
                    return;
                }
                if (isEdit) {
                    edit();
                } else {
                    postPre();
                }
            }
        });
    }

    /**
     * 修改信息
     */
    private void edit() {
        // Validates the same text fields as postPre, in the same order, stopping at the first
        // empty one with a toast. Business hours are read but never checked, so they may be empty,
        // and no image is required here.
        LogUtils.e(TAG, "edit");
        String companyName = et_company_name.getText().toString();
        if (companyName == null || companyName.equals("")) {
            showToast("请输入企业名称");
            return;
        }
        String storeName = et_store_name.getText().toString();
        if (storeName == null || storeName.equals("")) {
            showToast("请输入门店名称");
            return;
        }
        String storePhone = et_store_phone.getText().toString();
        if (storePhone == null || storePhone.equals("")) {
            showToast("请输入门店电话");
            return;
        }
        String businessTime = et_business_hour.getText().toString();
        String storeIntro = et_intro.getText().toString();
        if (storeIntro == null || storeIntro.equals("")) {
            showToast("请输入店铺简介");
            return;
        }
        String addrDetail = this.et_addr_detail.getText().toString();
        if (addrDetail == null || addrDetail.equals("")) {
            showToast("请输入详细地址");
            return;
        }
        String state_code = et_store_code.getText().toString();
        if (state_code == null || state_code.equals("")) {
            showToast("请输入社会信用代码");
            return;
        }
        String realName = et_real_name.getText().toString();
        if (realName == null || realName.equals("")) {
            showToast("请输入用户真实姓名");
            return;
        }
        // The region is still required; for a prefilled revision it already holds the prior
        // application's province code.
        if (provinceId == null || provinceId.equals("")) {
            showToast("请选择省市区");
            return;
        }

        // Only inner photos chosen during this session are collected, so listImg holds zero, one
        // or two paths. Picking only the second tile, for example, gives a one-element list.
        List<String> listImg = new ArrayList<>();
        if (store_inner_img0 != null && !store_inner_img0.equals("")) {
            listImg.add(store_inner_img0);
        }
        if (store_inner_img1 != null && !store_inner_img1.equals("")) {
            listImg.add(store_inner_img1);
        }

        // The invitation code argument is passed as an empty string.
        edit(companyName, storeName, store_type, storePhone, "", businessTime, storeIntro,
                provinceId, cityId, districtId, addrDetail, state_code, realName, listImg);
    }

    /**
     * 修改信息
     */
    private void edit(String company_name, String store_name, String store_type, String store_phone, String invitation_code,
                      String store_business_hour, String store_intro, String provinceId, String cityId, String districtId,
                      String addrDetail, String state_code, String realName, List<String> listImg) {
        // Exactly one inner photo is rejected with a long toast. Zero photos is allowed and
        // uploads none, and two are uploaded together further down.
        if (listImg.size() == 1) {
            showLToast("店内照片必须两张");
            return;
        }
        // The loading dialog shown here is dismissed in both onSuccess and onError.
        LoadDialog.showLoad(mContext);
        // Builds a POST to the same applyStore endpoint and with the same parameter names as
        // post(), so the server receives a revision in the same shape as a new application.
        HttpUtils httpUtils = HttpUtils.getInsance().post(mContext, WebUrl.applyStore)
                .addParam("company_name", company_name)
                .addParam("store_name", store_name)
                .addParam("store_type", store_type)
                .addParam("tel", store_phone)
                .addParam("hours", store_business_hour)
                .addParam("desc", store_intro)
                .addParam("province", provinceId)
                .addParam("city", cityId)
                .addParam("district", districtId)
                .addParam("address", addrDetail)
                .addParam("true_name", realName)
                .addParam("license_number", state_code);
        // Each image is attached only if a new one was picked in this session. setLoadData only
        // displays the server's images and never fills these path fields, so untouched images are
        // not resent.
        if (attorney_img != null && !attorney_img.equals("")) {
            LogUtils.e(TAG, "attorney_img:" + attorney_img);
            httpUtils.addFile("mandate_img", attorney_img);
        }
        if (license_img != null && !license_img.equals("")) {
            LogUtils.e(TAG, "license_img:" + license_img);
            httpUtils.addFile("license_img", license_img);
        }
        if (idcard_front_img != null && !idcard_front_img.equals("")) {
            LogUtils.e(TAG, "idcard_front_img:" + idcard_front_img);
            httpUtils.addFile("idcard_front_img", idcard_front_img);
        }
        if (idcard_back_img != null && !idcard_back_img.equals("")) {
            LogUtils.e(TAG, "idcard_back_img:" + idcard_back_img);
            httpUtils.addFile("idcard_back_img", idcard_back_img);
        }
        if (idcard_front_with_hand_img != null && !idcard_front_with_hand_img.equals("")) {
            LogUtils.e(TAG, "idcard_front_with_hand_img:" + idcard_front_with_hand_img);
            httpUtils.addFile("hand_idcard_front_img", idcard_front_with_hand_img);
        }
        if (idcard_back_with_hand_img != null && !idcard_back_with_hand_img.equals("")) {
            LogUtils.e(TAG, "idcard_back_with_hand_img:" + idcard_back_with_hand_img);
            httpUtils.addFile("hand_idcard_back_img", idcard_back_with_hand_img);
        }

        if (store_head_img != null && !store_head_img.equals("")) {
            LogUtils.e(TAG, "store_head_img:" + store_head_img);
            httpUtils.addFile("store_head_img", store_head_img);
        }

        // Both inner photos go under one key ending in "[]", which sends them as a form array.
        if (listImg.size() == 2) {
            httpUtils.addFiles("store_inner_img[]", listImg);//注意key带的 "[]" ,模拟数组形式
        }
        // Parses the body with Gson into GeneralResultBean. A result equal to WebUrl.SUCCESS shows
        // the success text and closes the screen; any other result toasts the server's msg and
        // leaves the form as it is.
        httpUtils.excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                Gson gson = new Gson();
                GeneralResultBean baseBean = gson.fromJson(response.body(), GeneralResultBean.class);
                if (WebUrl.SUCCESS == baseBean.getResult()) {
                    showToast(R.string.submit_success);
                    finish();
                } else {
                    showToast(baseBean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On a network error the dialog is dismissed and the error logged without a toast.
                // The form keeps its values, so submit can be pressed again.
                super.onError(response);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    /**
     * 开启相机拍照
     */
    private void cameraPic(int code) {
        // The output file is named with the current millisecond time plus ".png" under
        // SDUtils.rootPath(). mkdir creates only the last directory level, so the parent path must
        // already exist.
        Uri imageUri;
        //保存图片路径
        String rootPath = SDUtils.rootPath();
        File rootFile = new File(rootPath);
        if (!rootFile.exists()) {
            rootFile.mkdir();
        }
        String fileName = rootPath + File.separator + System.currentTimeMillis() + ".png";
        // Saved before launching so onActivityResult can find the photo, because with EXTRA_OUTPUT
        // the camera writes the file and returns no path.
        tempPath = fileName;
        File outputImage = new File(fileName);
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(mContext, "com.lorlevel.zedaoapp.fileprovider", outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        Intent intentGo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentGo.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intentGo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //给所有能处理拍照的应用授予该Uri的读写权限
        List<ResolveInfo> resInfoList = getPackageManager()
                .queryIntentActivities(intentGo, PackageManager.MATCH_DEFAULT_ONLY);
        // Grants read and write on the output URI to every activity that can handle the capture
        // intent, so whichever camera app the user chooses can write the photo there.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The code is the requestCodeTemp passed in by the popup, which ties the photo back to the
        // tapped tile.
        startActivityForResult(intentGo, code);
    }

    /**
     * 打开系统图库，选择图片
     *
     * @param code requestCodeTemp
     */
    private void pickImg(int code) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, code);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All nine cases follow the same pattern. A cancelled result leaves the previous path and
        // preview untouched. Otherwise the camera branch takes tempPath, and the gallery branch
        // turns the data URI into a path with BaseUtils.getRealPath. The path goes into the tile's
        // field and is previewed with ImgLoadUtils. Unknown request codes are ignored.
        switch (requestCode) {
            case TO_PICK_LICENSE:
                LogUtils.e(TAG, "TO_PICK_LICENSE");
                LogUtils.e(TAG, "resultCode:" + resultCode);
                // Any result code other than RESULT_CANCELED is accepted as a usable image.
                if (resultCode != RESULT_CANCELED) {
                    LogUtils.e(TAG, "!---RESULT_CANCELED");
                    if (isCamera) {
                        // The camera wrote the photo to tempPath, chosen in cameraPic, so that
                        // path becomes the license image.
                        license_img = tempPath;
                        LogUtils.e(TAG, license_img);
                        ImgLoadUtils.loadGoodsCover(mContext, license_img, img_business_license);
                    } else {
                        // A null data URI ends handling with the field unchanged.
                        Uri uri = data.getData();
                        if (null == uri) {
                            return;
                        }
                        // The URI is converted to a file path because the upload code attaches
                        // images by path.
                        String realPath = BaseUtils.getRealPath(mContext, uri);
                        license_img = realPath;
                        ImgLoadUtils.loadGoodsCover(mContext, license_img, img_business_license);
                    }
                }
                break;
            // Same handling as the license case, filling attorney_img and the authorization tile.
            case TO_PICK_ATTORNEY:
                if (resultCode != RESULT_CANCELED) {
                    LogUtils.e(TAG, "!---RESULT_CANCELED");
                    if (isCamera) {
                        attorney_img = tempPath;
                        LogUtils.e(TAG, attorney_img);
                        ImgLoadUtils.loadGoodsCover(mContext, attorney_img, img_attorney);
                    } else {
                        Uri uri = data.getData();
                        if (null == uri) {
                            return;
                        }
                        String realPath = BaseUtils.getRealPath(mContext, uri);
                        attorney_img = realPath;
                        ImgLoadUtils.loadGoodsCover(mContext, attorney_img, img_attorney);
                    }
                }
                break;
            // Same handling, filling idcard_back_img and its tile.
            case TO_PICK_ID_CARD_BACK:
                if (resultCode != RESULT_CANCELED) {
                    if (isCamera) {
                        idcard_back_img = tempPath;
                        ImgLoadUtils.loadGoodsCover(mContext, idcard_back_img, img_id_card_back);
                    } else {
                        Uri uri = data.getData();
                        if (null == uri) {
                            return;
                        }
                        String realPath = BaseUtils.getRealPath(mContext, uri);
                        idcard_back_img = realPath;
                        ImgLoadUtils.loadGoodsCover(mContext, idcard_back_img, img_id_card_back);
                    }
                }
                break;
            // Same handling, filling idcard_front_img and its tile.
            case TO_PICK_ID_CARD_FRONT:
                if (resultCode != RESULT_CANCELED) {
                    if (isCamera) {
                        idcard_front_img = tempPath;
                        ImgLoadUtils.loadGoodsCover(mContext, idcard_front_img, img_id_card_front);
                    } else {
                        Uri uri = data.getData();
                        if (null == uri) {
                            return;
                        }
                        String realPath = BaseUtils.getRealPath(mContext, uri);
                        idcard_front_img = realPath;
                        ImgLoadUtils.loadGoodsCover(mContext, idcard_front_img, img_id_card_front);
                    }
                }
                break;
            // Same handling, filling the handheld front photo and its tile.
            case TO_PICK_ID_CARD_FRONT_WITH_HAND:
                if (resultCode != RESULT_CANCELED) {
                    if (isCamera) {
                        idcard_front_with_hand_img = tempPath;
                        ImgLoadUtils.loadGoodsCover(mContext, idcard_front_with_hand_img, img_id_card_front_with_hand);
                    } else {
                        Uri uri = data.getData();
                        if (null == uri) {
                            return;
                        }
                        String realPath = BaseUtils.getRealPath(mContext, uri);
                        idcard_front_with_hand_img = realPath;
                        ImgLoadUtils.loadGoodsCover(mContext, idcard_front_with_hand_img, img_id_card_front_with_hand);
                    }
                }
                break;
            // Same handling, filling the handheld back photo and its tile.
            case TO_PICK_ID_CARD_BACK_WITH_HAND:
                if (resultCode != RESULT_CANCELED) {
                    if (isCamera) {
                        idcard_back_with_hand_img = tempPath;
                        ImgLoadUtils.loadGoodsCover(mContext, idcard_back_with_hand_img, img_id_card_back_with_hand);
                    } else {
                        Uri uri = data.getData();
                        if (null == uri) {
                            return;
                        }
                        String realPath = BaseUtils.getRealPath(mContext, uri);
                        idcard_back_with_hand_img = realPath;
                        ImgLoadUtils.loadGoodsCover(mContext, idcard_back_with_hand_img, img_id_card_back_with_hand);
                    }
                }
                break;
            // Same handling, filling the store front photo and its tile.
            case TO_PICK_STORE_HEADER:
                if (resultCode != RESULT_CANCELED) {
                    if (isCamera) {
                        store_head_img = tempPath;
                        ImgLoadUtils.loadGoodsCover(mContext, store_head_img, img_store_header);
                    } else {
                        Uri uri = data.getData();
                        if (null == uri) {
                            return;
                        }
                        String realPath = BaseUtils.getRealPath(mContext, uri);
                        store_head_img = realPath;
                        ImgLoadUtils.loadGoodsCover(mContext, store_head_img, img_store_header);
                    }
                }
                break;
            // Same handling, filling the first inner photo, store_inner_img0.
            case TO_PICK_STORE_INSIDE_1:
                if (resultCode != RESULT_CANCELED) {
                    if (isCamera) {
                        store_inner_img0 = tempPath;
                        ImgLoadUtils.loadGoodsCover(mContext, store_inner_img0, img_store_inside_0);
                    } else {
                        Uri uri = data.getData();
                        if (null == uri) {
                            return;
                        }
                        String realPath = BaseUtils.getRealPath(mContext, uri);
                        store_inner_img0 = realPath;
                        ImgLoadUtils.loadGoodsCover(mContext, store_inner_img0, img_store_inside_0);
                    }
                }
                break;
            // Same handling, filling the second inner photo, store_inner_img1.
            case TO_PICK_STORE_INSIDE_2:
                if (resultCode != RESULT_CANCELED) {
                    if (isCamera) {
                        store_inner_img1 = tempPath;
                        ImgLoadUtils.loadGoodsCover(mContext, store_inner_img1, img_store_inside_1);
                    } else {
                        Uri uri = data.getData();
                        if (null == uri) {
                            return;
                        }
                        String realPath = BaseUtils.getRealPath(mContext, uri);
                        store_inner_img1 = realPath;
                        ImgLoadUtils.loadGoodsCover(mContext, store_inner_img1, img_store_inside_1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交前的判断
     */
    private void postPre() {
        // Checks in order and stops at the first failure with a toast. First come the seven text
        // fields, then the six required images, then the region, then both inner photos. Business
        // hours and the authorization image are the only inputs not required.
        String companyName = et_company_name.getText().toString();
        if (companyName == null || companyName.equals("")) {
            showToast("请输入企业名称");
            return;
        }
        String storeName = et_store_name.getText().toString();
        if (storeName == null || storeName.equals("")) {
            showToast("请输入门店名称");
            return;
        }
        String storePhone = et_store_phone.getText().toString();
        if (storePhone == null || storePhone.equals("")) {
            showToast("请输入门店电话");
            return;
        }
        String businessTime = et_business_hour.getText().toString();
        String storeIntro = et_intro.getText().toString();
        if (storeIntro == null || storeIntro.equals("")) {
            showToast("请输入店铺简介");
            return;
        }
        String addrDetail = this.et_addr_detail.getText().toString();
        if (addrDetail == null || addrDetail.equals("")) {
            showToast("请输入详细地址");
            return;
        }
        String state_code = et_store_code.getText().toString();
        if (state_code == null || state_code.equals("")) {
            showToast("请输入社会信用代码");
            return;
        }
        String realName = et_real_name.getText().toString();
        if (realName == null || realName.equals("")) {
            showToast("请输入用户真实姓名");
            return;
        }
        if (license_img == null || license_img.equals("")) {
            showToast("请选择营业执照扫描件");
            return;
        }
        if (idcard_front_img == null || idcard_front_img.equals("")) {
            showToast("请选择身份证正面扫描件");
            return;
        }
        if (idcard_back_img == null || idcard_back_img.equals("")) {
            showToast("请选择身份证反面扫描件");
            return;
        }

        if (idcard_front_with_hand_img == null || idcard_front_with_hand_img.equals("")) {
            showToast("请选择手持身份证正面扫描件");
            return;
        }
        if (idcard_back_with_hand_img == null || idcard_back_with_hand_img.equals("")) {
            showToast("请选择手持身份证反面扫描件");
            return;
        }

        if (store_head_img == null || store_head_img.equals("")) {
            showToast("请选择门头照片");
            return;
        }

        if (provinceId == null || provinceId.equals("")) {
            showToast("请选择省市区");
            return;
        }

        // The second tile is checked before the first. Both checks share one message, so the user
        // sees the same toast whichever photo is missing.
        if (store_inner_img1 == null || store_inner_img1.equals("")) {
            showToast("请选择门店内部照片");
            return;
        }
        if (store_inner_img0 == null || store_inner_img0.equals("")) {
            showToast("请选择门店内部照片");
            return;
        }
        // The list order fixes the upload order: the first tile's photo goes first, then the
        // second's.
        List<String> paths = new ArrayList<>();
        paths.add(store_inner_img0);
        paths.add(store_inner_img1);
        LogUtils.e(TAG, "paths.seee:" + paths.size());
        // The invitation code is passed as an empty string, as in edit().
        post(companyName, storeName, store_type, storePhone, "", businessTime, storeIntro,
                provinceId, cityId, districtId, addrDetail, state_code, realName,
                license_img, idcard_front_img, idcard_back_img, idcard_front_with_hand_img,
                idcard_back_with_hand_img, store_head_img, paths);
    }

    /**
     * 提交申请请求
     */
    private void post(String company_name, String store_name, String store_type, String store_phone, String invitation_code,
                      String store_business_hour, String store_intro, String provinceId, String cityId, String districtId,
                      String addrDetail, String state_code, String realName, String licenseImg, String idcardFrontImg,
                      String idcardBackImg, String idcardFrontWithHandImg, String idcardBackWithHandImg,
                      String storeHeadImg, List<String> listImg) {

        // Dismissed in both callbacks below, the same as in edit().
        LoadDialog.showLoad(mContext);
        HttpUtils httpUtils = HttpUtils.getInsance().post(mContext, WebUrl.applyStore)
                .addParam("company_name", company_name)
                .addParam("store_name", store_name)
                .addParam("store_type", store_type)
                .addParam("tel", store_phone)
                .addParam("hours", store_business_hour)
                .addParam("desc", store_intro)
                .addParam("province", provinceId)
                .addParam("city", cityId)
                .addParam("district", districtId)
                .addParam("address", addrDetail)
                .addParam("true_name", realName)
                .addParam("license_number", state_code);
        // The authorization image is attached only when one was picked, so it is optional for new
        // applications as well.
        if (attorney_img != null && !attorney_img.equals("")) {
            httpUtils.addFile("mandate_img", attorney_img);
        }
        // Attached without checks, because postPre has already made sure each of these paths is
        // non-empty.
        httpUtils.addFile("license_img", licenseImg);
        httpUtils.addFile("idcard_front_img", idcardFrontImg);
        httpUtils.addFile("idcard_back_img", idcardBackImg);
        httpUtils.addFile("hand_idcard_front_img", idcardFrontWithHandImg);
        httpUtils.addFile("hand_idcard_back_img", idcardBackWithHandImg);
        httpUtils.addFile("store_head_img", storeHeadImg);
        // Both inner photos are sent under the "[]" key as a form array, always two entries on
        // this path.
        httpUtils.addFiles("store_inner_img[]", listImg);//注意key带的 "[]" ,模拟数组形式
        // Same response handling as in edit(): success shows the text and finishes, any other
        // result toasts the server's msg.
        httpUtils.excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        Gson gson = new Gson();
                        GeneralResultBean baseBean = gson.fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == baseBean.getResult()) {
                            showToast(R.string.submit_success);
                            finish();
                        } else {
                            showToast(baseBean.getMsg());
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

    /**
     * 显示选择填写地址的Pop
     */
    private void showPop() {
        // The picker needs a non-empty address list. If getArea failed or has not answered yet,
        // the user gets a toast asking them to go back and enter again.
        if (areaBean == null || areaBean.getData() == null || areaBean.getData().getAddressList() == null ||
                areaBean.getData().getAddressList().size() == 0) {
            showToast(getString(R.string.please_return_and_enter_again));
            return;
        }
        // The picker takes three parallel lists. cityBeen.get(i) is province i's city list, and
        // districtBeen.get(i).get(j) is the district list of city j in province i.
        List<AreaBean.DataBean.AddressListBean> provinceBeen = areaBean.getData().getAddressList();
        List<List<AreaBean.DataBean.AddressListBean.SubBeanX>> cityBeen = new ArrayList<>();
        List<List<List<AreaBean.DataBean.AddressListBean.SubBeanX.SubBean>>> districtBeen = new
                ArrayList<>();
        // For example, with two provinces where the first has three cities, cityBeen gets two
        // entries, and districtBeen.get(0) holds three district lists. Every province and city
        // must have a non-null sub list, because size() and get() are called on it.
        for (int i = 0; i < provinceBeen.size(); i++) {//遍历省份
            cityBeen.add(provinceBeen.get(i).getSub());
            List<List<AreaBean.DataBean.AddressListBean.SubBeanX.SubBean>> districtList = new ArrayList<>();
            for (int j = 0; j < provinceBeen.get(i).getSub().size(); j++) {//遍历该省份的所有城市
                districtList.add(provinceBeen.get(i).getSub().get(j).getSub());
            }
            districtBeen.add(districtList);
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView
                .OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Indices from the picker go back into the same lists: options1=1, option2=0,
                // options3=4 gives provinceBeen[1], cityBeen[1][0] and districtBeen[1][0][4].
                // Their short codes become the ids that are submitted.
                provinceId = provinceBeen.get(options1).getShort_code();
                cityId = cityBeen.get(options1).get(option2).getShort_code();
                districtId = districtBeen.get(options1).get(option2).get(options3).getShort_code();
                // Only the district's full_name is displayed; the district's full name is the only
                // text placed in the field.
                tv_store_addr.setText(areaBean.getData().getAddressList().get(options1).getSub()
                        .get(option2).getSub().get(options3).getFull_name());
            }
        }).setTitleText("选择地址")
                .setDividerColor(Color.GRAY)
                .setTextColorOut(ContextCompat.getColor(mContext, R.color.black_txt_1))
                .setTextColorCenter(ContextCompat.getColor(mContext, R.color.red_txt))
                .setContentTextSize(16)
                .build();

        // Passing all three lists makes the picker linked, so the city and district columns follow
        // the selected province.
        pvOptions.setPicker(provinceBeen, cityBeen, districtBeen);//三级选择器
        BaseUtils.closeSoftInput(mContext);
        pvOptions.show();

    }

    private void setLoadData(GetInvestInfoBean.DataBean dataInfo) {
        // Only statuses -2 and -1 with a non-null apply_info continue and set isEdit. Any other
        // status, or missing apply_info, returns with isEdit false and the form left empty.
        if (dataInfo.getApply_status() == -2 || dataInfo.getApply_status() == -1) {
            if (dataInfo.getApply_info() != null) {
                isEdit = true;
            } else {
                isEdit = false;
                return;
            }
        } else {
            isEdit = false;
            return;
        }

        // Copies the stored text fields into the form so the user only has to change what was
        // rejected.
        et_company_name.setText(dataInfo.getApply_info().getCompany_name());
        et_store_name.setText(dataInfo.getApply_info().getStore_name());
        et_store_phone.setText(dataInfo.getApply_info().getTel());
        et_business_hour.setText(dataInfo.getApply_info().getHours());
        et_intro.setText(dataInfo.getApply_info().getDesc());
        // The region codes are copied as strings so edit() passes its provinceId check without the
        // picker being reopened.
        provinceId = String.valueOf(dataInfo.getApply_info().getProvince());
        cityId = String.valueOf(dataInfo.getApply_info().getCity());
        districtId = String.valueOf(dataInfo.getApply_info().getDistrict());
        tv_store_addr.setText(String.format("%s %s %s",
                dataInfo.getApply_info().getProvince_name(),
                dataInfo.getApply_info().getCity_name(),
                dataInfo.getApply_info().getDistrict_name()));
        et_addr_detail.setText(dataInfo.getApply_info().getAddress());
        et_store_code.setText(dataInfo.getApply_info().getLicense_number());
        et_real_name.setText(dataInfo.getApply_info().getTrue_name());

        // Images are only displayed. The path fields stay null, so edit() uploads only the images
        // the user replaces.
        ImgLoadUtils.loadGoodsCover(mContext, dataInfo.getApply_info().getLicense_img(), img_business_license);
        // The authorization image is loaded only when present. The ID and store images are read
        // without null checks, and the first inner photo uses get(0), so at least one must exist.
        if (!(dataInfo.getApply_info().getMandate_img() == null || dataInfo.getApply_info().getMandate_img().equals(""))) {
            ImgLoadUtils.loadGoodsCover(mContext, dataInfo.getApply_info().getMandate_img(), img_attorney);
        }

        ImgLoadUtils.loadGoodsCover(mContext, dataInfo.getApply_info().getIdcard_img().getF(), img_id_card_front);

        ImgLoadUtils.loadGoodsCover(mContext, dataInfo.getApply_info().getIdcard_img().getB(), img_id_card_back);

        ImgLoadUtils.loadGoodsCover(mContext, dataInfo.getApply_info().getIdcard_img().getSf(), img_id_card_front_with_hand);

        ImgLoadUtils.loadGoodsCover(mContext, dataInfo.getApply_info().getIdcard_img().getSb(), img_id_card_back_with_hand);

        ImgLoadUtils.loadGoodsCover(mContext, dataInfo.getApply_info().getStore_img().getH(), img_store_header);

        ImgLoadUtils.loadGoodsCover(mContext, dataInfo.getApply_info().getStore_img().getI().get(0), img_store_inside_0);

        // The second inner photo is shown only if the server returned more than one.
        if (dataInfo.getApply_info().getStore_img().getI().size() > 1) {
            ImgLoadUtils.loadGoodsCover(mContext, dataInfo.getApply_info().getStore_img().getI().get(1), img_store_inside_1);
        }

        // Disables every text field and image tile first, and the status branches below decide the
        // final state.
        et_company_name.setEnabled(false);
        et_store_name.setEnabled(false);
        et_store_phone.setEnabled(false);
        et_business_hour.setEnabled(false);
        et_intro.setEnabled(false);
        tv_store_addr.setEnabled(false);
        et_addr_detail.setEnabled(false);
        et_store_code.setEnabled(false);
        img_business_license.setEnabled(false);
        et_real_name.setEnabled(false);
        img_id_card_front.setEnabled(false);
        img_id_card_back.setEnabled(false);
        img_id_card_front_with_hand.setEnabled(false);
        img_id_card_back_with_hand.setEnabled(false);
        img_store_header.setEnabled(false);
        img_store_inside_0.setEnabled(false);
        img_store_inside_1.setEnabled(false);

        // Status 0 disables the button with the reviewing text, and status 1 hides it. Any other
        // status re-enables every field and tile disabled above so the applicant can revise.
        if (dataInfo.getApply_status() == 0) {//审核中
            btn_submit.setEnabled(false);
            btn_submit.setText(R.string.examing_txt);
        } else if (dataInfo.getApply_status() == 1) {//审核通过
            btn_submit.setVisibility(View.GONE);
        } else {//审核失败-开启修改信息
            et_company_name.setEnabled(true);
            et_store_name.setEnabled(true);
            et_store_phone.setEnabled(true);
            et_business_hour.setEnabled(true);
            et_intro.setEnabled(true);
            tv_store_addr.setEnabled(true);
            et_addr_detail.setEnabled(true);
            et_store_code.setEnabled(true);
            img_business_license.setEnabled(true);
            et_real_name.setEnabled(true);
            img_id_card_front.setEnabled(true);
            img_id_card_back.setEnabled(true);
            img_id_card_front_with_hand.setEnabled(true);
            img_id_card_back_with_hand.setEnabled(true);
            img_store_header.setEnabled(true);
            img_store_inside_0.setEnabled(true);
            img_store_inside_1.setEnabled(true);
        }


    }

    /**
     * 把网络图片保存到本地,取得本地路径
     */
    private String save(String imgUrl) {
        // The file name combines a random number from 0 to 999 with the current millisecond time.
        // This gives a name such as "invest_42" followed by the millis and ".png", so two saves in
        // the same millisecond will probably not collide.
        Random rd = new Random();
        final String path = SDUtils.rootPath() + File.separator + "invest_" + rd.nextInt(1000)
                + System.currentTimeMillis() + ".png";
        // Returns an empty string at once for any URL that does not start with "http", and nothing
        // is downloaded.
        if (!imgUrl.startsWith("http")) {
            return "";
        }
        // Glide loads the image asynchronously, and the bitmap is written on a new thread so file
        // I/O stays off the thread that delivers onResourceReady. The path is returned before the
        // file exists, so callers cannot assume it has been written yet.
        Glide.with(mContext).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            File file = new File(path);
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            // Compresses as JPEG at quality 100 into the path built above.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (Exception e) {
                            // Write failures are only printed; the caller still holds the returned
                            // path, even though no file may exist there.
                            e.printStackTrace();
                        }
                    }
                }.start();

            }
        });
        return path;
    }


    /**
     * 获取地区
     */
    private void getArea() {
        // Fetches the region tree with a GET, showing the loading dialog until either callback
        // runs.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getReginData)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getArea-body：" + response.body());
                        Gson gson = new Gson();
                        // areaBean is assigned even when the result is not a success, which is why
                        // showPop checks data and the address list before using it.
                        areaBean = gson.fromJson(response.body(), AreaBean.class);
                        if (WebUrl.SUCCESS == areaBean.getResult()) {
                            // Only a successful response is stored in the global cache, which
                            // initView checks before fetching again.
                            Constants.areaBean = areaBean;
                        } else {
                            showToast(areaBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network error areaBean stays as it was, usually null, so showPop
                        // keeps refusing until the screen is entered again.
                        showToast(getString(R.string.net_error));
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });

    }
}
