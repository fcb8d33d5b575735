/*
 * Shows agent application entries, each with a store image, a company name and an apply time. A
 * tap anywhere on a row reports its position to the listener set with setOnItemClickListener. Each
 * bind reads three fields from the bean at that position and formats only the time.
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
import com.lorlevel.zedaoapp.bean.UnderExamAgentBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

public class UnderExamAgentAdapter extends RecyclerView.Adapter<UnderExamAgentAdapter.Holder> {

    private Context context;
    private List<UnderExamAgentBean.DataBean.ApplyListBean> been;
    private OnItemClickListener onItemClickListener;
    public UnderExamAgentAdapter(Context context,
        List<UnderExamAgentBean.DataBean.ApplyListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_agent_under_exam,viewGroup,false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The store image is loaded through ImgLoadUtils.loadGoodsCover into the row's cover view.
        ImgLoadUtils.loadGoodsCover(context,been.get(position).getStore_img_h(),holder.img_cover);
        holder.tv_name.setText(been.get(position).getCompany_name());
        // The raw apply time goes through NumFormatUtils.formatTimeNOs before it is shown, and the
        // display format is defined there.
        holder.tv_date.setText(NumFormatUtils.formatTimeNOs(been.get(position).getApply_time()));
        // The listener sits on itemView, so a tap on any part of the row counts, not just one
        // child view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(position);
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
        TextView tv_name,tv_date;
        public Holder(@NonNull View itemView) {
            super(itemView);
            img_cover=$(R.id.img_cover);
            tv_name=$(R.id.tv_name);
            tv_date=$(R.id.tv_date);
        }
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
