/*
 * Shows the result of a partner, agent or service application and leads the user to the matching
 * next step. initValue reads the "type" extra and the serialized DataBean from the intent.
 * initView binds the views and then setData picks one panel by apply_status and type, before
 * addListener wires up the controls. Online fees go through postStoreOrder to OrderPayActivity,
 * and the result comes back under TO_PAY. The bank-transfer path instead collects a proof image
 * from the camera or gallery through PopSelectImg; requestCodeTemp, isCamera and tempPath carry
 * state from the picker to onActivityResult, which fills proof_img for serviceSubmit to upload.
 */
package com.lorlevel.zedaoapp.ui.partner;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.BaseUtils;
import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.SDUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.PayGiftAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.AfterOrderResultBean;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.GetInvestInfoBean;
import com.lorlevel.zedaoapp.ui.GeneralWebActivity;
import com.lorlevel.zedaoapp.ui.order.OrderPayActivity;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.PopSelectImg;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExamResultActivity extends BaseActivity {

    private ImageView img_x;
    private TextView tv_examing_remain;
    private TextView tv_ok_examing;

    private ImageView img_x_fail;
    private TextView tv_fail_reason;
    private TextView tv_resubmit;
    //加盟费
    private TextView tv_initial_remain;
    private TextView tv_partner_initial_agreement;
    private CheckBox cb_agree_partner_initial;
    private TextView tv_initial_amount;
    private TextView tv_pay_initial;
    //  经纪人
    private TextView tv_security_remain;

    private TextView tv_agent_initial_agreement;
    private CheckBox cb_agree_agent_initial;

    private TextView tv_security_amount;
    private TextView tv_pay_security;
    /**
     * When apply_status is 10, this chooses the panel: 1 shows the bank transfer with proof
     * upload, 2 the online security deposit, and any other value (3 by default) the fee panel with
     * its gift list.
     */
    private int type = 3;

    private PayGiftAdapter payGiftAdapter;
    private List<GetInvestInfoBean.DataBean.StoreInfoBean.PayGiftBean> payGiftBeen;
    private RecyclerView rv_list;
    //服务商保证金
    private ScrollView slv_initial;
    private LinearLayout llt_initial;
    private LinearLayout llt_security;
    private LinearLayout llt_examing;
    private LinearLayout llt_exam_fail;
    private LinearLayout llt_service_security;
    private TextView tv_company_name;
    private TextView tv_bank_name;
    private TextView tv_card_no;
    private TextView tv_security_service_remain;
    private ImageView img_certify;
    private TextView tv_service_initial_agreement;
    private CheckBox cb_agree_service_initial;
    private TextView tv_service_submit;
    /**
     * Read in initValue; initView and setData dereference it without a null check, so the
     * launching screen must supply the "data" extra.
     */
    private GetInvestInfoBean.DataBean dataBean;

    /**
     * These flags mirror the agreement checkboxes through listeners in addListener and start
     * false, so pay and submit refuse until the matching box has been checked.
     */
    private boolean isAgreePartnerFee = false;
    private boolean isAgreeAgenrFee = false;
    private boolean isAgreeServiceFee = false;
    private PopSelectImg popSelectImg;
    /**
     * Set when img_certify is tapped and later passed to cameraPic or pickImg, so the picked image
     * returns to onActivityResult under TO_PICK_PROOF.
     */
    private int requestCodeTemp;
    private final int TO_PICK_PROOF = 0x1001;
    /**
     * Output path chosen before the camera is launched; onActivityResult reads it when isCamera is
     * true, because the camera writes to this file instead of returning a URI in the result
     * intent.
     */
    private String tempPath;
    /**
     * Records which picker option was tapped, so onActivityResult knows whether to use tempPath or
     * the URI in the returned Intent.
     */
    private boolean isCamera = false;
    /**
     * Local file path of the chosen proof image; stays null until one is picked and is checked
     * before submitting.
     */
    private String proof_img;
    private final int TO_PAY = 0x1002;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_result;
    }

    @Override
    protected void initValue() {
        // The list is created before the adapter and handed to it, so items that setData adds
        // later appear once notifyDataSetChanged is called.
        payGiftBeen = new ArrayList<>();
        // A missing "type" extra falls back to 3, the fee panel.
        type = getIntent().getIntExtra("type", 3);
        dataBean = (GetInvestInfoBean.DataBean) getIntent().getSerializableExtra("data");
        popSelectImg = new PopSelectImg(mContext);
        payGiftAdapter = new PayGiftAdapter(mContext, payGiftBeen);

    }

    @Override
    protected void initView() {

        // Status 10 gets a fee or deposit title, with type 3 choosing the fee; every other status,
        // failed or not, gets the same review title.
        if (dataBean.getApply_status() == 10) {
            if (type == 3) {
                initTitle("加盟费");
            } else {
                initTitle("保证金");
            }
        } else if (dataBean.getApply_status() == -1 || dataBean.getApply_status() == -2) {
            initTitle("审核");
        } else {
            initTitle("审核");
        }

        llt_service_security = $(R.id.llt_service_security);
        tv_security_remain = $(R.id.tv_security_remain);
        tv_company_name = $(R.id.tv_company_name);
        tv_bank_name = $(R.id.tv_bank_name);
        tv_card_no = $(R.id.tv_card_no);
        tv_security_service_remain = $(R.id.tv_security_service_remain);
        img_certify = $(R.id.img_certify);
        cb_agree_service_initial = $(R.id.cb_agree_service_initial);
        tv_service_initial_agreement = $(R.id.tv_service_initial_agreement);
        tv_service_submit = $(R.id.tv_service_submit);

        slv_initial = $(R.id.slv_initial);
        llt_security = $(R.id.llt_security);
        tv_security_amount = $(R.id.tv_security_amount);
        tv_pay_security = $(R.id.tv_pay_security);
        cb_agree_partner_initial = $(R.id.cb_agree_partner_initial);
        tv_partner_initial_agreement = $(R.id.tv_partner_initial_agreement);
        llt_initial = $(R.id.llt_initial);
        tv_initial_remain = $(R.id.tv_initial_remain);
        tv_initial_amount = $(R.id.tv_initial_amount);
        tv_pay_initial = $(R.id.tv_pay_initial);
        cb_agree_agent_initial = $(R.id.cb_agree_agent_initial);
        tv_agent_initial_agreement = $(R.id.tv_agent_initial_agreement);
        rv_list = $(R.id.rv_list);

        llt_examing = $(R.id.llt_examing);
        tv_examing_remain = $(R.id.tv_examing_remain);
        img_x = $(R.id.img_x);
        tv_ok_examing = $(R.id.tv_ok_examing);

        llt_exam_fail = $(R.id.llt_exam_fail);
        tv_fail_reason = $(R.id.tv_fail_reason);
        img_x_fail = $(R.id.img_x_fail);
        tv_resubmit = $(R.id.tv_resubmit);

        // setData changes the visibility of every panel, so it must run only after all the views
        // above are bound.
        setData();
        addListener();
    }


    private void setData() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(payGiftAdapter);
        // Each branch sets all five panels explicitly, so exactly one is visible whatever the
        // layout defaults are.
        if (dataBean.getApply_status() == 10) {
            if (type == 1) {
                // With pay_status 1, the examining panel is shown with a proof-under-review
                // message instead of the transfer form.
                if (dataBean.getStore_info().getPay_status() == 1) {
                    llt_examing.setVisibility(View.VISIBLE);
                    llt_service_security.setVisibility(View.GONE);
                    llt_security.setVisibility(View.GONE);
                    slv_initial.setVisibility(View.GONE);
                    llt_exam_fail.setVisibility(View.GONE);
                    tv_examing_remain.setText("您的付款凭证正在审核中");
                } else {
                    llt_service_security.setVisibility(View.VISIBLE);
                    llt_examing.setVisibility(View.GONE);
                    llt_security.setVisibility(View.GONE);
                    slv_initial.setVisibility(View.GONE);
                    llt_exam_fail.setVisibility(View.GONE);
                    String money = NumFormatUtils.formatPriceNOUnit(dataBean.getStore_info().getPay_amount());
                    String temp_s = "请对公转账支付" + money + "元保证金，即可开通服务商账号";
                    SpannableString spannableString = new SpannableString(temp_s);
                    // The text before the amount is seven characters long, so the span from 7 to 7
                    // + money.length() colours only the amount; for example, money "5000.00" gives
                    // the range 7 to 14.
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red_txt)), 7, 7 + money.length(), 0);
                    tv_security_service_remain.setText(spannableString);

                    tv_company_name.setText(dataBean.getStore_info().getCompany_name());
                    tv_bank_name.setText(dataBean.getStore_info().getBank_name());
                    tv_card_no.setText(dataBean.getStore_info().getTrans_sn());
                }
            } else if (type == 2) {
                llt_service_security.setVisibility(View.GONE);
                llt_examing.setVisibility(View.GONE);
                llt_security.setVisibility(View.VISIBLE);
                slv_initial.setVisibility(View.GONE);
                llt_exam_fail.setVisibility(View.GONE);
                String money = NumFormatUtils.formatPriceNOUnit(dataBean.getStore_info().getPay_amount());
                String temp_s = "请支付" + money + "元保证金即可开通合伙人账号";
                SpannableString spannableString = new SpannableString(temp_s);
                // Same colouring as the transfer text, but here the prefix is three characters, so
                // "5000.00" spans 3 to 10.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red_txt)), 3, 3 + money.length(), 0);
                tv_security_remain.setText(spannableString);
                tv_security_amount.setText(NumFormatUtils.formatPrice(dataBean.getStore_info().getPay_amount()));
            } else {
                llt_service_security.setVisibility(View.GONE);
                llt_examing.setVisibility(View.GONE);
                llt_security.setVisibility(View.GONE);
                slv_initial.setVisibility(View.VISIBLE);
                llt_exam_fail.setVisibility(View.GONE);
                // No colour span is set in this branch, so the SpannableString carries plain text.
                String temp_s = "请支付" + NumFormatUtils.formatPriceNOUnit(dataBean.getStore_info().getPay_amount()) + "元加盟费即可开通合伙人账号";
                SpannableString spannableString = new SpannableString(temp_s);
                tv_initial_remain.setText(spannableString);
                tv_initial_amount.setText(NumFormatUtils.formatPrice(dataBean.getStore_info().getPay_amount()));

                if (dataBean != null) {
                    if (dataBean.getStore_info() != null) {
                        if (dataBean.getStore_info().getPay_gift() != null) {
                            LogUtils.e(TAG, "getPay_gift");
                            // The gift list starts empty from initValue and is filled only in this
                            // branch.
                            payGiftBeen.addAll(dataBean.getStore_info().getPay_gift());
                            payGiftAdapter.notifyDataSetChanged();
                        }
                    }
                }


            }

        } else if (dataBean.getApply_status() == -1 || dataBean.getApply_status() == -2) {
            llt_service_security.setVisibility(View.GONE);
            llt_examing.setVisibility(View.GONE);
            llt_security.setVisibility(View.GONE);
            slv_initial.setVisibility(View.GONE);
            llt_exam_fail.setVisibility(View.VISIBLE);
            // Both failure statuses show the audit description taken from apply_info.
            tv_fail_reason.setText(dataBean.getApply_info().getAudit_desc());
        } else {
            // Any status other than 10, -1 or -2 shows the examining panel with whatever message
            // the layout holds, since no text is set here.
            llt_examing.setVisibility(View.VISIBLE);
            llt_service_security.setVisibility(View.GONE);
            llt_security.setVisibility(View.GONE);
            slv_initial.setVisibility(View.GONE);
            llt_exam_fail.setVisibility(View.GONE);
        }

    }

    private void addListener() {
        // The flags are read at click time instead of querying the checkboxes.
        cb_agree_partner_initial.setOnCheckedChangeListener((buttonView, isChecked) -> isAgreePartnerFee = isChecked);
        cb_agree_agent_initial.setOnCheckedChangeListener((buttonView, isChecked) -> isAgreeAgenrFee = isChecked);
        cb_agree_service_initial.setOnCheckedChangeListener((buttonView, isChecked) -> isAgreeServiceFee = isChecked);
        // Option 0 takes a photo and option 1 picks from the gallery; both reuse requestCodeTemp
        // so the result is routed the same way.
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
        // Each agreement link opens GeneralWebActivity with its own WebUrl page and the same
        // title.
        tv_partner_initial_agreement.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, GeneralWebActivity.class);
            intent.putExtra("title", "协议");
            intent.putExtra("url", WebUrl.partner_deposit);
            startActivity(intent);

        });
        tv_agent_initial_agreement.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, GeneralWebActivity.class);
            intent.putExtra("title", "协议");
            intent.putExtra("url", WebUrl.agent_deposit);
            startActivity(intent);
        });
        tv_service_initial_agreement.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, GeneralWebActivity.class);
            intent.putExtra("title", "协议");
            intent.putExtra("url", WebUrl.service_deposit);
            startActivity(intent);
        });
        // The confirm button and both close icons just finish the screen.
        tv_ok_examing.setOnClickListener(view -> finish());
        img_x_fail.setOnClickListener(view -> finish());
        img_x.setOnClickListener(view -> finish());
        tv_service_submit.setOnClickListener(view -> {
            // The agreement check comes before the proof check, so an unchecked box is reported
            // first even when no image has been picked.
            if (!isAgreeServiceFee) {
                showLToast("请阅读并同意保证金协议");
                return;
            }
            if (proof_img == null || proof_img.equals("")) {
                showLToast("请提交支付凭证");
                return;
            }
            serviceSubmit(proof_img);
        });
        // Passes type, the mandate URL and the whole dataBean to the application form, then
        // finishes so that going back does not show this outdated result.
        tv_resubmit.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, PartnerOrAgentApplyActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("attorneyImg", dataBean.getMandate_url());
            intent.putExtra("data", dataBean);
            startActivity(intent);
            finish();
        });
        tv_pay_security.setOnClickListener(view -> paySecurity());
        tv_pay_initial.setOnClickListener(view -> payInitial());
        // Stores the request code before showing the picker, because the picker callbacks read
        // requestCodeTemp and not a parameter.
        img_certify.setOnClickListener(view -> {
            requestCodeTemp = TO_PICK_PROOF;
            popSelectImg.show(getWindow().getDecorView());
        });
    }

    private void cameraPic(int requestCode) {
        // Photos are written under SDUtils.rootPath(); mkdir creates only that last directory
        // level if it is missing.
        String imgPath = SDUtils.rootPath();

        File file = new File(imgPath);

        if (!file.exists()) {
            file.mkdir();
        }
        // 创建一个以当前时间为名字的文件
        tempPath = imgPath + File.separator + System.currentTimeMillis() + ".png";

        File photoFile = new File(tempPath);
        Uri photoUri;
        if (Build.VERSION.SDK_INT >= 24) {
            photoUri = FileProvider.getUriForFile(mContext, "com.lorlevel.zedaoapp.fileprovider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 拍照后的文件uri
        it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Write and read permission on the content URI is granted to every activity that can
        // handle the capture intent, so whichever camera app runs can save into photoFile.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(it, requestCode);

    }

    private void pickImg(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case TO_PICK_PROOF:
                // 0 is RESULT_CANCELED; a cancelled pick leaves any earlier proof_img and preview
                // untouched.
                if (0 == resultCode) {
                    return;
                }
                if (isCamera) {
                    proof_img = tempPath;
                    ImgLoadUtils.loadGoodsCover(mContext, proof_img, img_certify);
                } else {
                    // The gallery returns a content URI, which getRealPath turns into the file
                    // path that serviceSubmit later uploads.
                    Uri thisUri = data.getData();
                    if (null == thisUri) {
                        return;
                    }
                    proof_img = BaseUtils.getRealPath(mContext, thisUri);
                    ImgLoadUtils.loadGoodsCover(mContext, proof_img, img_certify);
                }

                break;
            case TO_PAY:
                // Only a successful payment closes this screen; any other result leaves it open so
                // the user can try again.
                if (RESULT_OK == resultCode) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * paySecurity and payInitial differ only in the agreement flag and message; both call the same
     * postStoreOrder, which sends no amount or type from this screen.
     */
    private void paySecurity() {
        if (!isAgreeAgenrFee) {
            showLToast("请阅读并同意保证金协议");
            return;
        }
        postStoreOrder();
    }

    private void payInitial() {
        if (!isAgreePartnerFee) {
            showLToast("请阅读并同意加盟费协议");
            return;
        }
        postStoreOrder();
    }

    private void serviceSubmit(String proof_img) {
        LoadDialog.showLoad(mContext);
        // Multipart POST with the proof file attached under the "pay_voucher" field.
        HttpUtils httpUtils = HttpUtils.getInsance().post(mContext, WebUrl.submitPayVoucher);
        httpUtils.addFile("pay_voucher", proof_img);

        httpUtils.excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                // The body is parsed with Gson and its result compared with WebUrl.SUCCESS;
                // success closes the screen, and failure shows the server message and stays.
                GeneralResultBean bean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                if (WebUrl.SUCCESS == bean.getResult()) {
                    showToast("提交成功");
                    finish();
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network error only dismisses the loading dialog and logs; no message is shown
                // to the user.
                super.onError(response);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });


    }

    private void postStoreOrder() {
        LoadDialog.showLoad(mContext);
        // GET to storeOrder; on success the returned order data opens OrderPayActivity with type
        // 10 under TO_PAY, so a RESULT_OK there finishes this screen through onActivityResult.
        HttpUtils.getInsance().get(mContext, WebUrl.storeOrder).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                AfterOrderResultBean bean = new Gson().fromJson(response.body(), AfterOrderResultBean.class);
                if (WebUrl.SUCCESS == bean.getResult()) {
                    Intent intent = new Intent(mContext, OrderPayActivity.class);
                    intent.putExtra("type", 10);
                    intent.putExtra("data", bean.getData());
                    startActivityForResult(intent, TO_PAY);
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Like serviceSubmit, a failed request only hides the loading dialog and logs,
                // leaving the pay button usable again.
                super.onError(response);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });

    }


}
