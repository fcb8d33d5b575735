/*
 * Shows the user's cart as groups of goods, one group per supplier entry from the server. In
 * normal mode (type 0) the user checks items for checkout, and in edit mode (type 1) the user
 * checks items for deletion. The list cartBeen is shared with CartAdapter. The adapter's click
 * callbacks route into the check, quantity and delete methods. Running totals of the checked items
 * are kept in fields and written to the bottom bar by setPrice(). EventBus add-cart and login
 * events reload the list, and every server change goes through loadData, changeNum, delCart or
 * pay, each behind a loading dialog.
 */
package com.lorlevel.zedaoapp.ui.cart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.RemainDialog;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.CartAdapter;
import com.lorlevel.zedaoapp.base.BaseFragment;
import com.lorlevel.zedaoapp.bean.CartResultBean;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.OrderResultBean;
import com.lorlevel.zedaoapp.event.OnAddCartEvent;
import com.lorlevel.zedaoapp.event.OnCartNumEvent;
import com.lorlevel.zedaoapp.event.OnLoginStateChangeEvent;
import com.lorlevel.zedaoapp.ui.login.LoginActivity;
import com.lorlevel.zedaoapp.ui.order.OrderActivity;
import com.lorlevel.zedaoapp.ui.sort.ProductListActivity;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.SetNumDialog;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Describe 购物车
 */

public class CartFragment extends BaseFragment {

    protected TextView tv_title;
    protected TextView tv_left;
    protected TextView tv_right;
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;
    private Button btn_to_communitry;
    private LinearLayout llt_null;
    private LinearLayout llt_pay;
    private RelativeLayout rlt_delete;
    private TextView tv_check_all_delete;
    private TextView tv_check_all_pay;
    private TextView tv_delete;
    private TextView tv_total_price;
    private TextView tv_to_pay;
    private TextView tv_offer;
    private CartAdapter cartAdapter;
    /**
     * The same list object is handed to CartAdapter in initValue, so loadData clears and refills
     * it in place instead of replacing it; replacing it would leave the adapter showing a stale
     * list.
     */
    private List<CartResultBean.DataBean.SupplierListBean> cartBeen;
    /**
     * Mirrors the selected state of the two check-all views; both flags are reset to false
     * whenever loadData gets a result or a deletion succeeds.
     */
    private boolean isCheckAllPay = false;
    private boolean isCheckAllDel = false;
    private SetNumDialog setNumDialog;
    /**
     * Set by onSetNum before the quantity dialog opens, so the dialog's onCertain knows which item
     * to change; they stay -1 until the first onSetNum call.
     */
    private int pos = -1;
    private int childPos = -1;

    /**
     * Sums over checked items only, each unit price multiplied by goods_num; they are changed by
     * deltas rather than recomputed, so every check or quantity change must add or subtract
     * exactly once.
     */
    private int totalPrice = 0;
    private int totalRegionPrice = 0;
    private int totalReliefPrice = 0;
    private int totalCount = 0;//总数量
    /**
     * Request code for OrderActivity; when a result comes back with this code, onActivityResult
     * reloads the cart.
     */
    private final int TO_ORDER = 0x1001;
    private int type = 0;//编辑状态    0：正常，1：删除

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    protected void initValue() {
        // The list must exist before the adapter is built, because the adapter is given this exact
        // list; initView later relies on both the adapter and the dialog being ready.
        cartBeen = new ArrayList<>();
        cartAdapter = new CartAdapter(mContext, cartBeen);
        setNumDialog = new SetNumDialog(mContext);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView() {
        initTitle();
        srl_list = $(R.id.srl_list);
        llt_null = $(R.id.llt_null);
        btn_to_communitry = $(R.id.btn_to_communitry);
        rv_list = $(R.id.rv_list);
        llt_pay = $(R.id.llt_pay);
        rlt_delete = $(R.id.rlt_delete);
        tv_check_all_pay = $(R.id.tv_check_all_pay);
        tv_check_all_delete = $(R.id.tv_check_all_delete);
        tv_total_price = $(R.id.tv_total_price);
        tv_offer = $(R.id.tv_offer);
        tv_to_pay = $(R.id.tv_to_pay);
        tv_delete = $(R.id.tv_delete);

        // setData attaches the adapter and shows zero totals before any listener can fire.
        setData();
        addListener();

        // When not logged in, nothing is fetched here; the list is loaded later by
        // onLoginStateChange.
        if (Constants.isLogin) {
            loadData();
        }
    }

    private void addListener() {
        setNumDialog.setOnEventListener(new SetNumDialog.OnEventListener() {
            @Override
            public void onCertain(int num) {
                LogUtils.e(TAG, "NUm:" + num);
                // Uses pos and childPos saved by onSetNum; a zero or an unchanged count sends no
                // request.
                if (num == 0 || num == cartBeen.get(pos).getCart().get(childPos).getGoods_num()) {
                    return;
                }

                changeNum(pos, childPos, num);
            }
        });

        btn_to_communitry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ProductListActivity.class));
            }
        });

        cartAdapter.setOnItemInClickListener(new CartAdapter.OnItemInClickListener() {
            @Override
            public void onChildCheck(int pos, int childPos) {
                //选中商品
                if (type == 0) {
                    // The new state is the negation of the current flag, so each tap flips it;
                    // type decides whether the payment or the deletion flag is flipped.
                    checkChildPay(pos, childPos, !cartBeen.get(pos).getCart().get(childPos).isCheck());
                } else {
                    checkChildDel(pos, childPos, !cartBeen.get(pos).getCart().get(childPos).isCheckToDel());
                }
            }

            @Override
            public void onALlCheck(int pos) {
                //选中全部
                if (type == 0) {
                    checkPay(pos, !cartBeen.get(pos).isCheck());
                } else {
                    checkDel(pos, !cartBeen.get(pos).isCheckToDel());
                }
            }

            @Override
            public void onChildAdd(int pos, int childPos) {
                // The raised count is only requested here; the local count and totals change in
                // changeNum after the server reports success.
                changeNum(pos, childPos, cartBeen.get(pos).getCart().get(childPos).getGoods_num() + 1);
            }

            @Override
            public void onSetNum(int pos, int childPos) {
                CartFragment.this.pos = pos;
                CartFragment.this.childPos = childPos;
                setNumDialog.setNum(cartBeen.get(pos).getCart().get(childPos).getGoods_num());
                setNumDialog.show();
            }

            @Override
            public void onChildDec(int pos, int childPos) {
                // Sends the current count minus one; as with adding, the local count is only
                // updated on a successful response.
                changeNum(pos, childPos, cartBeen.get(pos).getCart().get(childPos).getGoods_num() - 1);
            }

            @Override
            public void onChildDel(int pos, int childPos) {
                //删除商品
                List<Integer> list = new ArrayList<>();
                // A single item's id is wrapped in a one-element list so it can reuse delCart,
                // which runs only after the user confirms the dialog.
                list.add(cartBeen.get(pos).getCart().get(childPos).getId());
                RemainDialog remainDialog = new RemainDialog(mContext, getString(R.string.cart_delete_single_goods_remain));
                remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        delCart(list);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                remainDialog.show();
            }
        });

        tv_check_all_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the global flag, then checkAll pushes it to every group through checkPay
                // or checkDel depending on type.
                if (isCheckAllPay) {
                    isCheckAllPay = false;
                } else {
                    isCheckAllPay = true;
                }
                tv_check_all_pay.setSelected(isCheckAllPay);
                checkAll(isCheckAllPay);
            }
        });

        tv_check_all_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckAllDel) {
                    isCheckAllDel = false;
                } else {
                    isCheckAllDel = true;
                }
                tv_check_all_delete.setSelected(isCheckAllDel);
                // checkAll also reads type, so this tap sets or clears deletion flags while the
                // delete bar is the one showing.
                checkAll(isCheckAllDel);
            }
        });

        tv_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout needs a session; without one the login screen opens and the checked
                // items stay as they were.
                if (Constants.isLogin) {
                    toPay();
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    /**
     * Collects the ids of every item flagged for deletion across all groups; if none is flagged it
     * shows a toast and sends nothing.
     */
    private void delete() {
        List<Integer> list = new ArrayList<>();
        for (int position = 0; position < cartBeen.size(); position++) {
            for (int index = 0; index < cartBeen.get(position).getCart().size(); index++) {
                if (cartBeen.get(position).getCart().get(index).isCheckToDel()) {
                    list.add(cartBeen.get(position).getCart().get(index).getId());
                }
            }
        }
        if (list.size() == 0) {
            showToast(R.string.at_least_check_one);
            return;
        }

        // The multi-item confirmation text is used here; delCart runs only from onCertain.
        RemainDialog remainDialog = new RemainDialog(mContext, getString(R.string.remain_delete_cart_multy));
        remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
            @Override
            public void onCertain() {
                delCart(list);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        remainDialog.show();
    }

    /**
     * Applies one item's payment check and adjusts the totals by its price times its count.
     * Example: goods_price 1200 and goods_num 3 add 3600 to totalPrice and 3 to totalCount when
     * checked, and subtract the same when unchecked.
     */
    private void checkChildPay(int pos, int childPos, boolean checked) {
        // Unchecking an item also clears the group flag and the global check-all, because neither
        // can still be fully checked.
        if (!checked) {
            isCheckAllPay = false;
            tv_check_all_pay.setSelected(false);
            cartBeen.get(pos).getCart().get(childPos).setCheck(false);
            cartBeen.get(pos).setCheck(false);

            totalPrice -= cartBeen.get(pos).getCart().get(childPos).getGoods_price() * cartBeen.get(pos).getCart().get(childPos).getGoods_num();
            totalRegionPrice -= cartBeen.get(pos).getCart().get(childPos).getMarket_price() * cartBeen.get(pos).getCart().get(childPos).getGoods_num();
            totalReliefPrice -= cartBeen.get(pos).getCart().get(childPos).getProm_price() * cartBeen.get(pos).getCart().get(childPos).getGoods_num();
            totalCount -= cartBeen.get(pos).getCart().get(childPos).getGoods_num();
        } else {
            // Checking an item changes only the item flag; the group and global flags keep
            // whatever value they had.
            cartBeen.get(pos).getCart().get(childPos).setCheck(true);

            totalPrice += cartBeen.get(pos).getCart().get(childPos).getGoods_price() * cartBeen.get(pos).getCart().get(childPos).getGoods_num();
            totalRegionPrice += cartBeen.get(pos).getCart().get(childPos).getMarket_price() * cartBeen.get(pos).getCart().get(childPos).getGoods_num();
            totalReliefPrice += cartBeen.get(pos).getCart().get(childPos).getProm_price() * cartBeen.get(pos).getCart().get(childPos).getGoods_num();
            totalCount += cartBeen.get(pos).getCart().get(childPos).getGoods_num();
        }
        // Redraws only the group row containing the item.
        cartAdapter.notifyItemChanged(pos);
        setPrice();
    }

    /**
     * Same flag logic as checkChildPay but for deletion, with no totals involved.
     */
    private void checkChildDel(int pos, int childPos, boolean checked) {
        if (!checked) {
            isCheckAllDel = false;
            tv_check_all_delete.setSelected(false);

            cartBeen.get(pos).getCart().get(childPos).setCheckToDel(false);
            cartBeen.get(pos).setCheckToDel(false);
        } else {
            cartBeen.get(pos).getCart().get(childPos).setCheckToDel(true);
        }

        cartAdapter.notifyItemChanged(pos);
    }

    /**
     * Checks or unchecks a whole group, touching only the items whose flag differs from the target
     * so nothing is counted twice. Example: in a group of three items with one already checked,
     * checking the group adds only the other two to the totals.
     */
    private void checkPay(int pos, boolean checked) {
        if (!checked) {
            isCheckAllPay = false;
            tv_check_all_pay.setSelected(false);

            // Subtracts only items that are currently checked, then clears them, so unchecked
            // items never push the totals below what was added.
            for (int index = 0; index < cartBeen.get(pos).getCart().size(); index++) {
                if (cartBeen.get(pos).getCart().get(index).isCheck()) {
                    totalPrice -= cartBeen.get(pos).getCart().get(index).getGoods_price() * cartBeen.get(pos).getCart().get(index).getGoods_num();
                    totalRegionPrice -= cartBeen.get(pos).getCart().get(index).getMarket_price() * cartBeen.get(pos).getCart().get(index).getGoods_num();
                    totalReliefPrice -= cartBeen.get(pos).getCart().get(index).getProm_price() * cartBeen.get(pos).getCart().get(index).getGoods_num();
                    totalCount -= cartBeen.get(pos).getCart().get(index).getGoods_num();
                    cartBeen.get(pos).getCart().get(index).setCheck(checked);
                }
            }
            cartBeen.get(pos).setCheck(checked);
        } else {
            cartBeen.get(pos).setCheck(checked);


            // Adds only items not yet checked, mirroring the uncheck branch.
            for (int index = 0; index < cartBeen.get(pos).getCart().size(); index++) {
                if (!cartBeen.get(pos).getCart().get(index).isCheck()) {
                    cartBeen.get(pos).getCart().get(index).setCheck(checked);
                    totalPrice += cartBeen.get(pos).getCart().get(index).getGoods_price() * cartBeen.get(pos).getCart().get(index).getGoods_num();
                    totalRegionPrice += cartBeen.get(pos).getCart().get(index).getMarket_price() * cartBeen.get(pos).getCart().get(index).getGoods_num();
                    totalReliefPrice += cartBeen.get(pos).getCart().get(index).getProm_price() * cartBeen.get(pos).getCart().get(index).getGoods_num();
                    totalCount += cartBeen.get(pos).getCart().get(index).getGoods_num();
                }
            }
        }
        cartAdapter.notifyItemChanged(pos);
        setPrice();
    }

    /**
     * Sets the group and every child to the same deletion flag; totals are untouched because
     * deletion marks are not priced.
     */
    private void checkDel(int pos, boolean checked) {
        if (!checked) {
            isCheckAllDel = false;
            tv_check_all_delete.setSelected(false);
        }

        cartBeen.get(pos).setCheckToDel(checked);

        for (int index = 0; index < cartBeen.get(pos).getCart().size(); index++) {
            cartBeen.get(pos).getCart().get(index).setCheckToDel(checked);
        }
        cartAdapter.notifyItemChanged(pos);
    }

    /**
     * 全选全选
     *
     * @param checked
     */
    private void checkAll(boolean checked) {
        // Runs the per-group method on each group, so totals are adjusted group by group by the
        // same delta rules.
        for (int position = 0; position < cartBeen.size(); position++) {
            if (type == 0) {
                checkPay(position, checked);
            } else {
                checkDel(position, checked);
            }
        }
    }

    private void setData() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(cartAdapter);

        setPrice();
    }

    /**
     * Applies a quantity change to the totals by delta. Example: oldNum 2, newNum 5 and newPrice
     * 1000 give 3 × 1000 = 3000 added to totalPrice and 3 added to totalCount. changeNum passes
     * the market price as unitPrice and the goods price as newPrice.
     */
    private void setPrice(int oldNum, int newNum, int unitPrice, int newPrice, int priceOffer) {
        totalPrice += (newNum - oldNum) * newPrice;
        totalRegionPrice += (newNum - oldNum) * unitPrice;
        totalReliefPrice += (newNum - oldNum) * priceOffer;
        totalCount += newNum;
        totalCount -= oldNum;
        setPrice();
    }

    /**
     * Asks the server to set an item's count; the local model is changed only in onSuccess.
     */
    private void changeNum(int pos, int childPos, int goods_num) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance()
                .get(mContext, WebUrl.changeNum)
                .addParam("cart_id", cartBeen.get(pos).getCart().get(childPos).getId() + "")
                .addParam("goods_num", goods_num + "")
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "changeNum-body：" + response.body());
                        LoadDialog.dismissLoad();

                        Gson gson = new Gson();
                        GeneralResultBean resultBean = gson.fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == resultBean.getResult()) {
                            // Totals are adjusted only for checked items, since unchecked ones are
                            // not counted. setPrice must read the old goods_num before
                            // setGoods_num overwrites it, or the delta would be zero.
                            if (cartBeen.get(pos).getCart().get(childPos).isCheck()) {
                                setPrice(cartBeen.get(pos).getCart().get(childPos).getGoods_num(), goods_num, cartBeen.get(pos).getCart().get(childPos).getMarket_price(), cartBeen.get(pos).getCart().get(childPos).getGoods_price(), cartBeen.get(pos).getCart().get(childPos).getProm_price());
                            }
                            cartBeen.get(pos).getCart().get(childPos).setGoods_num(goods_num);
                            // On a failed result the local count is left as it was and the server
                            // message is shown.
                            cartAdapter.notifyItemChanged(pos);
                        } else {
                            showToast(resultBean.getMsg());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * Sends the ids under "cart_ids"; on success it reloads the whole cart instead of removing
     * rows locally, so groups, flags and totals are rebuilt from the server.
     */
    private void delCart(List<Integer> list) {
        LoadDialog.showLoad(mContext);
        Map<String, Object> map = new HashMap<>();
        map.put("cart_ids", list);
        HttpUtils.getInsance()
                .get(mContext, WebUrl.delCart)
                .param(map)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "delCart-body：" + response.body());
                        LoadDialog.dismissLoad();

                        Gson gson = new Gson();
                        GeneralResultBean resultBean = gson.fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == resultBean.getResult()) {
                            loadData();
                            isCheckAllDel = false;
                            tv_check_all_delete.setSelected(false);
                        } else {
                            showToast(resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * Gathers the ids of every item checked for payment; with none checked it shows a toast and
     * sends no request.
     */
    private void toPay() {
        List<Integer> cart = new ArrayList<>();
        for (int position = 0; position < cartBeen.size(); position++) {
            for (int index = 0; index < cartBeen.get(position).getCart().size(); index++) {
                if (cartBeen.get(position).getCart().get(index).isCheck()) {
                    cart.add(cartBeen.get(position).getCart().get(index).getId());
                }
            }
        }

        if (cart.size() == 0) {
            showToast(R.string.at_least_check_one);
            return;
        }

        pay(cart);
    }

    /**
     * Posts the checked ids to the cart2 endpoint; a successful result opens OrderActivity with
     * the parsed bean and "from" set to 1, and its return is handled in onActivityResult.
     */
    private void pay(List<Integer> list) {

        LoadDialog.showLoad(mContext);
        Map<String, Object> map = new HashMap<>();
        map.put("cart_ids", list);
        HttpUtils.getInsance()
                .get(mContext, WebUrl.cart2)
                .param(map)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "pay-body：" + response.body());
                        LoadDialog.dismissLoad();

                        Gson gson = new Gson();
                        OrderResultBean resultBean = gson.fromJson(response.body(), OrderResultBean.class);
                        if (WebUrl.SUCCESS == resultBean.getResult()) {
                            Intent intent = new Intent(mContext, OrderActivity.class);
                            intent.putExtra("from", 1);
                            intent.putExtra("data", resultBean);
                            startActivityForResult(intent, TO_ORDER);
                        } else {
                            showToast(resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * Fetches the cart and rebuilds everything from it: the list, the check-all flags, which
     * bottom bar shows, the badge count event and the totals.
     */
    private void loadData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance()
                .get(mContext, WebUrl.cart)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "getData-body：" + response.body());
                        LoadDialog.dismissLoad();

                        Gson gson = new Gson();
                        // The list is cleared before parsing, so a success result with no data
                        // still leaves it empty, even though the visible layout is not changed in
                        // that case.
                        cartBeen.clear();
                        CartResultBean resultBean = gson.fromJson(response.body(), CartResultBean.class);
                        if (WebUrl.SUCCESS == resultBean.getResult()) {
                            if (resultBean.getData() != null) {
                                if (resultBean.getData().getSupplierList() != null && resultBean.getData().getSupplierList().size() > 0) {
                                    srl_list.setVisibility(View.VISIBLE);
                                    llt_null.setVisibility(View.GONE);
                                    tv_check_all_delete.setSelected(false);
                                    tv_check_all_pay.setSelected(false);
                                    isCheckAllDel = false;
                                    isCheckAllPay = false;
                                    // A non-empty cart keeps the current mode, so the bar shown
                                    // matches type.
                                    if (type == 0) {
                                        llt_pay.setVisibility(View.VISIBLE);
                                        rlt_delete.setVisibility(View.GONE);
                                    } else {
                                        llt_pay.setVisibility(View.GONE);
                                        rlt_delete.setVisibility(View.VISIBLE);
                                    }
                                    cartBeen.addAll(resultBean.getData().getSupplierList());
                                    cartAdapter.notifyDataSetChanged();
                                } else {
                                    tv_check_all_delete.setSelected(false);
                                    tv_check_all_pay.setSelected(false);
                                    isCheckAllDel = false;
                                    isCheckAllPay = false;
                                    // An empty cart forces normal mode and resets the title button
                                    // text, since there is nothing to edit.
                                    type = 0;
                                    cartAdapter.setType(type);
                                    tv_right.setText(R.string.edit_txt);
                                    srl_list.setVisibility(View.GONE);
                                    llt_null.setVisibility(View.VISIBLE);
                                    llt_pay.setVisibility(View.GONE);
                                    rlt_delete.setVisibility(View.GONE);
                                }
                                // Posts the server's goods-type count so other screens can update
                                // their cart badge.
                                EventBus.getDefault().post(new OnCartNumEvent(resultBean.getData().getUserCartGoodsTypeNum()));
                            }
                        } else {
                            LoadDialog.dismissLoad();
                            showToast(resultBean.getMsg());
                        }
                        // Totals are zeroed after every response, whatever the result, so they
                        // restart from nothing once the list is rebuilt.
                        totalCount = 0;
                        totalPrice = 0;
                        totalRegionPrice = 0;
                        totalReliefPrice = 0;
                        setPrice();
                        cartAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * 设置价格
     */
    @SuppressLint("StringFormatMatches")
    private void setPrice() {
        // totalPrice goes through NumFormatUtils; the count fills the pay button text and the
        // relief total fills the offer text, with both format strings from resources.
        tv_total_price.setText(NumFormatUtils.formatPrice(totalPrice));
        tv_to_pay.setText(String.format(getString(R.string.to_pay_with_num), totalCount));
        tv_offer.setText(String.format(getString(R.string.relief_signal), NumFormatUtils.formatPrice(totalReliefPrice)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with this request code reloads, whatever resultCode is; the totals are zeroed
        // at once so the bar resets before the response arrives.
        if (requestCode == TO_ORDER) {
            loadData();
            totalPrice = 0;
            totalRegionPrice = 0;
            totalReliefPrice = 0;
            totalCount = 0;
            setPrice();
        }
    }

    protected void initTitle() {
        tv_left = $(R.id.tv_left);
        tv_title = $(R.id.tv_title);
        tv_right = $(R.id.tv_right);
        tv_title.setText(R.string.cart);
        tv_right.setText(R.string.edit_txt);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode toggles only when logged in and the list is non-empty; the current mode
                // is read from the button's text, not from type.
                if (Constants.isLogin && cartBeen.size() > 0) {
                    if (tv_right.getText().equals(getString(R.string.edit_txt))) {
                        // Entering edit mode swaps the pay bar for the delete bar and tells the
                        // adapter to redraw in deletion mode; existing payment checks and totals
                        // are kept.
                        type = 1;
                        tv_right.setText(R.string.complete);
                        rlt_delete.setVisibility(View.VISIBLE);
                        llt_pay.setVisibility(View.GONE);
                        cartAdapter.setType(type);
                        cartAdapter.notifyDataSetChanged();
                    } else {
                        type = 0;
                        tv_right.setText(R.string.edit_txt);
                        rlt_delete.setVisibility(View.GONE);
                        llt_pay.setVisibility(View.VISIBLE);
                        cartAdapter.setType(type);
                        cartAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 添加购物车
     *
     * @param event
     */
    @Subscribe
    public void onAddCart(OnAddCartEvent event) {
        LogUtils.e(TAG, "onAddCart");

        // Any add-to-cart event refetches the whole cart rather than inserting the item locally.
        loadData();
    }

    /**
     * 登录状态改变
     *
     * @param event
     */
    @Subscribe
    public void onLoginStateChange(OnLoginStateChangeEvent event) {
        LogUtils.e(TAG, "onAddCart");
        // On logout the cart is emptied locally without a request, the view returns to normal
        // mode, and a zero count is posted for the badge.
        if (Constants.isLogin) {
            loadData();
        } else {
            cartBeen.clear();
            cartAdapter.notifyDataSetChanged();
            srl_list.setVisibility(View.GONE);
            llt_null.setVisibility(View.VISIBLE);
            llt_pay.setVisibility(View.GONE);
            rlt_delete.setVisibility(View.GONE);
            type = 0;
            cartAdapter.setType(type);
            tv_right.setText(R.string.edit_txt);
            EventBus.getDefault().post(new OnCartNumEvent(0));
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Registration here pairs with the unregister in onDestroy; both subscriber methods
        // receive events only in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
