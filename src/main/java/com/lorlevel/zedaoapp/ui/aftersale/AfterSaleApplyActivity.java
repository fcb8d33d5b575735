/*
 * Shows one purchased item passed in through the "data" extra and collects an after-sale request
 * for it: service type, quantity, invoice, packaging, a problem description and up to three picked
 * photos. Radio-group and button listeners write their choices into the fields return_type,
 * is_invoice, is_pack and goods_num. Picked images are appended to imgBeen, which the adapter also
 * reads. On submit, postPre checks the description and gathers image paths, then post sends a
 * multipart request. On success it broadcasts OnAfterSaleApplyEvent, sets RESULT_OK and finishes,
 * so the calling screen can reload.
 */
package com.lorlevel.zedaoapp.ui.aftersale;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.BaseUtils;
import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.ApplyImgAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.AfterSaleBean;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.ImgBean;
import com.lorlevel.zedaoapp.event.OnAfterSaleApplyEvent;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请退货/换货
 */
public class AfterSaleApplyActivity extends BaseActivity{

    private RecyclerView rv_img;
    private Button btn_ok;
    private ImageView img_cover;
    private TextView tv_intro,tv_price,tv_num;
    private RadioGroup rg_service_type;

    private TextView tv_decrease, tv_service_num, tv_increase;
    private RadioGroup rg_has_invoice, rg_has_check_report, rg_package;

    private TextView tv_service_num_txt;
    private EditText et_problem;

    /**
     * Request code for the image picker; onActivityResult only accepts results carrying it.
     */
    private final int PICK_IMG = 0x1001;

    /**
     * Service type sent as return_type: 1 return, 2 exchange, 0 refund to balance. It starts at 0,
     * so submitting without touching the group sends the balance option.
     */
    private int return_type = 0;
    /**
     * Invoice flag: 1 paper invoice, 0 none.
     */
    private int is_invoice = 0;
    /**
     * Packaging state: 0 none, 1 intact, 2 worn; defaults to intact.
     */
    private int is_pack = 1;
    /**
     * Quantity requested; the minus and plus handlers keep it between 1 and the purchased
     * goods_num.
     */
    private int goods_num = 1;

    /**
     * Picked images. The same list is handed to applyImgAdapter, so appending here and notifying
     * the adapter is enough to show a new thumbnail.
     */
    private List<ImgBean> imgBeen;
    private ApplyImgAdapter applyImgAdapter;

    /**
     * Item under request. All displayed details and the rec_id sent on submit come from it.
     */
    private AfterSaleBean.DataBean.OrderListBean.GoodsListBean dataBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_after_sale_apply;
    }

    @Override
    protected void initValue() {
        dataBean = (AfterSaleBean.DataBean.OrderListBean.GoodsListBean) getIntent().getSerializableExtra("data");
        imgBeen = new ArrayList<>();
        applyImgAdapter = new ApplyImgAdapter(mContext,imgBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.apply_after_sale_service_txt));
        rv_img = $(R.id.rv_img);
        btn_ok = $(R.id.btn_ok);
        img_cover = $(R.id.img_cover);
        tv_intro = $(R.id.tv_intro);
        tv_price = $(R.id.tv_price);
        tv_num = $(R.id.tv_num);

        rg_service_type = $(R.id.rg_service_type);

        tv_decrease = $(R.id.tv_decrease);
        tv_service_num = $(R.id.tv_service_num);
        tv_increase = $(R.id.tv_increase);
        tv_service_num_txt = $(R.id.tv_service_num_txt);

        rg_has_invoice = $(R.id.rg_has_invoice);
        rg_has_check_report = $(R.id.rg_has_check_report);
        rg_package = $(R.id.rg_package);

        et_problem = $(R.id.et_problem);

        setData();
        addListener();
    }

    private void setData(){
        // The horizontal strip lists picked images; the adapter must already exist, which
        // initValue ensures.
        rv_img.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false));
        rv_img.setAdapter(applyImgAdapter);

        ImgLoadUtils.loadIcon(mContext,dataBean.getThum_image(),img_cover);
        tv_intro.setText(dataBean.getGoods_name());
        tv_price.setText(NumFormatUtils.formatPrice(dataBean.getGoods_price()));
        tv_num.setText(String.format(getString(R.string.num_signal), NumFormatUtils.formatNum(dataBean.getGoods_num())));
        // Shows the purchased count, which is also the upper bound the plus button enforces on
        // goods_num.
        tv_service_num_txt.setText(String.format(getString(R.string.after_sale_num_remain),dataBean.getGoods_num()));
    }

    private void addListener(){
        rg_service_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch maps a radio id to the return_type code the server expects; an
                // unmatched id leaves the previous value.
                if(checkedId == R.id.rb_return_goods){
                    /** 退货 */
                    return_type = 1;
                }else if(checkedId == R.id.rb_change_goods){
                    /** 换货 */
                    return_type = 2;
                }else if(checkedId == R.id.tv_return_balance){
                    /** 返余额 */
                    return_type = 0;
                }
            }
        });

        rg_has_invoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_invoice_paper){
                    is_invoice = 1;
                }else if(checkedId == R.id.rb_invoice_none){
                    is_invoice = 0;
                }
            }
        });

        rg_package.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_no_package){
                    is_pack = 0;
                }else if(checkedId == R.id.rb_package_intact){
                    is_pack = 1;
                }else if(checkedId == R.id.rb_package_worn){
                    is_pack = 2;
                }
            }
        });

        applyImgAdapter.setOnItemClickListener(new ApplyImgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
               // Only a click at position imgBeen.size(), one past the last image, opens the
               // picker, and only while fewer than three images are held; with 3 images a click at
               // position 3 does nothing.
               if(position == imgBeen.size()){
                    if(imgBeen.size() < 3){
                        pickImg();
                    }
               }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postPre();
            }
        });

        tv_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus stops at 1: from 2 it goes to 1, and from 1 nothing happens.
                if(goods_num > 1){
                    goods_num--;
                    tv_service_num.setText(String.valueOf(goods_num));
                }
            }
        });

        tv_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus stops at the purchased count: with 3 purchased, presses go 1 to 2 to 3,
                // then stop.
                if(goods_num < dataBean.getGoods_num()){
                    goods_num++;
                    tv_service_num.setText(String.valueOf(goods_num));
                }
            }
        });
    }

    private void pickImg(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        //只选图片
        intent.setType("image/*");
        // The result comes back in onActivityResult under PICK_IMG.
        startActivityForResult(intent,PICK_IMG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancelled is accepted. The URI is converted to a file path because
        // post uploads images by path.
        if(requestCode == PICK_IMG && resultCode != RESULT_CANCELED){
           Uri selectImg = data.getData();
           ImgBean imgBean = new ImgBean(BaseUtils.getRealPath(mContext,selectImg));
           imgBeen.add(imgBean);
           applyImgAdapter.notifyDataSetChanged();
        }
    }

    private void postPre(){
        String problem = et_problem.getText().toString();
        // Only an exactly empty description is rejected; a description of spaces passes.
        if (problem == null || problem.equals("")){
            showToast(R.string.please_express_you_problem);
            return;
        }

        List<String> thums = new ArrayList<>();
        // Paths keep the order in which images were picked.
        for (int i = 0; i < imgBeen.size(); i++){
            thums.add(imgBeen.get(i).getImgPath());
        }

        post(dataBean.getRec_id(),
                return_type,
                goods_num,
                is_invoice,
                is_pack,
                problem,
                thums);

    }

    private void post(int rec_id,int return_type,int goods_num,int is_invoice,int is_pack,String describe,List<String> img){
        // The loading dialog shown here is dismissed in both the success and the error callback.
        LoadDialog.showLoad(mContext);

        HttpUtils utils = HttpUtils.getInsance().post(mContext, WebUrl.returnGoods)
                .addParam("rec_id",rec_id)
                .addParam("return_type",return_type)
                .addParam("goods_num",goods_num)
                .addParam("is_invoice",is_invoice)
                .addParam("is_pack",is_pack)
                .addParam("describe",describe);
        // Files are attached under "return_imgs[]" only when at least one image was picked, so a
        // text-only request has no file part.
        if (img.size() > 0){
            utils.addFiles("return_imgs[]",img);
        }

        utils.excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                GeneralResultBean bean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                // Success is decided by comparing the result code with WebUrl.SUCCESS, not by the
                // HTTP status alone.
                if (WebUrl.SUCCESS == bean.getResult()) {
                    // The event reaches any subscriber, and RESULT_OK lets AfterSaleFragment
                    // reload its list from page 1.
                    EventBus.getDefault().post(new OnAfterSaleApplyEvent());
                    showToast(R.string.submit_success);
                    setResult(RESULT_OK);
                    finish();
                }else {
                    // On a rejected request the server message is shown and the screen stays open
                    // with its input, so the user can retry.
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On a transport error the dialog closes and the failure is only logged, with no
                // message shown to the user.
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }
}
