/*
 * Shows the progress of one after-sale return request and lets the user submit shipping details
 * for the goods being sent back. initValue reads rec_id from the launching intent, and initView
 * binds every view, wires the click listeners, then calls getData. getData loads the return record
 * for rec_id, keeps the parsed response in progressDetailBean and hands its data to setLoadData,
 * which picks the visible panels from the return type and status. The logistics company and the
 * receiving address are picked on other screens and come back through onActivityResult into
 * express_code, addrId and the labels. Submit checks both logistics fields, then calls setDeliver
 * with the return id taken from progressDetailBean.
 */
package com.lorlevel.zedaoapp.ui.aftersale;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.AddrResultBean;
import com.lorlevel.zedaoapp.bean.AfterSaleProgressDetailBean;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.ShipBean;
import com.lorlevel.zedaoapp.ui.cart.AddrListActivity;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class AfterSaleProgressDetailActivity extends BaseActivity {

    private TextView tv_state_des;
    private TextView tv_time;
    private ImageView img_cover;
    private TextView tv_goods_name;
    private TextView tv_price;
    private TextView tv_num;
    private TextView tv_return_reason;
    private TextView tv_return_balance;
    private TextView tv_return_time;
    private TextView tv_return_no;
    private RelativeLayout rlt_fill_logistics;
    private RelativeLayout rlt_return_logistics_info;
    private TextView tv_return_logistics_company;
    private TextView tv_return_logistics_code;
    private LinearLayout llt_product_addr;
    private TextView tv_product_addr;
    private TextView tv_product_receiver;
    private TextView tv_product_phone;
    private TextView tv_logistics_company_name;
    private EditText et_logistics_code;
    private RelativeLayout rlt_addr;
    private TextView tv_to_change_addr;
    private TextView tv_receiver;
    private TextView tv_receiver_phone;
    private TextView tv_addr;
    private RelativeLayout rlt_logistics_info;
    private TextView tv_check_logistics;
    private TextView tv_receive_logistics_code;
    private TextView tv_receive_logistics_code_txt;
    private TextView tv_submit;

    /**
     * Request codes that tell onActivityResult whether a result came from the logistics company
     * picker or from the address list.
     */
    private final int TO_SELECT_LOGISTICS = 0X1001;
    private final int TO_SELECT_ADDR = 0X1002;
    /**
     * Id of the record whose progress is shown; it is sent as the rec_id parameter of the detail
     * request.
     */
    private int rec_id;
    /**
     * Shipping code of the company picked in ExpressActivity; it stays null until a company is
     * picked and is sent to setDeliver as express_code.
     */
    private String express_code;
    /**
     * Address id sent as address_id on submit; it stays -1 unless an address is picked or
     * setLoadData copies one from receive_info in the type 2 branch, so a type 1 submission sends
     * -1.
     */
    private int addrId = -1;
    /**
     * Last parsed detail response, assigned in getData; the submit handler reads the return id
     * from it, so submitting relies on the detail request having completed.
     */
    AfterSaleProgressDetailBean progressDetailBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_after_sale_progress_detail;
    }

    @Override
    protected void initValue() {
        // Falls back to 0 when the intent carries no rec_id extra, and that 0 is still sent to the
        // server.
        rec_id = getIntent().getIntExtra("rec_id", 0);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.progress_detail));

        tv_state_des = $(R.id.tv_state_des);
        tv_time = $(R.id.tv_time);
        img_cover = $(R.id.img_cover);
        tv_goods_name = $(R.id.tv_goods_name);
        tv_price = $(R.id.tv_price);
        tv_num = $(R.id.tv_num);
        tv_return_reason = $(R.id.tv_return_reason);
        tv_return_balance = $(R.id.tv_return_balance);
        tv_return_time = $(R.id.tv_return_time);
        tv_return_no = $(R.id.tv_return_no);
        llt_product_addr = $(R.id.llt_product_addr);
        tv_product_addr = $(R.id.tv_product_addr);
        tv_product_receiver = $(R.id.tv_product_receiver);
        tv_product_phone = $(R.id.tv_product_phone);
        rlt_fill_logistics = $(R.id.rlt_fill_logistics);
        rlt_return_logistics_info = $(R.id.rlt_return_logistics_info);
        tv_return_logistics_company = $(R.id.tv_return_logistics_company);
        tv_return_logistics_code = $(R.id.tv_return_logistics_code);
        tv_logistics_company_name = $(R.id.tv_logistics_company_name);
        et_logistics_code = $(R.id.et_logistics_code);
        rlt_addr = $(R.id.rlt_addr);
        tv_to_change_addr = $(R.id.tv_to_change_addr);
        tv_receiver = $(R.id.tv_receiver);
        tv_receiver_phone = $(R.id.tv_receiver_phone);
        tv_addr = $(R.id.tv_addr);
        rlt_logistics_info = $(R.id.rlt_logistics_info);
        tv_check_logistics = $(R.id.tv_check_logistics);
        tv_receive_logistics_code = $(R.id.tv_receive_logistics_code);
        tv_receive_logistics_code_txt = $(R.id.tv_receive_logistics_code_txt);
        tv_submit = $(R.id.tv_submit);

        // Listeners are attached before the request starts, so the buttons respond while the data
        // is still loading.
        addListener();
        getData();
    }

    private void addListener() {
        tv_logistics_company_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ExpressActivity is expected to return a ShippingListBean under the "data" extra,
                // and onActivityResult reads it with TO_SELECT_LOGISTICS.
                Intent intent = new Intent(mContext, ExpressActivity.class);
                startActivityForResult(intent, TO_SELECT_LOGISTICS);
            }
        });
        tv_to_change_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddrListActivity.class);
                // Passes from=1 to the address list; the picked AddressListBean comes back under
                // the "data" extra and is handled with TO_SELECT_ADDR.
                intent.putExtra("from", 1);
                startActivityForResult(intent, TO_SELECT_ADDR);
            }
        });
        tv_check_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The company is checked before the order number, so when both are empty only the
                // select-company toast appears. The name sent is the label text, which is set only
                // by the picker.
                String logistics_name = tv_logistics_company_name.getText().toString();
                if (logistics_name != null && !logistics_name.equals("")) {
                    String logistics_code = et_logistics_code.getText().toString();
                    if (logistics_code != null && !logistics_code.equals("")) {
                        // The return id comes from the loaded response, while express_code and
                        // addrId come from the pickers or from setLoadData.
                        setDeliver(progressDetailBean.getData().getReturn_goods_info().getId(), express_code, logistics_name, logistics_code, addrId);
                    } else {
                        showToast(getString(R.string.please_input_logistics_order_no));
                    }
                } else {
                    showToast(getString(R.string.please_select_logistics_company));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code falls through the switch, and a cancelled pick leaves the stored
        // code, address and labels unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TO_SELECT_LOGISTICS:
                if (RESULT_OK == resultCode) {
                    // The cast needs the picker to have put a ShipBean.DataBean.ShippingListBean
                    // under "data". Only the code is stored; the visible name is what submit later
                    // reads back.
                    ShipBean.DataBean.ShippingListBean bean = (ShipBean.DataBean.ShippingListBean) data.getSerializableExtra("data");
                    express_code = bean.getShipping_code();
                    tv_logistics_company_name.setText(bean.getShipping_name());
                }
                break;
            case TO_SELECT_ADDR:
                if (RESULT_OK == resultCode) {
                    AddrResultBean.DataBean.AddressListBean bean = (AddrResultBean.DataBean.AddressListBean) data.getSerializableExtra("data");
                    // Replaces any address id copied from receive_info, so a submit sends the
                    // newly picked address. The full address joins province, city, district and
                    // street with no separator.
                    addrId = bean.getAddress_id();
                    tv_receiver.setText("收件人：" + bean.getConsignee());
                    tv_receiver_phone.setText("电话：" + bean.getMobile());
                    tv_addr.setText(bean.getProvince_name() + bean.getCity_name() + bean.getDistrict_name() + bean.getAddress());
                }
                break;
        }
    }

    /**
     * Fills the summary fields for every response, then sets panel visibility only when status is
     * above 0 and type is 1 or 2; any other combination hides every action panel.
     */
    private void setLoadData(AfterSaleProgressDetailBean.DataBean data) {
        tv_state_des.setText(data.getReturn_goods_info().getStatus_desc());
        tv_time.setText(NumFormatUtils.formatTime(data.getReturn_goods_info().getAddtime()));
        ImgLoadUtils.loadIcon(mContext, data.getOrder_goods().getThum_image(), img_cover);
        tv_goods_name.setText(data.getOrder_goods().getGoods_name());
        tv_price.setText(NumFormatUtils.formatPrice(data.getOrder_goods().getGoods_price()));
        tv_num.setText(String.format(getString(R.string.num_signal), NumFormatUtils.formatNum(data.getOrder_goods().getGoods_num())));
        tv_return_reason.setText(getString(R.string.refund_reason_signal) + data.getReturn_goods_info().getDescribe());
        tv_return_balance.setText(getString(R.string.refund_balance_signal) + NumFormatUtils.formatPrice(data.getReturn_goods_info().getRefund_money()));
        tv_return_time.setText(getString(R.string.refund_time_signal) + NumFormatUtils.formatTime(data.getReturn_goods_info().getAddtime()));
        tv_return_no.setText(getString(R.string.refund_code_signal) + data.getReturn_goods_info().getReturn_sn());

        // Type 1 never shows the receiving address panel, only the supplier's return address.
        // Statuses 2, 3 and 5 show the recorded delivery read-only, and other positive statuses
        // show the form, so status 1 gives the form and submit button while status 3 gives the
        // delivery details.
        if (data.getReturn_goods_info().getType() == 1 && data.getReturn_goods_info().getStatus() > 0) {
            rlt_addr.setVisibility(View.GONE);
            // This visibility is set again by both inner branches just below.
            rlt_fill_logistics.setVisibility(View.VISIBLE);
            rlt_logistics_info.setVisibility(View.GONE);

            llt_product_addr.setVisibility(View.VISIBLE);
            tv_product_addr.setText(getString(R.string.return_addr_signal) + data.getSuppliersInfo().getReturn_address());
            tv_product_receiver.setText(getString(R.string.contact_signal) + data.getSuppliersInfo().getReturn_consignee());
            tv_product_phone.setText(getString(R.string.contact_phone_signal) + data.getSuppliersInfo().getReturn_mobile());
            if (data.getReturn_goods_info().getStatus() == 2 || data.getReturn_goods_info().getStatus() == 3 || data.getReturn_goods_info().getStatus() == 5) {
                rlt_fill_logistics.setVisibility(View.GONE);
                rlt_return_logistics_info.setVisibility(View.VISIBLE);
                tv_return_logistics_company.setText(data.getReturn_goods_info().getDelivery().getExpress_name());
                tv_return_logistics_code.setText(data.getReturn_goods_info().getDelivery().getExpress_sn());
                tv_submit.setVisibility(View.GONE);
            } else {
                rlt_fill_logistics.setVisibility(View.VISIBLE);
                rlt_return_logistics_info.setVisibility(View.GONE);
                tv_submit.setVisibility(View.VISIBLE);
            }
        } else if (data.getReturn_goods_info().getType() == 2 && data.getReturn_goods_info().getStatus() > 0) {
            rlt_addr.setVisibility(View.VISIBLE);
            rlt_logistics_info.setVisibility(View.VISIBLE);
            llt_product_addr.setVisibility(View.VISIBLE);
            tv_product_addr.setText(getString(R.string.return_addr_signal) + data.getSuppliersInfo().getReturn_address());
            tv_product_receiver.setText(getString(R.string.contact_signal) + data.getSuppliersInfo().getReturn_consignee());
            tv_product_phone.setText(getString(R.string.contact_phone_signal) + data.getSuppliersInfo().getReturn_mobile());

            // Read-only case: the form, the submit button and the change-address link are hidden,
            // and the sent delivery is shown when it exists.
            if (data.getReturn_goods_info().getStatus() == 2 || data.getReturn_goods_info().getStatus() == 3 || data.getReturn_goods_info().getStatus() == 4) {
                rlt_fill_logistics.setVisibility(View.GONE);
                rlt_return_logistics_info.setVisibility(View.VISIBLE);
                rlt_logistics_info.setVisibility(View.VISIBLE);

                // The buyer's delivery is filled in only when it exists and has a tracking number.
                // It also fills the receive-logistics labels, and those are overwritten below if
                // the seller has shipped.
                if (data.getReturn_goods_info().getDelivery() != null && data.getReturn_goods_info().getDelivery().getExpress_sn() != null) {
                    tv_return_logistics_code.setText(data.getReturn_goods_info().getDelivery().getExpress_sn());
                    tv_return_logistics_company.setText(data.getReturn_goods_info().getDelivery().getExpress_name());
                    tv_receive_logistics_code.setText(data.getReturn_goods_info().getDelivery().getExpress_sn());
                    tv_receive_logistics_code_txt.setText(data.getReturn_goods_info().getDelivery().getExpress_name());
                }
                tv_submit.setVisibility(View.GONE);
                tv_to_change_addr.setVisibility(View.GONE);
                // The stored address id follows the record's receive_info even though submit is
                // hidden in this branch.
                addrId=data.getReturn_goods_info().getReceive_info().getAddress_id();
                // A missing province name means the address is shown as the street field alone;
                // otherwise province, city, district and street are joined, as in
                // onActivityResult.
                if (data.getReturn_goods_info().getReceive_info().getProvince_name() == null) {
                    tv_receiver.setText("收件人：" + data.getReturn_goods_info().getReceive_info().getConsignee());
                    tv_receiver_phone.setText("电话：" + data.getReturn_goods_info().getReceive_info().getMobile());
                    tv_addr.setText(data.getReturn_goods_info().getReceive_info().getAddress());
                } else {
                    tv_receiver.setText("收件人：" + data.getReturn_goods_info().getReceive_info().getConsignee());
                    tv_receiver_phone.setText("电话：" + data.getReturn_goods_info().getReceive_info().getMobile());
                    tv_addr.setText(data.getReturn_goods_info().getReceive_info().getProvince_name() +
                            data.getReturn_goods_info().getReceive_info().getCity_name() +
                            data.getReturn_goods_info().getReceive_info().getDistrict_name() +
                            data.getReturn_goods_info().getReceive_info().getAddress());
                }

                // The seller's delivery decides whether the receive-logistics panel stays visible,
                // overriding the VISIBLE set above. With no seller tracking number the panel is
                // hidden even if the buyer's delivery filled its labels.
                if (data.getReturn_goods_info().getSeller_delivery() != null && data.getReturn_goods_info().getSeller_delivery().getExpress_sn() != null) {
                    rlt_logistics_info.setVisibility(View.VISIBLE);
                    tv_receive_logistics_code.setText(data.getReturn_goods_info().getSeller_delivery().getExpress_sn());
                    tv_receive_logistics_code_txt.setText(data.getReturn_goods_info().getSeller_delivery().getExpress_name());
                } else {
                    rlt_logistics_info.setVisibility(View.GONE);
                }
            } else {
                // Editable case: the form, submit and change-address link are shown, and addrId is
                // preset from receive_info, so submitting without picking sends the address
                // already on the record.
                rlt_fill_logistics.setVisibility(View.VISIBLE);
                rlt_return_logistics_info.setVisibility(View.GONE);
                rlt_logistics_info.setVisibility(View.GONE);
                tv_submit.setVisibility(View.VISIBLE);
                tv_to_change_addr.setVisibility(View.VISIBLE);
                addrId=data.getReturn_goods_info().getReceive_info().getAddress_id();
                if (data.getReturn_goods_info().getReceive_info().getProvince_name() == null) {
                    tv_receiver.setText("收件人：" + data.getReturn_goods_info().getReceive_info().getConsignee());
                    tv_receiver_phone.setText("电话：" + data.getReturn_goods_info().getReceive_info().getMobile());
                    tv_addr.setText(data.getReturn_goods_info().getReceive_info().getAddress());
                } else {
                    tv_receiver.setText("收件人：" + data.getReturn_goods_info().getReceive_info().getConsignee());
                    tv_receiver_phone.setText("电话：" + data.getReturn_goods_info().getReceive_info().getMobile());
                    tv_addr.setText(data.getReturn_goods_info().getReceive_info().getProvince_name() +
                            data.getReturn_goods_info().getReceive_info().getCity_name() +
                            data.getReturn_goods_info().getReceive_info().getDistrict_name() +
                            data.getReturn_goods_info().getReceive_info().getAddress());
                }
            }
        } else {
            // The goods summary and refund text set above stay visible; only the address,
            // logistics and submit parts are hidden.
            rlt_addr.setVisibility(View.GONE);
            rlt_fill_logistics.setVisibility(View.GONE);
            rlt_return_logistics_info.setVisibility(View.GONE);
            rlt_logistics_info.setVisibility(View.GONE);
            llt_product_addr.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
        }
    }

    private void getData() {
        // The loading dialog is dismissed in both the success and the error callback.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getReturnGoodsInfo)
                .addParam("rec_id", rec_id)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getData-body：" + response.body());
                        Gson gson = new Gson();
                        // The field is replaced before the result is checked, so a failed response
                        // still becomes the bean that submit reads.
                        progressDetailBean = gson.fromJson(response.body(), AfterSaleProgressDetailBean.class);
                        // Only a SUCCESS result that also carries data updates the views;
                        // otherwise the server message is shown and the layout keeps its default
                        // visibility.
                        if (WebUrl.SUCCESS == progressDetailBean.getResult() && progressDetailBean.getData() != null) {
                            setLoadData(progressDetailBean.getData());
                        } else {
                            showToast(progressDetailBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Errors only close the dialog and log, with no message to the user and no
                        // retry.
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * Sends the buyer's return shipment as request parameters on a get request. On a SUCCESS
     * result it shows a toast and closes the screen; otherwise it shows the server message and
     * stays open so the user can change the fields and submit again.
     */
    private void setDeliver(int return_id, String express_code, String express_name, String express_sn, int address_id) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.setDelivery)
                .addParam("return_id", return_id)
                .addParam("express_code", express_code)
                .addParam("express_name", express_name)
                .addParam("express_sn", express_sn)
                .addParam("address_id", address_id)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "setDeliver-body：" + response.body());
                        GeneralResultBean resultBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        // Only the result code decides success; the response data is not read.
                        if (WebUrl.SUCCESS == resultBean.getResult()) {
                            showToast(R.string.submit_success);
                            finish();
                        } else {
                            showToast(resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request keeps the screen open with the entered values, so the
                        // user can submit again.
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }
}
