/*
 * Lists the gifts attached to a payment as rows showing a cover image, the goods name and a
 * quantity, read by position from the list given to the constructor. Rows have no click handling.
 * The adapter only reads the list, so the owner must call a notify method after changing it.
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
import com.lorlevel.zedaoapp.bean.GetInvestInfoBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;

import java.util.List;

public class PayGiftAdapter extends RecyclerView.Adapter<PayGiftAdapter.Holder> {

    private Context context;
    private List<GetInvestInfoBean.DataBean.StoreInfoBean.PayGiftBean> been;

    public PayGiftAdapter(Context context, List<GetInvestInfoBean.DataBean.StoreInfoBean.PayGiftBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup p, int vt) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_pay_gift, p, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int p) {
        // The cover is loaded through ImgLoadUtils with the adapter's context instead of being set
        // on the ImageView directly.
        ImgLoadUtils.loadGoodsCover(context, been.get(p).getGooods_img(), h.img_cover);
        h.tv_name.setText(been.get(p).getGoods_name());
        // The quantity gets an x prefix, for example num 3 shows as x3.
        h.tv_num.setText(String.format("x%d", been.get(p).getNum()));
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder {
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_name = $(R.id.tv_name);
        TextView tv_num = $(R.id.tv_num);

        public Holder(@NonNull View v) {
            super(v);
        }
    }
}
