/*
 * Runs a paged keyword search over articles and shows the results in a single linear list. A
 * keyboard search, a pull-to-refresh and a pull-up load each set the page number and then call
 * getList. getList sends pageNum, pageSize and the current search word to the article list
 * endpoint. It parses the reply with Gson and appends the items to dataBeen, the list the adapter
 * binds from, clearing it first when page 1 is requested. Tapping a row opens the article's link,
 * with its title, in a web page screen.
 */
package com.lorlevel.zedaoapp.ui.article;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.BaseHolder;
import com.lorlevel.zedaoapp.adapter.ItemListAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.ArticleDataBean;
import com.lorlevel.zedaoapp.ui.GeneralWebActivity;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯搜索
 */
public class ArticleSearchActivity extends BaseActivity {
  private TextView tv_left;
  private EditText et_search;
  private SmartRefreshLayout srl_list;
  private RecyclerView rv_list;

  /**
   * Backing list shared with itemListAdapter; getList changes it in place and then notifies the
   * adapter, so it must stay the same object.
   */
  private List<ArticleDataBean.DataBean.ArticleListBean> dataBeen;
  private ItemListAdapter itemListAdapter;

  /**
   * One-based page index; it is reset to 1 for a new search or refresh, incremented on load-more
   * and stepped back when that page fails.
   */
  private int pageNum = 1;
  private int pageSize = 10;
  private String search_word = "";
  /**
   * Set by getList from the size of the last page; when false, load-more only closes the footer
   * and sends no request.
   */
  private boolean hasMore = true;


  private VirtualLayoutManager layoutManager;
  private DelegateAdapter delegateAdapter;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_article_search;
  }

  @Override
  protected void initValue() {
    dataBeen = new ArrayList<>();
    layoutManager = new VirtualLayoutManager(mContext);
    delegateAdapter = new DelegateAdapter(layoutManager, true);
  }

  @Override
  protected void initView() {
    tv_left = (TextView) $(R.id.tv_left);
    et_search = (EditText) $(R.id.et_search);
    srl_list = (SmartRefreshLayout) $(R.id.srl_list);
    rv_list = (RecyclerView) $(R.id.rv_list);
    // addList must run before any request, because getList's callback notifies itemListAdapter,
    // which addList creates and registers.
    addList();
    setData();
    addListener();
  }

  private void setData() {
    rv_list.setLayoutManager(layoutManager);
    RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    rv_list.setRecycledViewPool(recycledViewPool);
    recycledViewPool.setMaxRecycledViews(0, 100);
    rv_list.setAdapter(delegateAdapter);
  }


  private void addListener() {
    tv_left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          // A new keyword always starts from page 1, so the callback clears the old results before
          // adding the new ones.
          pageNum = 1;
          search_word = et_search.getText().toString();
          if (search_word == null || search_word.equals("")) {
            showToast("请输入搜索关键字");
          } else {
            getList();
          }
          // Returning true consumes the search action; other editor actions are left to the
          // default handling.
          return true;
        }
        return false;
      }
    });
    srl_list.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh reuses the last submitted search word; it does not re-read the text field.
        pageNum = 1;
        getList();
      }
    });
    srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
      @Override
      public void onLoadmore(RefreshLayout refreshLayout) {
        if (hasMore) {
          pageNum++;
          getList();
        } else {
          // There is nothing more to fetch, so only the load-more animation is closed, after 500
          // ms.
          srl_list.finishLoadmore(500);
        }
      }
    });
  }

  private void addList() {
    LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
    layoutHelper.setMargin(0, 0, 0, 0);
    itemListAdapter = new ItemListAdapter(mContext, layoutHelper, R.layout.item_article, dataBeen, 6) {
      @Override
      public void onBindViewHolder(BaseHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        ImgLoadUtils.loadArticleCover(mContext, dataBeen.get(position).getThumb(), (ImageView) holder.getView(R.id.img_cover));
        holder.setText(R.id.tv_title, dataBeen.get(position).getTitle());
        holder.setText(R.id.tv_time, NumFormatUtils.formatTimeZH(dataBeen.get(position).getAdd_time()));
        holder.setText(R.id.tv_intro, dataBeen.get(position).getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // position is captured when the row is bound, so the tap reads the item at that index
            // of dataBeen at click time.
            toWeb(dataBeen.get(position).getTitle(), dataBeen.get(position).getLink());
          }
        });
      }
    };
    delegateAdapter.addAdapter(itemListAdapter);
  }

  private void toWeb(String title, String url) {
    Intent toWeb = new Intent(mContext, GeneralWebActivity.class);
    toWeb.putExtra("title", title);
    toWeb.putExtra("url", url);
    startActivity(toWeb);
  }

  private void getList() {
    LoadDialog.showLoad(mContext);
    HttpUtils.getInsance()
            .get(mContext, WebUrl.getArticleList)
            .addParam("pageNum", pageNum)
            .addParam("pageSize", pageSize)
            .addParam("search_word", search_word)
            .excute(new StringCallback() {
              @Override
              public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                srl_list.finishLoadmore();
                srl_list.finishRefresh();
                LogUtils.e(TAG, "getList-body：" + response.body());
                // Clearing happens before parsing, so on page 1 the old rows disappear even if the
                // result is not a success.
                if (pageNum == 1) {
                  dataBeen.clear();
                }
                ArticleDataBean articleDataBean = new Gson().fromJson(response.body(), ArticleDataBean.class);
                if (articleDataBean != null && WebUrl.SUCCESS == articleDataBean.getResult()) {
                  if (articleDataBean.getData() != null && articleDataBean.getData().getArticleList() != null) {
                    // A full page means another may exist: with pageSize 10, a page of 10 items
                    // keeps hasMore true, and a page of 7 sets it false.
                    if (articleDataBean.getData().getArticleList().size() >= pageSize) {
                      hasMore = true;
                    } else {
                      hasMore = false;
                    }
                    dataBeen.addAll(articleDataBean.getData().getArticleList());
                  }
                } else if (articleDataBean != null) {
                  showToast(articleDataBean.getMsg());
                  // Undo the increment from load-more so the next pull-up asks for the same page
                  // again; page 1 is never decremented.
                  if (pageNum > 1) {
                    pageNum--;
                  }
                }
                itemListAdapter.notifyDataSetChanged();
              }

              @Override
              public void onError(Response<String> response) {
                super.onError(response);
                srl_list.finishLoadmore();
                srl_list.finishRefresh();
                LoadDialog.dismissLoad();
                // Same rollback as for a failed result, so the page that failed to load is
                // requested again next time.
                if (pageNum > 1) {
                  pageNum--;
                }
                LogUtils.e(TAG, "onError");
              }
            });
  }
}
