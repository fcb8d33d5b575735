/*
 * Lists tea gardens, each with a cover image, a name and a row of camera labels. onBindViewHolder
 * rebuilds the ll_camera container from the garden's camera list. It makes one numbered TextView
 * per camera and stores that camera's bean as the view's tag. Tapping a label reads the bean back
 * from the tag and passes its serial number and channel to the listener. The click path never
 * depends on the bound row position.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.TeaGardenListBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;

import java.util.List;

public class TeaGardenAdapter extends RecyclerView.Adapter<TeaGardenAdapter.Holder> {

    private Context context;
    private List<TeaGardenListBean.TeaGardenBean> been;
    private OnItemClickListener onItemClickListener;
    public TeaGardenAdapter(Context context, List<TeaGardenListBean.TeaGardenBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_tea_garden,viewGroup,false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImgLoadUtils.loadImg(context,been.get(position).getImg(),holder.iv_img);
        holder.tv_name.setText(been.get(position).getName());
        // recycled holders still carry the camera labels of their previous item
        holder.ll_camera.removeAllViews();
        // A null camera list leaves the row with no labels, and an empty list has the same effect.
        List<TeaGardenListBean.CameraBean> camera = been.get(position).getCamera();
        if(camera!=null){
            // Labels are numbered from 1 in list order, so three cameras get the suffixes 1, 2 and
            // 3 after the fixed prefix.
            int n=1;
            TextView textView;
            for(TeaGardenListBean.CameraBean cameraBean:camera){
                textView=new TextView(context);
                textView.setText("监控"+n);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setPadding(0,0,0,0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // A 35-pixel right margin spaces the labels apart. The same params are also handed
                // to addView below.
                params.setMargins(0, 0, 35, 0);
                textView.setLayoutParams(params);
                holder.ll_camera.addView(textView,params);
                // The bean is kept on the view itself, so each label's handler reads the camera it
                // was built for. It doesn't need the loop variable or the row position.
                textView.setTag(cameraBean);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TeaGardenListBean.CameraBean tag=(TeaGardenListBean.CameraBean)view.getTag();
                        if(onItemClickListener!=null){
                            onItemClickListener.onItemClick(tag.getSn(),tag.getChannel());
                        }
                    }
                });
                n++;
            }
        }
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder{
        ImageView iv_img;
        TextView tv_name;
        LinearLayout ll_camera;
        public Holder(@NonNull View itemView) {
            super(itemView);
            iv_img=$(R.id.iv_img);
            tv_name=$(R.id.tv_name);
            ll_camera=$(R.id.ll_camera);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        /**
         * Receives the tapped camera's serial number and channel code rather than a row position.
         */
        void onItemClick(String deviceSn,int channelCode);
    }
}
