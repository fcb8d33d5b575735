/*
 * Collects a service-provider application: four text fields and eight image slots, each slot
 * filled from the camera or the gallery and previewed in place. Tapping an image stores that
 * slot's request code in requestCodeTemp and opens a chooser popup. The popup's choice sets
 * isCamera, and for the camera also tempPath, then launches a picker; onActivityResult reads those
 * three values to decide which path field to fill. On start, getApplyStoreInfo fetches any earlier
 * application; setLoadData fills the form, copies server images to local files through save, and
 * locks or unlocks inputs by status. The submit button runs postPre, which checks the inputs in a
 * fixed order.
 */
package com.lorlevel.zedaoapp.ui.partner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.utils.BaseUtils;
import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.SDUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GetInvestInfoBean;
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
 * The activity's view and field state lives only in its instance fields. Picker results are
 * matched back to a slot only through the request code returned to onActivityResult.
 */
public class ServiceProviderApplyActivity extends BaseActivity {


    /**
     * Tapping this text shows a fixed long toast.
     */
    private TextView tv_tip_remain;

    /**
     * setLoadData locks only the company name and credit code fields. The manager name and account
     * fields stay editable in every status.
     */
    private EditText et_company_name,  et_store_manager_name,et_store_account,et_store_code;

    /**
     * Each of these views opens the chooser popup when tapped and shows the preview of the image
     * picked for its slot.
     */
    private ImageView   img_business_license,   img_id_card_front,img_id_card_back,
            img_store_header,img_store_inside_0,img_store_inside_1,
            img_id_card_front_with_hand,
            img_id_card_back_with_hand;

    private Button btn_submit;

    /**
     * Read from the launching Intent, and 0 when the extra is absent.
     */
    private int type = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_provider_apply;
    }

    @Override
    protected void initValue() {
        // A missing "type" extra gives 0 rather than an error.
        type = getIntent().getIntExtra("type",0);
        // addListener dereferences popSelectImg, so this must run before initView wires the
        // listeners.
        popSelectImg = new PopSelectImg(mContext);
    }

    private PopSelectImg popSelectImg;
    /**
     * Binds every view before addListener and getApplyStoreInfo touch them. Running these in any
     * other order would dereference null views.
     */
    @Override
    protected void initView() {
        initTitle("服务商申请");
        tv_tip_remain = $(R.id.tv_tip_remain);
        et_company_name = $(R.id.et_company_name);
        et_store_manager_name = $(R.id.et_store_manager_name);
        et_store_account = $(R.id.et_store_account);
        et_store_code = $(R.id.et_store_code);
        img_business_license=$(R.id.img_business_license);
        img_id_card_front=$(R.id.img_id_card_front);
        img_id_card_back=$(R.id.img_id_card_back);
        img_id_card_front_with_hand=$(R.id.img_id_card_front_with_hand);
        img_id_card_back_with_hand=$(R.id.img_id_card_back_with_hand);

        img_store_header = $(R.id.img_store_header);
        img_store_inside_0 = $(R.id.img_store_inside_0);
        img_store_inside_1 = $(R.id.img_store_inside_1);
        btn_submit = $(R.id.btn_submit);
        addListener();
        getApplyStoreInfo();
    }

    /**
     * The popup callbacks read requestCodeTemp at the moment of choice, so a result is routed to
     * whichever image was tapped last.
     */
    private void addListener() {
        popSelectImg.setOnItemClickListener(new PopSelectImg.OnItemClickListener() {
            @Override
            public void onItem0Click() {
                // isCamera is set before launching because onActivityResult uses it to choose
                // between tempPath and the returned Intent's Uri.
                isCamera = true;
                cameraPic(requestCodeTemp);
            }

            @Override
            public void onItem1Click() {
                isCamera = false;
                pickImg(requestCodeTemp);
            }

            // Cancelling leaves requestCodeTemp and the stored image paths unchanged.
            @Override
            public void onCancelClick() {

            }
        });

        tv_tip_remain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLToast("xxxx");
            }
        });




        // Each image listener follows the same three steps: record its slot's request code, close
        // the soft keyboard, then show the popup anchored to the window's decor view.
        img_business_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCodeTemp = TO_PICK_LICENSE;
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
        // The first interior image uses TO_PICK_STORE_INSIDE_1, and its result fills
        // store_inner_img0.
        img_store_inside_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCodeTemp = TO_PICK_STORE_INSIDE_1;
                BaseUtils.closeSoftInput(mContext);
                popSelectImg.show(getWindow().getDecorView());
            }
        });
        // The second interior image uses TO_PICK_STORE_INSIDE_2, and its result fills
        // store_inner_img1.
        img_store_inside_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCodeTemp = TO_PICK_STORE_INSIDE_2;
                BaseUtils.closeSoftInput(mContext);
                popSelectImg.show(getWindow().getDecorView());
            }
        });
        // Submission only runs the checks in postPre.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postPre();
            }
        });
    }

    /**
     * The codes are consecutive from 0x1001 (4097) to 0x1008 (4104). Because they are distinct,
     * the switch in onActivityResult can tell every slot apart.
     */
    private final int TO_PICK_LICENSE = 0x1001;
    private final int TO_PICK_ID_CARD_FRONT= TO_PICK_LICENSE+1;
    private final int TO_PICK_ID_CARD_BACK = TO_PICK_LICENSE+2;
    private final int TO_PICK_STORE_HEADER = TO_PICK_LICENSE+3;
    private final int TO_PICK_STORE_INSIDE_1= TO_PICK_LICENSE+4;
    private final int TO_PICK_STORE_INSIDE_2= TO_PICK_LICENSE+5;
    private final int TO_PICK_ID_CARD_FRONT_WITH_HAND= TO_PICK_LICENSE+6;
    private final int TO_PICK_ID_CARD_BACK_WITH_HAND= TO_PICK_LICENSE+7;

    /**
     * Holds 0 until an image is tapped, and no case in onActivityResult matches 0.
     */
    private int requestCodeTemp = 0;
    private boolean isCamera = false;
    /**
     * The camera result Intent does not carry the output path, so the path is kept here between
     * cameraPic and onActivityResult. A later camera launch replaces it.
     */
    private String tempPath;
    /**
     * Creates the root folder if it is missing; mkdir makes only the last level. It then names the
     * output rootPath/<current millis>.png and passes it as EXTRA_OUTPUT, so the camera writes the
     * full image to that file.
     */
    private void cameraPic(int req){
        String rootPath  = SDUtils.rootPath();
        File file = new File(rootPath);
        if (!file.exists()){
            file.mkdir();
        }
        tempPath = rootPath+File.separator+System.currentTimeMillis()+".png";
        Uri imageUri = Uri.fromFile(new File(tempPath));
        Intent intentImg = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentImg.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        startActivityForResult(intentImg, req);
    }

    private void pickImg(int req){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, req);
    }

    /**
     * All eight cases follow one pattern. Any result code other than RESULT_CANCELED counts as
     * success. Camera results take tempPath as is. Gallery results turn the returned Uri into a
     * file path, and a null Uri ends the method with nothing changed. An unknown request code
     * matches no case and does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case TO_PICK_LICENSE:
                LogUtils.e(TAG,"TO_PICK_LICENSE");
                LogUtils.e(TAG,"resultCode:"+resultCode);
                // RESULT_CANCELED skips the update, so a slot keeps its earlier image when the
                // user backs out.
                if(resultCode != Activity.RESULT_CANCELED){
                    LogUtils.e(TAG,"!---RESULT_CANCELED");
                if (isCamera){
                    license_img = tempPath;
                    LogUtils.e(TAG,license_img);
                    ImgLoadUtils.loadGoodsCover(mContext, license_img, img_business_license);
                } else {
                    // The Uri is only read in the gallery branch, since the camera writes to
                    // EXTRA_OUTPUT instead.
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // BaseUtils.getRealPath turns the content Uri into the file path stored for
                    // submission. The preview is then loaded from that same path.
                    license_img = BaseUtils.getRealPath(mContext, uri);
                    ImgLoadUtils.loadGoodsCover(mContext, license_img, img_business_license);
                }}
                break;
            case TO_PICK_ID_CARD_FRONT:
                if(resultCode != Activity.RESULT_CANCELED){
                if (isCamera){
                    idcard_front_img = tempPath;
                    ImgLoadUtils.loadGoodsCover(mContext, idcard_front_img, img_id_card_front);
                } else {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    idcard_front_img = BaseUtils.getRealPath(mContext, uri);
                    ImgLoadUtils.loadGoodsCover(mContext, idcard_front_img, img_id_card_front);
                }}
                break;
            case TO_PICK_ID_CARD_BACK:
                if(resultCode != Activity.RESULT_CANCELED){
                if (isCamera){
                    idcard_back_img = tempPath;
                    ImgLoadUtils.loadGoodsCover(mContext, idcard_back_img, img_id_card_back);
                } else {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    idcard_back_img = BaseUtils.getRealPath(mContext, uri);
                    ImgLoadUtils.loadGoodsCover(mContext, idcard_back_img, img_id_card_back);
                }}
                break;
            case TO_PICK_STORE_HEADER:
                if(resultCode != Activity.RESULT_CANCELED){
                if (isCamera){
                    store_head_img = tempPath;
                    ImgLoadUtils.loadGoodsCover(mContext, store_head_img, img_store_header);
                } else {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    store_head_img = BaseUtils.getRealPath(mContext, uri);
                    ImgLoadUtils.loadGoodsCover(mContext, store_head_img, img_store_header);
                }}
                break;
            case TO_PICK_STORE_INSIDE_1:
                if(resultCode != Activity.RESULT_CANCELED){
                if (isCamera){
                    store_inner_img0 = tempPath;
                    ImgLoadUtils.loadGoodsCover(mContext, store_inner_img0, img_store_inside_0);
                } else {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    store_inner_img0 = BaseUtils.getRealPath(mContext, uri);
                    ImgLoadUtils.loadGoodsCover(mContext, store_inner_img0, img_store_inside_0);
                }}
                break;
            case TO_PICK_STORE_INSIDE_2:
                if(resultCode != Activity.RESULT_CANCELED){
                if (isCamera){
                    store_inner_img1 = tempPath;
                    ImgLoadUtils.loadGoodsCover(mContext, store_inner_img1, img_store_inside_1);
                } else {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    store_inner_img1 = BaseUtils.getRealPath(mContext, uri);
                    ImgLoadUtils.loadGoodsCover(mContext, store_inner_img1, img_store_inside_1);
                }}
                break;
            // The two hand-held ID slots store their paths here too, but postPre does not check
            // them.
            case TO_PICK_ID_CARD_FRONT_WITH_HAND:
                if(resultCode != Activity.RESULT_CANCELED){
                    if (isCamera){
                        idcard_front_with_hand_img = tempPath;
                        ImgLoadUtils.loadGoodsCover(mContext, idcard_front_with_hand_img, img_id_card_front_with_hand);
                    } else {
                        Uri uri = data.getData();
                        if (uri == null) {
                            return;
                        }
                        idcard_front_with_hand_img = BaseUtils.getRealPath(mContext, uri);
                        ImgLoadUtils.loadGoodsCover(mContext, idcard_front_with_hand_img, img_id_card_front_with_hand);
                    }}
                break;
            case TO_PICK_ID_CARD_BACK_WITH_HAND:
                if(resultCode != Activity.RESULT_CANCELED){
                    if (isCamera){
                        idcard_back_with_hand_img = tempPath;
                        ImgLoadUtils.loadGoodsCover(mContext, idcard_back_with_hand_img, img_id_card_back_with_hand);
                    } else {
                        Uri uri = data.getData();
                        if (uri == null) {
                            return;
                        }
                        idcard_back_with_hand_img = BaseUtils.getRealPath(mContext, uri);
                        ImgLoadUtils.loadGoodsCover(mContext, idcard_back_with_hand_img, img_id_card_back_with_hand);
                    }}
                break;
        }
    }

    /**
     * These fields hold local file paths of the chosen images. They are null until a picker result
     * arrives or setLoadData restores them, and "" when save could not map a value. postPre treats
     * null and "" alike as missing.
     */
    private String license_img;
    private String idcard_front_img;
    private String idcard_back_img;
    private String store_type = "3";
    private String store_head_img;
    private String store_inner_img0;
    private String store_inner_img1;
    private String idcard_front_with_hand_img;
    private String idcard_back_with_hand_img;
    /**
     * Checks run in this order: company name, credit code, manager name, account, license, ID
     * front, ID back, store front, second interior image, first interior image. The first failure
     * shows its toast and returns. A whitespace-only text such as " " passes, because only an
     * exact "" is rejected.
     */
    private void postPre() {
        String name = et_company_name.getText().toString();
        if (name == null || name.equals("")) {
            showToast("请输入企业名称");
            return;
        }
        String storeNo = et_store_code.getText().toString();
        if (storeNo == null || storeNo.equals("")) {
            showToast("请输入社会信用代码");
            return;
        }

        String manager_name = et_store_manager_name.getText().toString();
        if (manager_name == null || manager_name.equals("")) {
            showToast("请输入负责人姓名");
            return;
        }


        String store_account = et_store_account.getText().toString();
        if (store_account == null || store_account.equals("")) {
            showToast("请输入门店账号");
            return;
        }

        if (license_img == null || license_img.equals("")){showToast("请选择营业执照扫描件");return;}

        if (idcard_front_img == null || idcard_front_img.equals("")){showToast("请选择身份证正面扫描件");return;}

        if (idcard_back_img == null || idcard_back_img.equals("")){showToast("请选择身份证反面扫描件");return;}

        if (store_head_img == null || store_head_img.equals("")){showToast("请选择门头照片");return;}

        // The second interior slot is checked before the first. Both use the same message, so the
        // toast does not say which one is missing.
        if (store_inner_img1 == null || store_inner_img1.equals("")){showToast("请选择门店内部照片");return;}

        if (store_inner_img0 == null || store_inner_img0.equals("")){showToast("请选择门店内部照片");return;}

        // The list holds the two interior paths in slot order, [store_inner_img0,
        // store_inner_img1], so the logged size is 2.
        List<String> paths = new ArrayList<>();
        paths.add(store_inner_img0);
        paths.add(store_inner_img1);
        LogUtils.e(TAG,"paths.seee:"+paths.size());
    }

    private void post(String company_name,
                      String manager_name,
                      String manager_tel,
                      String service_tel,
                      String store_name,
                      String store_desc,
                      String address,
                      String province,
                      String city,
                      String area,
                      String latitude,
                      String longitude,
                      String store_type,
                      String user_id,
                      String user_name,
                      String ffCode,
                      List<String> paths){

    }
    /**
     * Shows a loading dialog and sends a GET to WebUrl.getApplyStoreInfo. Both callbacks dismiss
     * the dialog, so it does not stay open after either outcome.
     */
    private void getApplyStoreInfo() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getApplyStoreInfo)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> body) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getApplyStoreInfo-body：" + body.body());
                        // The JSON body is parsed into GetInvestInfoBean. Only a result equal to
                        // WebUrl.SUCCESS reaches setLoadData; any other result shows the server's
                        // msg.
                        GetInvestInfoBean myStoreBean = new Gson().fromJson(body.body(), GetInvestInfoBean.class);
                        if (WebUrl.SUCCESS == myStoreBean.getResult()) {
                            setLoadData(myStoreBean.getData());
                        } else {
                            showToast(myStoreBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure shows the generic error string and leaves the form
                        // empty and editable.
                        showToast(getString(R.string.net_error));
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * Acts only for status 0, 1 or -1 with a non-null apply_info. Any other status, or missing
     * info, leaves the form untouched. It fills the text fields, previews the server images, and
     * stores local copies made by save, so postPre's image checks pass without picking again. It
     * then locks the inputs and adjusts by status: 0 disables submit with the examining text, 1
     * hides submit, and -1 re-enables everything it locked.
     */
    private void setLoadData(GetInvestInfoBean.DataBean data) {
        if (data.getApply_status()==0||data.getApply_status()==1||data.getApply_status()==-1){
            if (data.getApply_info()!=null){

                et_company_name.setText(data.getApply_info().getCompany_name());
                et_store_code.setText(data.getApply_info().getLicense_number());
                ImgLoadUtils.loadGoodsCover(mContext, data.getApply_info().getLicense_img(), img_business_license);

                // save returns its path at once while the file is written later in the background.
                // The field can therefore name a file that does not yet exist.
                license_img=save(data.getApply_info().getLicense_img());
                idcard_front_img=save(data.getApply_info().getIdcard_img().getF());
                idcard_back_img=save(data.getApply_info().getIdcard_img().getB());
                store_head_img=save(data.getApply_info().getStore_img().getH());
                // get(0) needs at least one interior image, while the second is read only when the
                // list has more than one entry.
                store_inner_img0=save(data.getApply_info().getStore_img().getI().get(0));
                if (data.getApply_info().getStore_img().getI().size()>1){
                    store_inner_img1=save(data.getApply_info().getStore_img().getI().get(1));
                }

                ImgLoadUtils.loadGoodsCover(mContext, data.getApply_info().getIdcard_img().getF(), img_id_card_front);
                ImgLoadUtils.loadGoodsCover(mContext, data.getApply_info().getIdcard_img().getB(), img_id_card_back);
                ImgLoadUtils.loadGoodsCover(mContext, data.getApply_info().getStore_img().getH(), img_store_header);
                ImgLoadUtils.loadGoodsCover(mContext, data.getApply_info().getStore_img().getI().get(0), img_store_inside_0);
                if (data.getApply_info().getStore_img().getI().size()>1){
                    store_inner_img1=save(data.getApply_info().getStore_img().getI().get(1));
                    ImgLoadUtils.loadGoodsCover(mContext, data.getApply_info().getStore_img().getI().get(1), img_store_inside_1);
                }

                // The hand-held ID images, manager name and account are not in this lock list, so
                // they stay editable in every status.
                et_company_name.setEnabled(false);
                et_store_code.setEnabled(false);
                img_business_license.setEnabled(false);
                img_id_card_front.setEnabled(false);
                img_id_card_back.setEnabled(false);
                img_store_header.setEnabled(false);
                img_store_inside_0.setEnabled(false);
                img_store_inside_1.setEnabled(false);

                // For status 0 the button stays visible but disabled, showing the examining text.
                if (data.getApply_status()==0){
                    btn_submit.setEnabled(false);
                    btn_submit.setText(R.string.examing_txt);
                } else if (data.getApply_status()==1){
                    btn_submit.setVisibility(View.GONE);
                }else {
                    et_company_name.setEnabled(true);
                    et_store_code.setEnabled(true);
                    img_business_license.setEnabled(true);
                    img_id_card_front.setEnabled(true);
                    img_id_card_back.setEnabled(true);
                    img_store_header.setEnabled(true);
                    img_store_inside_0.setEnabled(true);
                    img_store_inside_1.setEnabled(true);
                }

            }

        }

    }

    /**
     * Only values starting with "http" are downloaded; any other value returns "". The target name
     * is rootPath/invest_<0..999><millis>.png, so with a random 42 and millis 1234 it becomes
     * invest_421234.png. The random prefix makes a clash between two calls in the same millisecond
     * less likely. The path is returned before Glide has loaded anything.
     */
    private String save(String value){
        Random ra = new Random();
        String pathStr = SDUtils.rootPath()+File.separator+"invest_"+ra.nextInt(1000)+System.currentTimeMillis()+".png";
        if (value.startsWith("http")) {
            // Glide loads the URL as a Bitmap and hands it to onResourceReady when the decode
            // finishes.
            Glide.with(mContext).load(value).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
                    // A new thread keeps the JPEG compression and disk write off the thread that
                    // delivers the Glide callback.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                File file = new File(pathStr);
                                FileOutputStream outStream = new FileOutputStream(file);
                                // Quality 100 is the highest setting for JPEG compression.
                                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                outStream.flush();
                                outStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }.start();
                }

                });
        } else {
            // A non-URL value yields "", which postPre treats as missing, so the user must pick
            // that slot again before submitting.
            return "";
        }
        return pathStr;
    }
}
