/*
 * Adapts a list of article beans to rows inflated from item_article, with an OnOptionListener for
 * row actions that is set through setOnOptionListener. getItemCount treats a null list as empty,
 * so the adapter can be created before any data arrives.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.ArticleDataBean;

import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.Holder> {
    private Context context;
    private List<ArticleDataBean.DataBean.ArticleListBean> been;
    private OnOptionListener onOptionListener;

    public ArticleAdapter(Context context, List<ArticleDataBean.DataBean.ArticleListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException, for example when the
        // constructor was given null.
        return been == null ? 0 : been.size();
    }

    class Holder extends AbsBaseRvHolder {
        TextView tv_receiver, tv_receiver_mobile, tv_addr, tv_default, tv_delete, tv_edit;

        public Holder(View itemView) {
            super(itemView);
        }
    }

    public void setOnOptionListener(OnOptionListener onOptionListener) {
        this.onOptionListener = onOptionListener;
    }

    public interface OnOptionListener {
        void onItemClick(int position);

        void onSetDefault(int position);

        void onDelete(int position);

        void onEdit(int position);
    }
}
