/*
 * Shows shared goods offers as cards with share and expiry times, goods cover and name, discount,
 * list price, discounted price, sales and visit counts, and a state label. onBindViewHolder
 * derives both the discount text and the discounted price from the entry's rate. The status
 * decides the state label and whether the share and cancel buttons appear. Taps on those buttons
 * go by position to an optional OnBtnClickListener.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.ShareInfoBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

public class ShareHistoryAdapter extends RecyclerView.Adapter<ShareHistoryAdapter.Holder> {

    private Context context;
    private List<ShareInfoBean.DataBean.ShareListBean> been;

    public ShareHistoryAdapter(Context context, List<ShareInfoBean.DataBean.ShareListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup p, int vt) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_share_history, p, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder h, final int p) {
        // Both times pass through NumFormatUtils.formatTime and follow a fixed label.
        h.tv_share_time.setText("分享时间：" + NumFormatUtils.formatTime(been.get(p).getCt()));
        h.tv_invalid_time.setText("失效时间：" + NumFormatUtils.formatTime(been.get(p).getEt()));

        ImgLoadUtils.loadGoodsCover(context, been.get(p).getGoods().getThum_image(), h.img_goods);
        h.tv_name.setText(been.get(p).getGoods().getGoods_name());
        // The rate is a percentage shown in tenths. A multiple of 10 prints as a whole number, for
        // example 80 gives 8. Anything else prints with one decimal, for example 85 gives 8.5.
        // Both are followed by the discount suffix.
        if (been.get(p).getRate() % 10 == 0) {
            h.tv_discount.setText(String.format("%d", been.get(p).getRate() / 10) + "折");
        } else {
            h.tv_discount.setText(String.format("%.1f", (been.get(p).getRate() * 1f) / 10f) + "折");
        }
        h.tv_price.setText("价格：" + NumFormatUtils.formatPriceNOUnit(been.get(p).getGoods().getShop_price()));
        // The discounted price is the list price times the rate over 100, rounded up to a whole
        // unit. For example, price 999 at rate 85 gives 849.15 and shows as 850. The float math
        // keeps the fraction until Math.ceil runs.
        int curPrice = (int) (Math.ceil(been.get(p).getGoods().getShop_price() * 1f * been.get(p).getRate() / 100f));
        h.tv_cur_price.setText(NumFormatUtils.formatPrice(curPrice));
        h.tv_sale_volume.setText("销量：" + been.get(p).getSales_sum());
        h.tv_visit_volume.setText("浏览量：" + been.get(p).getClick_count());

        // Status -1 and -2 each get their own label (cancelled and expired). Every other status
        // clears the text so a recycled card does not keep an old label.
        if (been.get(p).getStatus() == -1) {
            h.tv_state.setText("已取消");
        } else if (been.get(p).getStatus() == -2) {
            h.tv_state.setText("已失效");
        } else {
            h.tv_state.setText("");
        }

        // Only status 1 shows the share and cancel actions. GONE also removes the space they take
        // up.
        if (been.get(p).getStatus() == 1) {
            h.tv_cancel.setVisibility(View.VISIBLE);
            h.tv_share.setVisibility(View.VISIBLE);
        } else {
            h.tv_cancel.setVisibility(View.GONE);
            h.tv_share.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind because a holder is reused for other positions,
        // and each handler must report its current p.
        h.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickListener != null) { onBtnClickListener.onShare(p); }
            }
        });

        h.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickListener != null) { onBtnClickListener.onCancel(p); }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    private OnBtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void onShare(int p);

        void onCancel(int p);
    }

    class Holder extends AbsBaseRvHolder {
        TextView tv_share_time = $(R.id.tv_share_time);
        TextView tv_invalid_time = $(R.id.tv_invalid_time);
        TextView tv_state = $(R.id.tv_state);
        ImageView img_goods = $(R.id.img_goods);
        TextView tv_name = $(R.id.tv_name);
        TextView tv_discount = $(R.id.tv_discount);
        TextView tv_price = $(R.id.tv_price);
        TextView tv_cur_price = $(R.id.tv_cur_price);
        TextView tv_sale_volume = $(R.id.tv_sale_volume);
        TextView tv_visit_volume = $(R.id.tv_visit_volume);
        TextView tv_cancel = $(R.id.tv_cancel);
        TextView tv_share = $(R.id.tv_share);


        public Holder(@NonNull View v) {
            super(v);
        }
    }
}
