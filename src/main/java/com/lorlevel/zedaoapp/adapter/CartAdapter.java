/*
 * Binds a cart grouped by supplier. Each row shows one supplier's shop name, logo and check mark,
 * and nests a swipe-enabled list of that supplier's goods, driven by a new CartGoodsAdapter. The
 * adapter changes no cart data itself. Every tap on a goods row, every tap on the supplier check
 * mark and every swipe delete becomes a call on OnItemInClickListener, carrying the supplier index
 * and, for goods, the goods index. The mode stored by setType picks which check flag is shown and
 * is passed down to each child adapter.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.base.lib.utils.DimenUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.CartResultBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.Holder> {
    private Context context;
    /**
     * Supplier groups shown one per row. The caller's list is kept by reference, so edits the
     * caller makes appear after a notify call.
     */
    private List<CartResultBean.DataBean.SupplierListBean> been;
    /**
     * May stay null. Each forwarding step checks it, so taps are ignored until
     * setOnItemInClickListener is called.
     */
    private OnItemInClickListener onItemInClickListener;
    private int type = 0;//0:普通选择  1:编辑删除选择
    public CartAdapter(Context context, List<CartResultBean.DataBean.SupplierListBean> been) {
        this.context = context;
        this.been = been;
    }

    /**
     * Only stores the mode and does not notify. Rows already bound keep their old check state
     * until they are bound again, for example after notifyDataSetChanged.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Mode 0 reflects isCheck and any other value reflects isCheckToDel. For example, type 1
        // shows the delete-selection flag and leaves the normal selection flag untouched.
        if(type == 0){
            holder.img_check_state.setSelected(been.get(position).isCheck());
        }else{
            holder.img_check_state.setSelected(been.get(position).isCheckToDel());
        }
        holder.tv_shop_name.setText(been.get(position).getShop_name());
        ImgLoadUtils.loadIcon(context, been.get(position).getShop_logo(), holder.img_logo);
        // A new layout manager and a new child adapter are built on every bind, because a reused
        // holder may now show a supplier with a different goods list.
        holder.rv_order_goods.setLayoutManager(new LinearLayoutManager(context));
        // The same type is handed down so that goods rows show the same kind of check flag as
        // their supplier row.
        CartGoodsAdapter cartGoodsAdapter = new CartGoodsAdapter(context, been.get(position).getCart(), type);
        // Each child callback is wrapped so the outer listener receives both indices. Here,
        // position is the supplier index captured at bind time; for example, tapping plus on goods
        // 2 of supplier 1 calls onChildAdd(1, 2).
        cartGoodsAdapter.setOnItemInClickListener(new CartGoodsAdapter.OnItemInClickListener() {
            @Override
            public void onCheck(int goodsPosition) {
                if(onItemInClickListener != null){
                    onItemInClickListener.onChildCheck(position, goodsPosition);
                }
            }

            @Override
            public void onAdd(int goodsPosition) {
                if(onItemInClickListener != null){
                    onItemInClickListener.onChildAdd(position, goodsPosition);
                }
            }

            @Override
            public void onDec(int goodsPosition) {
                if(onItemInClickListener != null){
                    onItemInClickListener.onChildDec(position, goodsPosition);
                }
            }

            @Override
            public void onDel(int goodsPosition) {
                if(onItemInClickListener != null){
                    onItemInClickListener.onChildDel(position, goodsPosition);
                }
            }

            @Override
            public void onSetNum(int goodsPosition) {
                if(onItemInClickListener != null){
                    onItemInClickListener.onSetNum(position, goodsPosition);
                }
            }
        });
        holder.rv_order_goods.setAdapter(cartGoodsAdapter);
        // Tapping the supplier check mark reports only the supplier index through onALlCheck.
        // Updating that supplier's goods is left to the listener.
        holder.img_check_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemInClickListener != null){
                    onItemInClickListener.onALlCheck(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    /**
     * The swipe menu, its click handling and the divider are set once per holder in the
     * constructor, not on each bind. They therefore persist when the holder is reused, and the
     * decoration is not added again on every bind.
     */
    class Holder extends AbsBaseRvHolder{
        SwipeMenuRecyclerView rv_order_goods;
        ImageView img_check_state = $(R.id.img_check_state);
        ImageView img_logo = $(R.id.img_logo);
        TextView tv_shop_name = $(R.id.tv_shop_name);

        public Holder(View itemView) {
            super(itemView);
            rv_order_goods = $(R.id.rv_order_goods);
            //侧滑菜单
            rv_order_goods.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                    // Each goods row gets a single right-side delete button, 80 dp wide after
                    // conversion to pixels and as tall as the row.
                    int width = DimenUtils.dp2px(80);
                    SwipeMenuItem deleteItem = new SwipeMenuItem(context).setBackground(R.color.red_bg)
                            .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setTextColor(ContextCompat.getColor(context, R.color.white_txt)).setText(R.string.delete);
                    swipeRightMenu.addMenuItem(deleteItem);//删除
                }
            });
            rv_order_goods.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge bridge) {
                    // The bridge supplies three values: the swiped goods row's adapter position,
                    // the side the menu opened from, and the index of the tapped button within
                    // that menu.
                    int adapterPosition = bridge.getAdapterPosition();
                    int direction = bridge.getDirection();//菜单方向
                    int position = bridge.getPosition();//菜单按钮位置
                    // Only the first button of the right menu, the delete item added above,
                    // triggers a report. The supplier index comes from this holder's
                    // getPosition(), so a swipe delete on goods 3 of supplier 0 calls
                    // onChildDel(0, 3).
                    if(direction == SwipeMenuRecyclerView.RIGHT_DIRECTION){
                        if(position == 0){
                            if(onItemInClickListener != null){
                                onItemInClickListener.onChildDel(getPosition(), adapterPosition);
                            }
                        }
                    }
                }
            });
            // A gray_bg divider goes between goods rows. Adding it here rather than in
            // onBindViewHolder keeps it from stacking on each rebind.
            rv_order_goods.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(context, R.color.gray_bg)));
        }
    }

    public void setOnItemInClickListener(OnItemInClickListener onItemInClickListener) {
        this.onItemInClickListener = onItemInClickListener;
    }

    /**
     * The host implements these callbacks. Each position is an index into the supplier list given
     * to this adapter, and each goodsPosition is an index into that supplier's getCart() list.
     */
    public interface OnItemInClickListener{
        void onChildCheck(int position, int goodsPosition);

        void onChildAdd(int position, int goodsPosition);

        void onChildDec(int position, int goodsPosition);

        void onChildDel(int position, int goodsPosition);

        void onSetNum(int position, int goodsPosition);

        void onALlCheck(int position);
    }
}
