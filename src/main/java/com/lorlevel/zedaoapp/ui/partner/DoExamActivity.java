/*
 * Shows a pending store application so a reviewer can approve or reject it. initValue reads the
 * list item passed in the intent under "data", and initView must run after it because it reads
 * that item's store_type and id. initView binds the views, wires the two decision buttons, then
 * fetches the full application by the item's id. On success, setLoadData fills read-only fields
 * and thumbnails and makes each image open a full-screen viewer. A decision goes through postPre,
 * which checks the reason and asks for confirmation, then post sends it and, on success, returns
 * RESULT_OK and closes the screen.
 */
package com.lorlevel.zedaoapp.ui.partner;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.RemainDialog;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.GetInvestInfoBean;
import com.lorlevel.zedaoapp.bean.UnderExamAgentBean;
import com.lorlevel.zedaoapp.ui.SingleImgScanActivity;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 审核代理商或合伙人
 */
public class DoExamActivity extends BaseActivity {

    /**
     * Applicant entry from the launching screen; its id keys both the detail fetch and the
     * decision post, and its store_type picks the title.
     */
    private UnderExamAgentBean.DataBean.ApplyListBean dataBean;

        private EditText et_company_name;
        private EditText et_store_name;
        private EditText et_store_phone;
        private EditText et_business_hour;
        private EditText et_intro;
        private TextView tv_store_addr;
        private EditText et_addr_detail;
        private EditText et_store_code;
        private ImageView img_business_license;
        private ImageView img_attorney;
        private EditText et_real_name;
        private ImageView img_id_card_front;
        private ImageView img_id_card_back;
        private ImageView img_id_card_front_with_hand;
        private ImageView img_id_card_back_with_hand;
        private ImageView img_store_header;
        private ImageView img_store_inside_0;
        private ImageView img_store_inside_1;
    /**
     * Review note sent as audit_desc on both outcomes, but only required when rejecting.
     */
    private EditText et_reason;
        private TextView tv_refuse;
        private TextView tv_accept;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_do_exam;
    }
    /**
     * Last parsed detail response, written only in getApplyStoreInfo's success callback.
     */
    GetInvestInfoBean getInvestInfoBean;
    @Override
    protected void initValue() {
        // getSerializableExtra returns null when "data" is absent, and initView then dereferences
        // dataBean, so the launcher must always supply this extra.
        dataBean= (UnderExamAgentBean.DataBean.ApplyListBean) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void initView() {
        // A store_type of 2 selects the agent title; every other value falls to the partner title.
        if(dataBean.getStore_type()==2)initTitle("服务商-审核代理商");
        else initTitle("服务商-审核合伙人");

        et_company_name = $(R.id.et_company_name);
        et_store_name = $(R.id.et_store_name);
        et_store_phone = $(R.id.et_store_phone);
        et_business_hour = $(R.id.et_business_hour);
        et_intro = $(R.id.et_intro);
        tv_store_addr = $(R.id.tv_store_addr);
        et_addr_detail = $(R.id.et_addr_detail);
        et_store_code = $(R.id.et_store_code);
        img_business_license = $(R.id.img_business_license);
        img_attorney = $(R.id.img_attorney);
        et_real_name = $(R.id.et_real_name);
        img_id_card_front = $(R.id.img_id_card_front);
        img_id_card_back = $(R.id.img_id_card_back);
        img_id_card_front_with_hand = $(R.id.img_id_card_front_with_hand);
        img_id_card_back_with_hand = $(R.id.img_id_card_back_with_hand);
        img_store_header = $(R.id.img_store_header);
        img_store_inside_0 = $(R.id.img_store_inside_0);
        img_store_inside_1 = $(R.id.img_store_inside_1);
        et_reason = $(R.id.et_reason);
        tv_refuse = $(R.id.tv_refuse);
        tv_accept = $(R.id.tv_accept);

        // Buttons are wired before details arrive; a decision uses only dataBean's id, so it can
        // be posted even if the detail fetch fails.
        addListener();
        getApplyStoreInfo(dataBean.getId());
    }

    private void addListener() {
        tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postPre(false);
            }
        });
        tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postPre(true);
            }
        });
    }

    /**
     * Opens SingleImgScanActivity with the given URL under the "img" key for a full-size view.
     */
    private void scanImg(String imgUrl){
        Intent intent= new Intent(mContext,SingleImgScanActivity.class);
        intent.putExtra("img",imgUrl);
        startActivity(intent);
    }

    /**
     * Validates the reason, then shows a confirmation dialog; nothing is sent unless the user
     * confirms.
     */
    private void postPre(boolean accept) {
        final String reason = et_reason.getText().toString();
        // The reason is not trimmed, so a reject with "  " passes this check, while an empty field
        // shows a toast and stops.
        if (!accept && reason.equals("")) {
            showLToast("请输入拒绝原因");
            return;
        }
        // Accept maps to apply_status 1 and reject to -2; the reason is still sent on accept,
        // possibly empty.
        final int applyState = accept ? 1 : -2;
        String message = accept ? "确定通过？" : "确定拒绝通过";
        RemainDialog dialog = new RemainDialog(mContext, message);
        dialog.setOnEventListener(new RemainDialog.OnEventListener() {
            @Override
            public void onCertain() {
                // Cancel and dismiss do nothing, so the user stays on the form with the reason
                // kept.
                post(dataBean.getId(), applyState, reason);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.show();
    }

    /**
     * Posts the decision to applyFacilitatorStore, with a loading dialog shown until either
     * callback dismisses it.
     */
    private void post(int id, int applyState, String auditDesc) {
        LoadDialog.showLoad(mContext);
        HttpUtils utils = HttpUtils.getInsance().get(mContext, WebUrl.applyFacilitatorStore);
        utils.addParam("id", id);
        utils.addParam("apply_status",applyState);
        utils.addParam("audit_desc",auditDesc);
        utils.excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                Gson gson = new Gson();
                GeneralResultBean bean = gson.fromJson(response.body(), GeneralResultBean.class);
                // On success the caller receives RESULT_OK and this screen finishes; otherwise the
                // server's msg is shown and the user can try again.
                if (WebUrl.SUCCESS == bean.getResult()) {
                    showToast(R.string.submit_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On a transport failure the form stays open with its input, so the decision can
                // be resubmitted.
                super.onError(response);
                showToast(R.string.net_error);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    /**
     * Fills the form from the fetched application; bean is final so the click listeners below can
     * read it later.
     */
    private void setLoadData(final GetInvestInfoBean.DataBean bean){

        et_company_name.setText(bean.getApply_info().getCompany_name());
        et_store_name.setText(bean.getApply_info().getStore_name());
        et_store_phone.setText(bean.getApply_info().getTel());
        // Hours are only set when present, so an empty or null value leaves the field's layout
        // default in place.
        if(bean.getApply_info().getHours()!=null&&!bean.getApply_info().getHours().equals(""))
            et_business_hour.setText(bean.getApply_info().getHours());
        et_intro.setText(bean.getApply_info().getDesc());
        // Joins province, city and district with single spaces, e.g. "A B C"; String.format prints
        // a null part as "null".
        tv_store_addr.setText(String.format("%s %s %s",bean.getApply_info().getProvince_name(),bean.getApply_info().getCity_name(),bean.getApply_info().getDistrict_name()));
        et_addr_detail.setText(bean.getApply_info().getAddress());
        et_store_code.setText(bean.getApply_info().getLicense_number());
        et_real_name.setText(bean.getApply_info().getTrue_name());

        // The license image is loaded unconditionally, while the mandate image below is optional
        // and loaded only when non-empty.
        ImgLoadUtils.loadGoodsCover(mContext,bean.getApply_info().getLicense_img(),img_business_license);
        if(bean.getApply_info().getMandate_img()!=null&&!bean.getApply_info().getMandate_img().equals(""))
        ImgLoadUtils.loadGoodsCover(mContext,bean.getApply_info().getMandate_img(),img_attorney);
        // getIdcard_img and getStore_img must be non-null here, or the calls below throw before
        // the fields are disabled.
        ImgLoadUtils.loadGoodsCover(mContext,bean.getApply_info().getIdcard_img().getF(),img_id_card_front);
        ImgLoadUtils.loadGoodsCover(mContext,bean.getApply_info().getIdcard_img().getB(),img_id_card_back);
        ImgLoadUtils.loadGoodsCover(mContext,bean.getApply_info().getIdcard_img().getSf(),img_id_card_front_with_hand);
        ImgLoadUtils.loadGoodsCover(mContext,bean.getApply_info().getIdcard_img().getSb(),img_id_card_back_with_hand);
        ImgLoadUtils.loadGoodsCover(mContext,bean.getApply_info().getStore_img().getH(),img_store_header);
        // The interior list must hold at least one URL, since get(0) is called without a size
        // check; the second slot is filled only when size is above 1.
        ImgLoadUtils.loadGoodsCover(mContext,bean.getApply_info().getStore_img().getI().get(0),img_store_inside_0);
        if(bean.getApply_info().getStore_img().getI().size()>1)
        ImgLoadUtils.loadGoodsCover(mContext,bean.getApply_info().getStore_img().getI().get(1),img_store_inside_1);

        // Disabling makes the shown data read-only so the reviewer cannot alter what was
        // submitted; images are left enabled so they stay tappable.
        et_company_name.setEnabled(false);
        et_store_name.setEnabled(false);
        et_store_phone.setEnabled(false);
        et_business_hour.setEnabled(false);
        et_intro.setEnabled(false);
        tv_store_addr.setEnabled(false);
        et_addr_detail.setEnabled(false);
        et_store_code.setEnabled(false);
        et_real_name.setEnabled(false);

        // Each listener reads from the captured bean at click time and hands the URL to scanImg.
        img_business_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanImg(bean.getApply_info().getLicense_img());
            }
        });
        img_attorney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the load above, so tapping an empty attorney slot opens nothing.
                if(bean.getApply_info().getMandate_img()!=null&&!bean.getApply_info().getMandate_img().equals(""))
                scanImg(bean.getApply_info().getMandate_img());
            }
        });
        img_id_card_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanImg(bean.getApply_info().getIdcard_img().getF());
            }
        });
        img_id_card_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanImg(bean.getApply_info().getIdcard_img().getB());
            }
        });
        img_id_card_front_with_hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanImg(bean.getApply_info().getIdcard_img().getSf());
            }
        });
        img_id_card_back_with_hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanImg(bean.getApply_info().getIdcard_img().getSb());
            }
        });
        img_store_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanImg(bean.getApply_info().getStore_img().getH());
            }
        });
        img_store_inside_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanImg(bean.getApply_info().getStore_img().getI().get(0));
            }
        });
        img_store_inside_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the load guard, so tapping the second interior slot when only one image
                // exists does nothing instead of indexing past the list.
                if(bean.getApply_info().getStore_img().getI().size()>1)
                scanImg(bean.getApply_info().getStore_img().getI().get(1));
            }
        });
    }

    /**
     * Fetches the full application for id from getFacilitatorApplyStore; only a SUCCESS result
     * reaches setLoadData.
     */
    private void getApplyStoreInfo(int id){
        LoadDialog.showLoad(mContext);
        HttpUtils utils= HttpUtils.getInsance().get(mContext, WebUrl.getFacilitatorApplyStore);
        utils.addParam("id",id);
        utils.excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                // Logs the raw response body at error level to aid debugging of the payload.
                LogUtils.e(TAG,"getApplyStoreInfo-body："+response.body());
                Gson gson=new Gson();
                getInvestInfoBean=gson.fromJson(response.body(), GetInvestInfoBean.class);
                if(WebUrl.SUCCESS==getInvestInfoBean.getResult()){
                    setLoadData(getInvestInfoBean.getData());
                }else {
                    // On a server-side failure the form stays empty but the accept and reject
                    // buttons still work.
                    showToast(getInvestInfoBean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Same generic network message as in post, resolved here through getString rather
                // than the resource id.
                showToast(getString(R.string.net_error));
                LoadDialog.dismissLoad();
                LogUtils.e(TAG,"onError");
            }
        });
    }
}
