/*
 * Lists the goods of one order for review, using the OrderListBean passed as the "data" extra.
 * Each item's operate action starts AssessActivity for that goods line. When that screen returns
 * RESULT_OK, this one sets RESULT_OK too, posts OnOrderStateChangeEvent on the default EventBus
 * and closes.
 */
package com.lorlevel.zedaoapp.ui.cart;

import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.ToAssessGoodsAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GoodsItemBean;
import com.lorlevel.zedaoapp.bean.OrderListBean;
import com.lorlevel.zedaoapp.event.OnOrderStateChangeEvent;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ToAssessActivity extends BaseActivity {

    private RecyclerView rv_List;
    private TextView tv_shop_name;
    private TextView tv_time;

    /**
     * A copy of the order's goods in the same order, left empty when the extra or its goods list
     * is null.
     */
    private List<GoodsItemBean> goodsListBeen;

    private ToAssessGoodsAdapter toAssessGoodsAdapter;

    /**
     * Request code for the review screen; it only has to be distinct among this activity's own
     * requests.
     */
    private final int TO_ASSESS = 0x1001;
    private OrderListBean dataBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_to_assess;
    }

    @Override
    protected void initValue() {
        dataBean = (OrderListBean) getIntent().getSerializableExtra("data");
        goodsListBeen = new ArrayList<>();
        if (null != dataBean && null != dataBean.getGoods_list()) {
            goodsListBeen.addAll(dataBean.getGoods_list());
        }
        toAssessGoodsAdapter = new ToAssessGoodsAdapter(mContext, goodsListBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.assess_title));
        rv_List = $(R.id.rv_List);
        tv_shop_name = $(R.id.tv_shop_name);
        tv_time = $(R.id.tv_time);
        setData();
        addListener();
    }

    private void setData() {
        // The view named for the shop shows the order number here.
        tv_shop_name.setText(dataBean.getOrder_sn());
        tv_time.setText(NumFormatUtils.formatTime(dataBean.getAdd_time()));
        rv_List.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        rv_List.setLayoutManager(new LinearLayoutManager(mContext));
        rv_List.setAdapter(toAssessGoodsAdapter);
    }

    private void addListener() {
        toAssessGoodsAdapter.setOnItemOpListener(new ToAssessGoodsAdapter.OnItemOpListener() {
            @Override
            public void onItemOperateClick(int position) {
                Intent intent = new Intent(mContext, AssessActivity.class);
                intent.putExtra("order_id", dataBean.getOrder_id());
                // Looked up in dataBean's own list by adapter position, which lines up because
                // goodsListBeen was copied from it in the same order.
                intent.putExtra("goods_id", dataBean.getGoods_list().get(position).getGoods_id());
                intent.putExtra("rec_id", dataBean.getGoods_list().get(position).getRec_id());
                startActivityForResult(intent, TO_ASSESS);
            }

            @Override
            public void onItemClick(int position) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful review ends this screen; returning without RESULT_OK leaves the list
        // open so other items can still be reviewed.
        if (requestCode == TO_ASSESS && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            EventBus.getDefault().post(new OnOrderStateChangeEvent());
            finish();
        }
    }
}
