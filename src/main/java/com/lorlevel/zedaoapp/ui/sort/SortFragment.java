/*
 * Shows the category screen: a list of categories and, in a child container, one TeaTermFragment
 * per category. initView finds the views, attaches the adapter and listeners, then requests the
 * category list. On success the list fills the adapter, a fragment slot array of the same length
 * is created and the first entry is selected. Selecting an entry stores its position in tab_index
 * and calls showModule, which swaps the visible child fragment.
 */
package com.lorlevel.zedaoapp.ui.sort;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.SortAdapter;
import com.lorlevel.zedaoapp.base.BaseFragment;
import com.lorlevel.zedaoapp.bean.SortResultBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class SortFragment extends BaseFragment {

    private RecyclerView rv_sorts;

    protected TextView tv_title;

    protected TextView tv_left;

    protected TextView tv_right;

    private TextView tv_search;

    /**
     * The same list object is handed to sortAdapter in initValue and later filled in getData,
     * which then calls notifyDataSetChanged.
     */
    private List<SortResultBean.DataBean> sortDataBeen;

    private SortAdapter sortAdapter;

    /**
     * One slot per category, indexed like sortDataBeen. It is created in getData once the list
     * size is known and filled lazily by showModule, so a null slot means that category's fragment
     * has never been shown.
     */
    private Fragment[] fragments;

    /**
     * Index of the child fragment currently shown. It is -1 until the first showModule call, so no
     * hide is attempted then.
     */
    private int currentTabIndex = -1;

    /**
     * Index requested by the latest selection; showModule compares it with currentTabIndex.
     */
    private int tab_index = 0;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sort;
    }

    @Override
    protected void initValue() {
        sortDataBeen = new ArrayList<>();
        sortAdapter = new SortAdapter(mContext,sortDataBeen);
    }

    @Override
    protected void initView() {
        initTitle();
        tv_search = $(R.id.tv_search);
        rv_sorts = $(R.id.rv_sorts);
        setData();
        addListener();
        // The request is sent only after the adapter is attached and the listeners are set, so the
        // result lands in a list that is already on screen.
        getData();
    }

    private void setData() {
        rv_sorts.setLayoutManager(new LinearLayoutManager(mContext));
        rv_sorts.setAdapter(sortAdapter);
    }

    private void addListener() {
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,ProductListActivity.class);
                startActivity(intent);
            }
        });
        sortAdapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter position also serves as the index into sortDataBeen and fragments.
                tab_index = position;
                sortAdapter.setCheckItem(position);
                showModule();
            }
        });
    }

    /**
     * 切换模块
     */
    public void showModule() {
        // Reselecting the visible category does nothing, so no empty transaction is committed.
        if (currentTabIndex == tab_index) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Hides rather than removes, so each category fragment keeps its loaded content when its
        // entry is selected again.
        if (currentTabIndex != -1) {
            if (fragments[currentTabIndex] != null) {
                transaction.hide(fragments[currentTabIndex]);
            }
        }
        if (fragments[tab_index] != null) {
            if (!fragments[tab_index].isAdded()) {
                transaction.add(R.id.flt_container, fragments[tab_index]);
            }
            // commitAllowingStateLoss lets the switch go through even after the state has been
            // saved, at the cost of the change being lost on restore.
            transaction.show(fragments[tab_index]).commitAllowingStateLoss();
        } else {
            // On a first visit, the category fragment is built from the bean at the same index.
            // Example: the first load with tab_index 0 hides nothing and creates fragments[0];
            // tapping position 2 then hides fragments[0], creates fragments[2] and sets
            // currentTabIndex to 2.
            fragments[tab_index] = new TeaTermFragment(sortDataBeen.get(tab_index));
            transaction.add(R.id.flt_container, fragments[tab_index]).commitAllowingStateLoss();
        }
        currentTabIndex = tab_index;
    }

    private void getData() {
        LogUtils.e(TAG,"getData");
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().post(mContext, WebUrl.getGoodsCategoryList)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"response-body："+response.body());
                        // Only a result equal to WebUrl.SUCCESS counts as success; any other
                        // result shows the server message.
                        SortResultBean bean = new Gson().fromJson(response.body(),SortResultBean.class);
                        if(WebUrl.SUCCESS == bean.getResult()){
                            sortDataBeen.addAll(bean.getData());
                            sortAdapter.notifyDataSetChanged();
                            // The array is sized after addAll, so its length matches the list and
                            // the indexes line up.
                            fragments = new Fragment[sortDataBeen.size()];
                            tab_index = 0;
                            sortAdapter.setCheckItem(tab_index);
                            // With currentTabIndex still -1, this creates and shows fragments[0].
                            showModule();
                        }else{
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Closes the loading dialog opened in getData; the category list stays
                        // empty and no child fragment is shown.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"onError");
                    }
                });
    }

    protected void initTitle() {
        tv_left = $(R.id.tv_left);
        tv_title = $(R.id.tv_title);
        tv_right = $(R.id.tv_right);
        tv_title.setText(R.string.sort);
    }
}
