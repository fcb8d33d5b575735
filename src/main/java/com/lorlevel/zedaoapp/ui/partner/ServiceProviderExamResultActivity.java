/*
 * Shows the outcome of a service-provider review as three panels taken from the layout: a
 * bank-card section with an image and a submit button, an under-review panel and a failure panel
 * with a reason. initView binds each view and then wires the clicks. Confirming while under review
 * returns RESULT_OK to the caller, resubmit closes with no result, and submit runs through
 * submitPre. initValue loads nothing.
 */
package com.lorlevel.zedaoapp.ui.partner;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;

public class ServiceProviderExamResultActivity extends BaseActivity {

    private LinearLayout llt_security,llt_examing,llt_exam_fail;
    private TextView tv_bank_name,tv_card_no,tv_submit,tv_ok_examing,tv_fail_reason,tv_resubmit;
    private ImageView img_certify;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_provider_exam_result;
    }

    @Override
    protected void initView() {
        initTitle("保证金");

        llt_security = $(R.id.llt_security);
        tv_bank_name = $(R.id.tv_bank_name);
        tv_card_no = $(R.id.tv_card_no);
        img_certify = $(R.id.img_certify);
        tv_submit = $(R.id.tv_submit);

        llt_examing = $(R.id.llt_examing);
        tv_ok_examing = $(R.id.tv_ok_examing);
        llt_exam_fail = $(R.id.llt_exam_fail);
        tv_fail_reason = $(R.id.tv_fail_reason);
        tv_resubmit = $(R.id.tv_resubmit);
        // Must run after the lookups above, since it dereferences tv_ok_examing, tv_resubmit and
        // tv_submit and would throw NullPointerException if they were still null.
        addListener();
    }

    private void addListener(){

        tv_ok_examing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK lets the launching screen tell this confirmed exit apart from the
                // resubmit button or back, which leave the default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });

        tv_resubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller receives RESULT_CANCELED, the same as a back
                // press.
                finish();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPre();
            }
        });
    }

    private void submitPre(){
        submit();
    }


    private void submit(){
    }

    @Override
    protected void initValue() {

    }
}
