/*
 * Shows a bottom popup where the user edits a share text and a whole-number discount rate for one
 * goods item. The resulting price is previewed as they type or tap the minus and plus buttons. The
 * lower bound MIN comes from the bean's rate and the upper bound MAX is 100, and every preview
 * computes the shop price times the rate over 100, rounded up. Confirm parses the rate again,
 * rejects values under MIN, and hands the text and rate to the listener before closing. The host
 * Activity window is dimmed while the popup shows and restored on dismiss.
 */
package com.lorlevel.zedaoapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.GetShareInfoBean;

public class PopSetShareInfo {
    /**
     * Lowest rate the confirm button accepts; the constructor overwrites this with the bean's
     * rate.
     */
    private int MIN = 0;
    /**
     * Highest rate; typed values above it are pulled back to it.
     */
    private int MAX = 100;
    private OnItemClickListener onItemClickListener;
    private PopupWindow pop;
    private Context context;
    private GetShareInfoBean.DataBean dataBean;

    //DataBean需要有 商品名称，商品图片，商品现在的价格，最小可以折扣
    public PopSetShareInfo(Context context, GetShareInfoBean.DataBean dataBean) {
        this.context = context;
        this.dataBean = dataBean;
        // The bean must be non-null here, since its rate is read before init builds the views.
        MIN = dataBean.getRate();
        init();
    }

    private void init() {
        pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_set_share_info, null);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvGoodsName = view.findViewById(R.id.tv_goods_name);
        ImageView imgGoods = view.findViewById(R.id.img_goods);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        TextView tvDecrease = view.findViewById(R.id.tv_decrease);
        TextView tvIncrease = view.findViewById(R.id.tv_increase);
        EditText et_share_content = view.findViewById(R.id.et_share_content);
        EditText et_rate = view.findViewById(R.id.et_rate);
        TextView tv_cur_price = view.findViewById(R.id.tv_cur_price);
        ImageView imgX = view.findViewById(R.id.img_x);
        et_share_content.setText(dataBean.getShare_desc());
        tvGoodsName.setText(dataBean.getGoods_name());
        ImgLoadUtils.loadGoodsCover(context, dataBean.getThum_image(), imgGoods);
        tvPrice.setText(NumFormatUtils.formatPrice(dataBean.getShop_price()));
        // The preview starts at the full shop price, as it would be at rate 100.
        tv_cur_price.setText(NumFormatUtils.formatPrice(dataBean.getShop_price()));
        et_rate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void afterTextChanged(Editable editable) {
                // An empty or blank rate shows a price of 0 without parsing.
                if (editable.toString().trim().equals("")) {
                    tv_cur_price.setText(NumFormatUtils.formatPrice(0));
                } else {
                    try {
                        // Text that does not parse as an int, such as a number too large for an
                        // int, falls into the catch and shows a price of 0.
                        int v = Integer.parseInt(editable.toString());
                        // A negative rate is replaced with MIN; setText re-enters this watcher
                        // with the new text, which then runs through these checks again.
                        if (v < 0) {
                            et_rate.setText(String.valueOf(MIN));
                            int parseInt = MIN;
                            tv_cur_price.setText(NumFormatUtils.formatPrice((int) Math.ceil(1f * dataBean.getShop_price() * parseInt / 100f)));
                            Toast.makeText(context, "折扣不符合，请重新设定", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A rate above MAX is clamped to MAX, e.g. typing 150 becomes 100, and the
                        // preview shows the full price.
                        if (v > MAX) {
                            et_rate.setText(String.valueOf(MAX));
                            int parseInt = MAX;
                            tv_cur_price.setText(NumFormatUtils.formatPrice((int) Math.ceil(1f * dataBean.getShop_price() * parseInt / 100f)));
                            Toast.makeText(context, "折扣不符合，请重新设定", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Rates from 0 up to MAX are previewed as typed, including values below
                        // MIN, which only the confirm button rejects.
                        int parseInt = Integer.parseInt(editable.toString());
                        // Price times rate over 100, rounded up: a price of 1999 at rate 85 gives
                        // 1699.15, passed on as 1700.
                        tv_cur_price.setText(NumFormatUtils.formatPrice((int) Math.ceil(1f * dataBean.getShop_price() * parseInt / 100f)));
                    } catch (Exception e) {
                        tv_cur_price.setText(NumFormatUtils.formatPrice(0));
                        e.printStackTrace();
                    }
                }
            }
        });
        tvDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = et_rate.getText().toString().trim();
                // With an empty field, both buttons jump to MAX instead of stepping.
                if (str.trim().equals("")){
                    et_rate.setText(String.valueOf(MAX));
                    int parseInt = MAX;
                    tv_cur_price.setText(NumFormatUtils.formatPrice((int) Math.ceil(1f * dataBean.getShop_price() * parseInt / 100f)));
                    return;
                }
                try {
                    int parseInt = Integer.parseInt(str);
                    // Stepping stops once the value equals MIN; otherwise each press lowers the
                    // rate by one.
                    if (parseInt == MIN)
                        return;
                    parseInt--;
                    // This setText also runs the text watcher, which applies its own range checks
                    // to the new value.
                    et_rate.setText(String.valueOf(parseInt));
                    tv_cur_price.setText(NumFormatUtils.formatPrice((int) Math.ceil(1f * dataBean.getShop_price() * parseInt / 100f)));
                } catch (Exception e) {
                    tv_cur_price.setText(NumFormatUtils.formatPrice(0));
                    e.printStackTrace();
                }
            }
        });
        tvIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = et_rate.getText().toString().trim();
                if (str.trim().equals("")){
                    et_rate.setText(String.valueOf(MAX));
                    int parseInt = MAX;
                    tv_cur_price.setText(NumFormatUtils.formatPrice((int) Math.ceil(1f * dataBean.getShop_price() * parseInt / 100f)));
                    return;
                }
                try {
                    int parseInt = Integer.parseInt(str);
                    // Stepping stops once the value equals MAX, so repeated presses from 99 end at
                    // 100.
                    if (parseInt == MAX)
                        return;
                    parseInt++;
                    et_rate.setText(String.valueOf(parseInt));
                    tv_cur_price.setText(NumFormatUtils.formatPrice((int) Math.ceil(1f * dataBean.getShop_price() * parseInt / 100f)));
                } catch (Exception e) {
                    tv_cur_price.setText(NumFormatUtils.formatPrice(0));
                    e.printStackTrace();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The share text is passed as entered, with no trimming or length check.
                    String share_content = et_share_content.getText().toString();
                    int rate;
                    try {
                        // Blank or non-numeric text ends here with a toast, and the popup stays
                        // open.
                        rate = Integer.parseInt(et_rate.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "折扣不符合，请重新设定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Rates under MIN are refused and the popup stays open; anything from MIN up
                    // is accepted, since the watcher keeps typed values at or below MAX.
                    if (rate < MIN){
                        Toast.makeText(context, "折扣不能低于最低折扣", Toast.LENGTH_SHORT).show();
                       return;
                    }
                    onItemClickListener.onConfirm(share_content, rate);
                }
                // Also reached when there is no listener, so the popup still closes.
                pop.dismiss();
            }
        });

        imgX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onCancelClick();
                }
                pop.dismiss();
            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Needs the context to be an Activity; runs on every close, including outside taps
                // and back, which do not call onCancelClick.
                WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
                attributes.alpha = 1f;
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) context).getWindow().setAttributes(attributes);
            }
        });
        pop.setAnimationStyle(R.style.pop);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setContentView(view);
    }

    public void show(View v) {
        if (pop != null && !pop.isShowing()) {
            // Dims the Activity behind to half alpha, only when the popup was not already showing.
            pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
            attributes.alpha = 0.5f;
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ((Activity) context).getWindow().setAttributes(attributes);

        }
    }

    public interface OnItemClickListener {
        /**
         * con is the share text, and rate is the parsed rate at or above MIN.
         */
        void onConfirm(String con, int rate);

        void onCancelClick();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
