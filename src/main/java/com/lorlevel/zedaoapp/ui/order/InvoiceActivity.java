/*
 * Collects invoice choices for an order and returns them to the calling screen. getInvoice loads
 * any saved invoice info and presets the title radios and company fields through setData. The two
 * radio listeners keep the hasInvoice and isUnit flags and field visibility in step with the
 * user's picks. On submit, choosing no invoice just returns hasInvoice false. Otherwise the title
 * and taxpayer are validated and sent by saveInvoice, and only its success returns them.
 */
package com.lorlevel.zedaoapp.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.InvoiceResultBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 发票
 */

public class InvoiceActivity extends BaseActivity {
    private RadioGroup rg_invoice_type;
    private LinearLayout llt_invice_info;
    private RadioGroup rg_invoice_title;
    private LinearLayout llt_unit_info;
    private EditText et_unit_name;
    private EditText et_unit_code;
    private Button btn_ok;

    /**
     * These defaults decide what a submit does until a radio change fires.
     */
    private boolean hasInvoice = true;
    private boolean isUnit = true;
    /**
     * Filled from the form on submit; saveInvoice gets them as arguments rather than reading the
     * fields.
     */
    private String invoice_title;
    private String taxpayer;
    private String invoice_desc;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice;
    }
    @Override
    protected void initValue() {

    }
    @Override
    protected void initView() {
        initTitle("发票");
        rg_invoice_type = $(R.id.rg_invoice_type);
        llt_invice_info = $(R.id.llt_invice_info);
        rg_invoice_title = $(R.id.rg_invoice_title);
        llt_unit_info = $(R.id.llt_unit_info);
        et_unit_name = $(R.id.et_unit_name);
        et_unit_code = $(R.id.et_unit_code);
        btn_ok = $(R.id.btn_ok);

        addListener();
        getInvoice();
    }

    private void setData(InvoiceResultBean.DataBean.InvoiceInfoBean invoiceInfo) {
        // Personal versus company is chosen by matching the saved title to the personal_txt
        // string; any other title is treated as a company name.
        if (invoiceInfo.getInvoice_title().equals(getString(R.string.personal_txt))) {
            // Relies on the group's child order, with the personal button first and the company
            // button second.
            RadioButton child = (RadioButton) rg_invoice_title.getChildAt(0);
            // setChecked fires the group listener registered in addListener, which also updates
            // isUnit.
            child.setChecked(true);
            llt_unit_info.setVisibility(View.GONE);
        } else {
            RadioButton child = (RadioButton) rg_invoice_title.getChildAt(1);
            child.setChecked(true);
            llt_unit_info.setVisibility(View.VISIBLE);
            et_unit_name.setText(invoiceInfo.getInvoice_title());
            et_unit_code.setText(invoiceInfo.getTaxpayer());
        }
    }

    private void addListener() {
        rg_invoice_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A paper invoice shows the title section; choosing none hides it and makes submit
                // skip the server.
                if (checkedId == R.id.rb_invoice_paper) {
                    hasInvoice = true;
                    llt_invice_info.setVisibility(View.VISIBLE);

                } else if (checkedId == R.id.rb_invoice_none) {
                    hasInvoice = false;
                    llt_invice_info.setVisibility(View.GONE);

                }
            }
        });

        rg_invoice_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Besides the visibility, the flag chosen here decides whether submit validates
                // the company fields.
                if (checkedId == R.id.rb_person) {
                    llt_unit_info.setVisibility(View.GONE);
                    isUnit = false;
                } else if (checkedId == R.id.rb_unit) {
                    llt_unit_info.setVisibility(View.VISIBLE);
                    isUnit = true;
                }

            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasInvoice) {
                    if (isUnit) {
                        invoice_title=et_unit_name.getText().toString();
                        taxpayer=et_unit_code.getText().toString();
                        invoice_desc="明细";
                        // Only the company path is validated; an empty name or taxpayer number
                        // stops the submit with a toast.
                        if (invoice_title==null||invoice_title.equals("")){
                            showToast("请输入单位名称");
                            return;
                        }
                        if (taxpayer==null||taxpayer.equals("")){
                            showToast("请输入纳税人识别号");
                            return;
                        }
                    }else{
                        // A personal invoice sends the fixed title "个人" with an empty taxpayer
                        // number.
                        invoice_title="个人";
                        taxpayer="";
                        invoice_desc="明细";
                    }

                    saveInvoice(invoice_title,taxpayer,invoice_desc);
                } else {
                    // With no invoice nothing is saved on the server; the caller only gets
                    // hasInvoice false.
                    Intent intent = new Intent();
                    intent.putExtra("hasInvoice", hasInvoice);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 获取发票信息
     */
    private void getInvoice() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getInvoiceInfo)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getInvoice-body：" + response.body());
                        Gson gson = new Gson();
                        InvoiceResultBean invoiceResultBean = gson.fromJson(response.body(), InvoiceResultBean.class);
                        if (WebUrl.SUCCESS == invoiceResultBean.getResult()) {
                            // When the response has no saved info, the form keeps its defaults.
                            if (invoiceResultBean.getData()!=null
                                    &&invoiceResultBean.getData().getInvoiceInfo()!=null)
                                setData(invoiceResultBean.getData().getInvoiceInfo());

                        } else {
                            showToast(invoiceResultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Unlike the success branch, a network failure is reported to the user.
                        showToast(R.string.net_error);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * 设置发票信息，提交开票
     */
    private void saveInvoice(final String invoice_title, final String taxpayer, String invoice_desc) {
        LoadDialog.showLoad(mContext);
        // Sends title, taxpayer number and description as query parameters behind a loading
        // dialog.
        HttpUtils.getInsance().get(mContext, WebUrl.saveInvoice)
                .addParam("invoice_title", invoice_title)
                .addParam("taxpayer", taxpayer)
                .addParam("invoice_desc", invoice_desc)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "saveInvoice-body：" + response.body());
                        Gson gson = new Gson();
                        GeneralResultBean generalResultBean = gson.fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == generalResultBean.getResult()) {

                            // The result carries the flag, title and taxpayer number but not the
                            // description.
                            Intent intent = new Intent();
                            intent.putExtra("hasInvoice", hasInvoice);
                            intent.putExtra("invoice_title", invoice_title);
                            intent.putExtra("taxpayer", taxpayer);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showToast(generalResultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showToast(R.string.net_error);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

}
