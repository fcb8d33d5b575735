/*
 * Shows one category's content: an optional banner followed by a two-column grid of goods, built
 * as vlayout sub-adapters on a single RecyclerView. The category bean arrives through the fragment
 * arguments; onCreate reads it and derives cat_id. initView attaches the layout manager and
 * DelegateAdapter, then getData requests the category's blocks using that id. On success the
 * banner adapter is added before the goods adapter. Tapping the banner goes through jump, which
 * picks a target screen by the block's ctype, and tapping a goods cell opens its detail page.
 */
package com.lorlevel.zedaoapp.ui.sort;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.BaseHolder;
import com.lorlevel.zedaoapp.adapter.ItemAdapter;
import com.lorlevel.zedaoapp.base.BaseFragment;
import com.lorlevel.zedaoapp.bean.SortResultBean;
import com.lorlevel.zedaoapp.bean.TermGoodsBean;
import com.lorlevel.zedaoapp.ui.GeneralWebActivity;
import com.lorlevel.zedaoapp.ui.order.ProductDetailActivity;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

public class TeaTermFragment extends BaseFragment {

    private RecyclerView rv_list;

    private VirtualLayoutManager layoutManager;

    private DelegateAdapter delegateAdapter;

    /**
     * Category id sent as the cat_id parameter of the content request; it stays empty until
     * onCreate reads it from dataBean.
     */
    private String cat_id = "";

    private SortResultBean.DataBean dataBean;

    public TeaTermFragment(SortResultBean.DataBean bean) {
        // Kept as an argument, so that a fragment that Android restores has it too.
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        setArguments(args);
    }

    /**
     * No-argument constructor that Android uses when recreating the fragment; the bean then comes
     * from the restored arguments.
     */
    public TeaTermFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the bean stored by the one-argument constructor and turns its id into text, so an
        // id of 12 becomes "12".
        dataBean = (SortResultBean.DataBean) getArguments().getSerializable("bean");
        cat_id = String.valueOf(dataBean.getId());
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tea_term;
    }

    @Override
    protected void initValue() {
        layoutManager = new VirtualLayoutManager(mContext);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
    }

    @Override
    protected void initView() {
        rv_list = $(R.id.rv_list);
        setData();
        addListener();
        getData();
    }

    private void setData() {
        rv_list.setLayoutManager(layoutManager);
        // A dedicated pool keeps up to 100 recycled views of view type 0 instead of the default of
        // 5, so scrolling back through many items of that type reuses views.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_list.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 100);
        rv_list.setAdapter(delegateAdapter);
    }

    private void addListener() {
    }

    private void addBan(final TermGoodsBean.DataBean.BlockListBean bean) {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        // Height follows width: at 3.4, a banner 340 pixels wide is 100 pixels tall.
        singleLayoutHelper.setAspectRatio(3.4f);
        singleLayoutHelper.setPadding(8, 8, 8, 8);
        // A single item of the item_single_ban layout. Its bind step loads the block's image and
        // sends a tap to jump with the same bean.
        ItemAdapter singleAdapter = new ItemAdapter(mContext, singleLayoutHelper, R.layout.item_single_ban, 1, 0) {
            @Override
            public void onBindViewHolder(BaseHolder baseHolder, int position) {
                super.onBindViewHolder(baseHolder, position);
                ImgLoadUtils.loadSortBanImg(mContext, bean.getBimgobject(), (ImageView) baseHolder.getView(R.id.img));
                baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jump(bean);
                    }
                });
            }
        };
        // Sub-adapters show in the order they are added, so adding this one first puts the banner
        // above the goods.
        delegateAdapter.addAdapter(singleAdapter);
    }

    private void addGoods(final List<TermGoodsBean.DataBean.GoodsListBean> goodsListBeen) {
        // Two columns with equal 50/50 weights, a gap of 10 between rows and a margin of 10 all
        // round; the item count passed is the list size, giving one cell per goods entry.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setVGap(10);
        gridLayoutHelper.setWeights(new float[]{50f, 50f});
        gridLayoutHelper.setMargin(10, 10, 10, 10);
        ItemAdapter itemAdapter = new ItemAdapter(mContext, gridLayoutHelper, R.layout.item_sort_goods, goodsListBeen.size(), 1) {
            @Override
            public void onBindViewHolder(BaseHolder baseHolder, int i) {
                super.onBindViewHolder(baseHolder, i);
                // The bind position i indexes goodsListBeen directly for the image, the name and
                // the id passed to the detail screen.
                ImgLoadUtils.loadGoodsCover(mContext, goodsListBeen.get(i).getThum_image(), (ImageView) baseHolder.getView(R.id.img_cover));
                baseHolder.setText(R.id.tv_name, goodsListBeen.get(i).getGoods_name());
                baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("goods_id", goodsListBeen.get(i).getGoods_id());
                        startActivity(intent);
                    }
                });
            }
        };
        delegateAdapter.addAdapter(itemAdapter);
    }

    private void getData() {
        LoadDialog.showLoad(mContext);
        // Content is fetched with a GET that carries cat_id, one request each time initView runs.
        HttpUtils.getInsance().get(mContext, WebUrl.getCateBlock)
                .addParam("cat_id", cat_id)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        TermGoodsBean bean = new Gson().fromJson(response.body(), TermGoodsBean.class);
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            // Each section is optional: null data adds nothing, only the first
                            // block becomes a banner, and a missing goods list leaves just the
                            // banner. Example: two blocks and five goods give one banner and a
                            // grid of five cells in three rows.
                            if (bean.getData() != null) {
                                if (bean.getData().getBlock_list() != null && bean.getData().getBlock_list().size() > 0) {
                                    addBan(bean.getData().getBlock_list().get(0));
                                }
                                if (bean.getData().getGoods_list() != null) {
                                    addGoods(bean.getData().getGoods_list());
                                }
                            }
                        } else {
                            // Any other result shows the server's message and adds no sections.
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a failed request only the loading dialog is closed; the list stays
                        // empty.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    private void jump(TermGoodsBean.DataBean.BlockListBean bean) {
        // Stays null unless a ctype case builds a target, so any ctype not listed below opens
        // nothing.
        Intent intent = null;
        LogUtils.e(TAG, "Ctype：" + bean.getCtype());
        // The intent is created before extend is parsed. If extend is not numeric, say "abc" for
        // ctype 1, the parse error is caught and the intent cleared, so nothing opens.
        try {
            switch (bean.getCtype()) {
                case 1:
                    // Ctype 1 opens the product list, with a numeric cat_id taken from extend when
                    // extend is non-empty; otherwise the list opens without cat_id.
                    intent = new Intent(mContext, ProductListActivity.class);
                    if (bean.getExtend() != null && !bean.getExtend().equals("")) {
                        intent.putExtra("cat_id", Integer.parseInt(bean.getExtend()));
                    }
                    break;
                case 2:
                    // Ctype 2 opens product detail for the goods id parsed from extend.
                    intent = new Intent(mContext, ProductDetailActivity.class);
                    if (bean.getExtend() != null && !bean.getExtend().equals("")) {
                        intent.putExtra("goods_id", Integer.parseInt(bean.getExtend()));
                    }
                    break;
                case 3:
                // Ctypes 3 and 9 share the web page branch. Unlike the other cases, the intent is
                // only created when extend is non-empty, so an empty extend opens nothing; extend
                // becomes the url and the block name the title.
                case 9:
                    if (bean.getExtend() != null && !bean.getExtend().equals("")) {
                        intent = new Intent(mContext, GeneralWebActivity.class);
                        intent.putExtra("title", bean.getName());
                        intent.putExtra("url", bean.getExtend());
                    }
                    break;
                case 4:
                    intent = new Intent(mContext, ProductListActivity.class);
                    if (bean.getExtend() != null && !bean.getExtend().equals("")) {
                        // Ctype 4 passes extend unparsed as the goods_ids string, so this case
                        // never reaches a number parse.
                        intent.putExtra("goods_ids", bean.getExtend());
                    }
                    break;
            }
        } catch (Exception e) {
            intent = null;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
