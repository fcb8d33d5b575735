/*
 * Lists goods rows, each with a thumbnail, a name, a quantity and an action view. The action view
 * is disabled when the item's comment flag is 1 and enabled otherwise. A tap on it reports the row
 * position through the listener's onItemOperateClick. Of the two callbacks in OnItemOpListener,
 * only onItemOperateClick is called from this adapter.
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
import com.lorlevel.zedaoapp.bean.GoodsItemBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;

import java.util.List;

public class ToAssessGoodsAdapter extends RecyclerView.Adapter<ToAssessGoodsAdapter.Holder> {

    private Context context;
    private List<GoodsItemBean> been;
    private OnItemOpListener onItemOpListener;

    public ToAssessGoodsAdapter(Context context, List<GoodsItemBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_to_assess_goods,viewGroup,false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
        ImgLoadUtils.loadIcon(context,been.get(i).getThum_image(),holder.img_cover);
        holder.tv_title.setText(been.get(i).getGoods_name());
        // The quantity is shown after a fixed label prefix.
        holder.tv_num.setText("数量："+been.get(i).getGoods_num());
        // Both states are set because recycled holders would otherwise keep the previous row's
        // enabled state.
        if(been.get(i).getIs_comment()==1){
            holder.tv_to_apply.setEnabled(false);
        }else {
            holder.tv_to_apply.setEnabled(true);
        }
        // A disabled view doesn't deliver clicks, so this listener fires only for rows whose
        // comment flag isn't 1.
        holder.tv_to_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemOpListener!=null){
                    onItemOpListener.onItemOperateClick(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder{
        ImageView img_cover;
        TextView tv_title,tv_num,tv_to_apply;
        public Holder(@NonNull View itemView) {
            super(itemView);
            img_cover=$(R.id.img_cover);
            tv_title=$(R.id.tv_title);
            tv_num=$(R.id.tv_num);
            tv_to_apply=$(R.id.tv_to_apply);
        }
    }
    public void setOnItemOpListener(OnItemOpListener onItemOpListener) {
        this.onItemOpListener = onItemOpListener;
    }
    /**
     * onItemOperateClick is the callback reached from the action view, and both callbacks take a
     * row position.
     */
    public interface OnItemOpListener{
        void onItemClick(int position);
        void onItemOperateClick(int position);
    }
}
