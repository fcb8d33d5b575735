/*
 * Supplies spec option tags to an AdapterView-style widget through BaseAdapter, and draws each tag
 * as selected when its bean's selected flag equals 1. Views are reused through a Holder stored as
 * the view's tag. A tap on a tag reports its position to the listener set with
 * setOnItemClickListsner. The selection state lives only in the bean list, and the adapter never
 * changes those flags itself.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.ProductDetailBean;
import com.lorlevel.zedaoapp.widget.flowtag.OnInitSelectedPosition;

import java.util.List;

public class TagAdapter extends BaseAdapter implements OnInitSelectedPosition {

    private Context mContext;
    private List<ProductDetailBean.DataBean.SpecInfoBean.GroupBean> been;
    private OnItemClickListsner onItemClickListsner;
    public TagAdapter(Context context, List<ProductDetailBean.DataBean.SpecInfoBean.GroupBean> been) {
        this.mContext = context;
        this.been = been;
    }

    @Override
    public int getCount() {
        return been.size();
    }

    @Override
    public Object getItem(int i) {
        return been.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so an id follows the slot, not the bean.
        return i;
    }

    @Override
    public View getView( int position, View view, ViewGroup viewGroup) {
        Holder holder=null;
        // A view is inflated only when the widget offers none to reuse. Its Holder is attached
        // with setTag, so later calls read the TextView back instead of looking it up again.
        if(view==null){
            holder=new Holder();
            view= LayoutInflater.from(mContext).inflate(R.layout.item_tag,null);
            holder.tv_tag=view.findViewById(R.id.tv_tag);
            view.setTag(holder);
        }
        holder=(Holder)view.getTag();
        // Any flag value other than 1 counts as unselected. Both states are set because a reused
        // view keeps the previous tag's selected state.
        if(been.get(position).getSelected()==1){
            holder.tv_tag.setSelected(true);
        }else{
            holder.tv_tag.setSelected(false);
        }
        holder.tv_tag.setText(been.get(position).getShow_name());
        holder.tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListsner!=null){
                    onItemClickListsner.onItemClick(position);
                }
            }
        });
        return view;
    }

    class Holder{
        TextView tv_tag;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Returns false for every position, so the OnInitSelectedPosition check reports no tag as
        // selected at start. The visible selection comes only from the bean flags read in getView.
        return false;
    }

    public void setOnItemClickListsner(OnItemClickListsner onItemClickListsner) {
        this.onItemClickListsner = onItemClickListsner;
    }

    public interface OnItemClickListsner{
        void onItemClick(int position);
    }
}
