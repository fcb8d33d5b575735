/*
 * Runs the shopping cart screen, whose items are grouped into supplier entries that come from the
 * cart endpoint and feed a RecyclerView adapter. Adapter callbacks and bottom-bar clicks change
 * per-item check flags, and the running totals are adjusted in step with each change instead of
 * being recomputed from the list. A title-bar toggle switches between settle mode, where checks
 * build a selection for checkout, and delete mode, where separate flags mark items for removal.
 * Quantity changes, deletions and checkout each call the server first and touch local state only
 * after a success result. Deletion and returning from the order screen reload the cart and zero
 * the totals.
 */
package com.lorlevel.zedaoapp.ui.cart;

import android.content.Intent;
import android.view.View;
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
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.CartAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.CartResultBean;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.OrderResultBean;
import com.lorlevel.zedaoapp.event.OnAddCartEvent;
import com.lorlevel.zedaoapp.event.OnCartNumEvent;
import com.lorlevel.zedaoapp.ui.order.OrderActivity;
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

/**
 * The items held in cartBeen, the four running totals and the check-all flags are kept consistent
 * only through the check, quantity and reload methods below, so any new path that changes a check
 * flag or a quantity must adjust the totals the same way.
 */
public class CartActivity extends BaseActivity {


    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;
    private LinearLayout llt_pay, llt_null;
    private RelativeLayout rlt_delete;
    private CartAdapter cartAdapter;
    private TextView tv_check_all_pay, tv_check_all_delete,
            tv_total_price, tv_offer, tv_to_pay, tv_delete;
    /**
     * Live list shared with cartAdapter, so it is cleared and refilled in place and never
     * reassigned; the adapter sees changes only after a notify call.
     */
    private List<CartResultBean.DataBean.SupplierListBean> cartBeen;
    private CartResultBean cartResultBean;
    private SetNumDialog setNumDialog;
    /**
     * Supplier index and item index stored by onSetNum so that the number dialog's confirm
     * callback knows which item it is editing; -1 until an item is chosen.
     */
    private int pos = -1, childPos = -1;
    private boolean isCheckAllPay = false, isCheckAllDel = false;
    private final int TO_ORDER = 4097;
    /**
     * Running sums over checked items in settle mode: price times quantity, market price times
     * quantity and prom price times quantity. totalCount sums the quantities of those items, not
     * the number of distinct items.
     */
    private int totalPrice = 0, totalRegionPrice = 0, totalReliefPrice = 0;
    private int totalCount = 0;
    private int type = 0;//0 结算 1删除

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cart;
    }

    /**
     * Builds the adapter over the empty list before initView, which binds it to the RecyclerView
     * and starts the first load.
     */
    @Override
    protected void initValue() {
        cartBeen = new ArrayList<>();
        cartAdapter = new CartAdapter(mContext, cartBeen);
        setNumDialog = new SetNumDialog(mContext);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.cart));
        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);
        llt_pay = $(R.id.llt_pay);
        rlt_delete = $(R.id.rlt_delete);
        llt_null = $(R.id.llt_null);
        tv_check_all_pay = $(R.id.tv_check_all_pay);
        tv_check_all_delete = $(R.id.tv_check_all_delete);
        tv_total_price = $(R.id.tv_total_price);
        tv_offer = $(R.id.tv_offer);
        tv_to_pay = $(R.id.tv_to_pay);
        tv_delete = $(R.id.tv_delete);

        setData();
        addListener();
        getData();
    }

    private void setData() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(cartAdapter);

        // Shows the zero totals until the first load finishes.
        setPrice();
    }


    /**
     * Writes totalPrice, totalCount and totalReliefPrice to the bottom bar. Every path that
     * changes the totals calls this afterwards, so the text never lags the fields.
     */
    private void setPrice() {
        tv_total_price.setText(NumFormatUtils.formatPrice(totalPrice));
        tv_to_pay.setText(String.format(getString(R.string.to_pay_with_num), totalCount));
        tv_offer.setText(String.format("优惠：%s",NumFormatUtils.formatPrice(totalReliefPrice)));
    }

    private void addListener() {

        setNumDialog.setOnEventListener(new SetNumDialog.OnEventListener() {
            @Override
            public void onCertain(int num) {
                // The request is sent only when the dialog value differs from the current
                // quantity, which avoids a server call and a reload of the loading dialog for no
                // change.
                if (num != cartBeen.get(pos).getCart().get(childPos).getGoods_num()) {
                    changeNum(pos, childPos, num);
                }
            }
        });

        cartAdapter.setOnItemInClickListener(new CartAdapter.OnItemInClickListener() {
            @Override
            public void onChildDel(int father, int pos) {
                final List<Integer> ids = new ArrayList<>();
                // A single-item id list lets delCart serve both this path and the bulk delete.
                ids.add(cartBeen.get(father).getCart().get(pos).getId());

                RemainDialog remainDialog = new RemainDialog(mContext, getString(R.string.cart_delete_single_goods_remain));
                remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        delCart(ids);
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

            @Override
            public void onChildDec(int father, int pos) {
                // Sends quantity minus one; any lower bound is left to the adapter or the server,
                // since nothing here checks for zero.
                changeNum(father, pos, cartBeen.get(father).getCart().get(pos).getGoods_num() - 1);
            }

            @Override
            public void onSetNum(int father, int pos) {
                // Stored for the dialog's onCertain callback, which reads these fields after the
                // user confirms.
                CartActivity.this.pos = father;
                childPos = pos;
                setNumDialog.setNum(cartBeen.get(father).getCart().get(pos).getGoods_num());
                setNumDialog.show();
            }

            @Override
            public void onChildAdd(int pos, int childPos) {
                changeNum(pos, childPos, cartBeen.get(pos).getCart().get(childPos).getGoods_num() + 1);
            }

            @Override
            public void onChildCheck(int pos, int childPos) {
                // The same tap toggles a different flag per mode: isCheck feeds the settle totals,
                // isCheckToDel only feeds delete, so the two selections stay independent.
                if (type == 0) {
                    checkChildPay(pos, childPos, !cartBeen.get(pos).getCart().get(childPos).isCheck());
                } else {
                    checkChildDel(pos, childPos, !cartBeen.get(pos).getCart().get(childPos).isCheckToDel());
                }

            }

            @Override
            public void onALlCheck(int pos) {
                if (type == 0) {
                    checkPay(pos, !cartBeen.get(pos).isCheck());
                } else {
                    checkDel(pos, !cartBeen.get(pos).isCheckToDel());
                }
            }
        });

        tv_check_all_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and passes the new value to checkAll, which applies it to every
                // supplier.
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
                // checkAll picks checkPay or checkDel from type, not from which button was tapped,
                // so this button acts on the selection of whatever mode is current.
                checkAll(isCheckAllDel);
            }
        });

        tv_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    private void delete() {
        // Gathers the ids of every item marked for deletion across all suppliers; with none
        // marked, a toast is shown and no dialog opens.
        final List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < cartBeen.size(); i++) {
            for (int j = 0; j < cartBeen.get(i).getCart().size(); j++) {
                if (cartBeen.get(i).getCart().get(j).isCheckToDel()) {
                    ids.add(cartBeen.get(i).getCart().get(j).getId());
                }
            }
        }
        if (ids.size() == 0) {
            showToast(getString(R.string.at_least_check_one));
            return;
        }

        RemainDialog remainDialog = new RemainDialog(mContext, getString(R.string.remain_delete_cart_multy));
        remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
            @Override
            public void onCertain() {
                // ids is final so this anonymous callback can capture it; the delete request is
                // sent only after the user confirms.
                delCart(ids);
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
     * Checks or unchecks one item for settling and adds or subtracts that item's price, market
     * price and prom price times its quantity. Unchecking also clears the supplier check and the
     * global check, because a group or a whole cart with one unchecked item cannot be fully
     * checked. Checking never sets those flags back, even when it completes the group. Example: an
     * item with goods price 300 and quantity 2 adds 600 to totalPrice and 2 to totalCount when
     * checked, and removes the same when unchecked.
     */
    private void checkChildPay(int father, int pos, boolean ischeck) {
        if (!ischeck) {
            isCheckAllPay = false;
            tv_check_all_pay.setSelected(false);
            cartBeen.get(father).getCart().get(pos).setCheck(false);
            cartBeen.get(father).setCheck(false);//小部分改变大部分必定要考虑状态改变
            totalPrice = totalPrice - cartBeen.get(father).getCart().get(pos).getGoods_price() * cartBeen.get(father).getCart().get(pos).getGoods_num();
            totalRegionPrice = totalRegionPrice - cartBeen.get(father).getCart().get(pos).getMarket_price() * cartBeen.get(father).getCart().get(pos).getGoods_num();
            totalReliefPrice = totalReliefPrice - cartBeen.get(father).getCart().get(pos).getProm_price() * cartBeen.get(father).getCart().get(pos).getGoods_num();
            totalCount = totalCount - cartBeen.get(father).getCart().get(pos).getGoods_num();
        } else {
            cartBeen.get(father).getCart().get(pos).setCheck(true);
            totalPrice = totalPrice + cartBeen.get(father).getCart().get(pos).getGoods_price() * cartBeen.get(father).getCart().get(pos).getGoods_num();
            totalRegionPrice = totalRegionPrice + cartBeen.get(father).getCart().get(pos).getMarket_price() * cartBeen.get(father).getCart().get(pos).getGoods_num();
            totalReliefPrice = totalReliefPrice + cartBeen.get(father).getCart().get(pos).getProm_price() * cartBeen.get(father).getCart().get(pos).getGoods_num();
            totalCount = totalCount + cartBeen.get(father).getCart().get(pos).getGoods_num();
        }
        // Rows are per supplier, so the whole group row is refreshed to redraw the child check
        // marks.
        cartAdapter.notifyItemChanged(father);
        setPrice();
    }

    /**
     * Same cascade as checkChildPay for the delete flags, with no totals touched because delete
     * mode shows no prices.
     */
    private void checkChildDel(int father, int pos, boolean ischeck) {
        if (!ischeck) {
            isCheckAllDel = false;
            tv_check_all_delete.setSelected(false);
            cartBeen.get(father).getCart().get(pos).setCheckToDel(false);
            cartBeen.get(father).setCheckToDel(false);//小部分改变大部分必定要考虑状态改变
        } else {
            cartBeen.get(father).getCart().get(pos).setCheckToDel(true);
        }
        cartAdapter.notifyItemChanged(father);
    }

    /**
     * Sets a whole supplier group's settle check. Only items whose state actually changes are
     * counted: unchecking subtracts items that were checked, and checking adds items that were
     * unchecked, so no item is counted twice. Example: with three items of which one is already
     * checked, checking the group adds the other two and leaves the first as it was.
     */
    private void checkPay(int pos, boolean ischeck) {
        if (!ischeck) {
            isCheckAllPay = false;
            tv_check_all_pay.setSelected(false);
            for (int i = 0; i < cartBeen.get(pos).getCart().size(); i++) {
                if(cartBeen.get(pos).getCart().get(i).isCheck()){
                    totalPrice = totalPrice - cartBeen.get(pos).getCart().get(i).getGoods_price() * cartBeen.get(pos).getCart().get(i).getGoods_num();
                    totalRegionPrice = totalRegionPrice - cartBeen.get(pos).getCart().get(i).getMarket_price() * cartBeen.get(pos).getCart().get(i).getGoods_num();
                    totalReliefPrice = totalReliefPrice - cartBeen.get(pos).getCart().get(i).getProm_price() * cartBeen.get(pos).getCart().get(i).getGoods_num();
                    totalCount = totalCount - cartBeen.get(pos).getCart().get(i).getGoods_num();
                    // Since ischeck is false in this branch, this unchecks the item only after its
                    // amounts are removed.
                    cartBeen.get(pos).getCart().get(i).setCheck(ischeck);
                }

            }
            cartBeen.get(pos).setCheck(ischeck);
        } else {
            // In the checking branch the global check-all flag is left untouched; only checkAll
            // sets it, through the button.
            cartBeen.get(pos).setCheck(ischeck);
            for (int j = 0; j < cartBeen.get(pos).getCart().size(); j++) {
                if (!cartBeen.get(pos).getCart().get(j).isCheck()) {
                    cartBeen.get(pos).getCart().get(j).setCheck(ischeck);//内部小部分改变
                    totalPrice = totalPrice + cartBeen.get(pos).getCart().get(j).getGoods_price() * cartBeen.get(pos).getCart().get(j).getGoods_num();
                    totalRegionPrice = totalRegionPrice + cartBeen.get(pos).getCart().get(j).getMarket_price() * cartBeen.get(pos).getCart().get(j).getGoods_num();
                    totalReliefPrice = totalReliefPrice + cartBeen.get(pos).getCart().get(j).getProm_price() * cartBeen.get(pos).getCart().get(j).getGoods_num();
                    totalCount = totalCount + cartBeen.get(pos).getCart().get(j).getGoods_num();
                }
            }
        }
        cartAdapter.notifyItemChanged(pos);

        setPrice();
    }

    /**
     * Sets the group and all its items to the same delete flag without looking at their previous
     * state, since there are no totals to keep in step.
     */
    private void checkDel(int pos, boolean ischeck) {
        if (!ischeck) {
            isCheckAllDel = false;
            tv_check_all_delete.setSelected(false);
        }
        cartBeen.get(pos).setCheckToDel(ischeck);//大部分改变
        for (int j = 0; j < cartBeen.get(pos).getCart().size(); j++) {
            cartBeen.get(pos).getCart().get(j).setCheckToDel(ischeck);//内部小部分改变
        }
        cartAdapter.notifyItemChanged(pos);
    }

    /**
     * Applies one check value to every supplier, in order, through the per-group methods, so the
     * totals follow the same no-double-count rules.
     */
    private void checkAll(boolean ischeck) {
        for (int i = 0; i < cartBeen.size(); i++) {
            if (type == 0) checkPay(i, ischeck);
            else checkDel(i, ischeck);
        }

    }

    private void getData() {
        // The loading dialog is closed in both success and error callbacks.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.cart)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "getPriceList-body：" + response.body());
                        LoadDialog.dismissLoad();
                        Gson gson = new Gson();
                        // The list is cleared before the result is checked, so a non-success
                        // result or a missing data section leaves the screen with an empty list.
                        cartBeen.clear();
                        cartResultBean = gson.fromJson(response.body(), CartResultBean.class);
                        if (WebUrl.SUCCESS == cartResultBean.getResult()) {
                            if (cartResultBean.getData() != null) {
                                if (cartResultBean.getData().getSupplierList() != null && cartResultBean.getData().getSupplierList().size() > 0) {
                                    srl_list.setVisibility(View.VISIBLE);
                                    llt_null.setVisibility(View.GONE);
                                    // A fresh load starts with both check-all buttons off.
                                    tv_check_all_delete.setSelected(false);
                                    tv_check_all_pay.setSelected(false);
                                    isCheckAllDel = false;
                                    isCheckAllPay = false;

                                    // Shows the bar for the mode that is current, so a reload
                                    // during edit mode keeps the delete bar.
                                    if (type == 0) {
                                        llt_pay.setVisibility(View.VISIBLE);
                                        rlt_delete.setVisibility(View.GONE);
                                    } else {
                                        llt_pay.setVisibility(View.GONE);
                                        rlt_delete.setVisibility(View.VISIBLE);
                                    }
                                    cartBeen.addAll(cartResultBean.getData().getSupplierList());
                                    cartAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty cart forces settle mode and resets the toggle text
                                    // to edit, because the toggle ignores taps while the list is
                                    // empty and could not be switched back.
                                    type = 0;
                                    tv_right.setText(R.string.edit_txt);
                                    srl_list.setVisibility(View.GONE);
                                    llt_null.setVisibility(View.VISIBLE);
                                    llt_pay.setVisibility(View.GONE);
                                    rlt_delete.setVisibility(View.GONE);
                                }

                                // Posts the type count from the response so other screens can
                                // update the cart badge; this happens whether the supplier list is
                                // empty or not.
                                EventBus.getDefault().post(new OnCartNumEvent(cartResultBean.getData().getUserCartGoodsTypeNum()));

                            }
                        } else {
                            LoadDialog.dismissLoad();
                            showToast(cartResultBean.getMsg());
                        }
                        // Totals restart at zero after every successful response, so only
                        // selections made after this load count toward them.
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
     * Sends the new quantity for one item and, on success, updates the local quantity and the
     * totals without reloading the list. pos and childPos are final because the callback reads
     * them later, and it uses them to index cartBeen as it stands when the response arrives.
     */
    private void changeNum(final int pos, final int childPos, final int num) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.changeNum)
                .addParam("cart_id", String.valueOf(cartBeen.get(pos).getCart().get(childPos).getId()))
                .addParam("goods_num", String.valueOf(num))
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "getPriceList-body：" + response.body());
                        LoadDialog.dismissLoad();
                        Gson gson = new Gson();
                        GeneralResultBean generalResultBean = gson.fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == generalResultBean.getResult()) {
                            // Lets other parts of the app that listen for this event refresh their
                            // cart data.
                            EventBus.getDefault().post(new OnAddCartEvent());

                            // The totals hold only checked items, so an unchecked item's new
                            // quantity changes nothing until it is checked.
                            if (cartBeen.get(pos).getCart().get(childPos).isCheck()) {
                                setPrice(cartBeen.get(pos).getCart().get(childPos).getGoods_num(), num,
                                        cartBeen.get(pos).getCart().get(childPos).getMarket_price(),
                                        cartBeen.get(pos).getCart().get(childPos).getGoods_price(),
                                        cartBeen.get(pos).getCart().get(childPos).getProm_price());
                            }

                            // Must follow the totals update, because setPrice reads the old
                            // quantity from the item before this line overwrites it.
                            cartBeen.get(pos).getCart().get(childPos).setGoods_num(num);
                            cartAdapter.notifyItemChanged(pos);
                        } else {
                            showToast(generalResultBean.getMsg());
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
     * Applies a quantity change to the totals as a difference, so nothing is recomputed. Example:
     * quantity 2 to 5 with goods price 300 adds 3 × 300 = 900 to totalPrice and 3 to totalCount;
     * going from 5 back to 2 subtracts the same amounts.
     */
    private void setPrice(int oldNum, int newNum, int marketPrice, int goodsPrice, int reliefPrice) {
        totalPrice = totalPrice + (newNum - oldNum) * goodsPrice;
        totalRegionPrice = totalRegionPrice + (newNum - oldNum) * marketPrice;
        totalReliefPrice = totalReliefPrice + (newNum - oldNum) * reliefPrice;
        totalCount = totalCount - oldNum + newNum;

        setPrice();
    }

    /**
     * Deletes the given cart item ids in one request, passing the whole list under the cart_ids
     * key of the parameter map.
     */
    private void delCart(List<Integer> cart_ids) {
        LoadDialog.showLoad(mContext);
        Map<String, Object> test = new HashMap<>();
        test.put("cart_ids", cart_ids);
        HttpUtils.getInsance().get(mContext, WebUrl.delCart)
                .param(test)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "getPriceList-body：" + response.body());
                        LoadDialog.dismissLoad();

                        Gson gson = new Gson();
                        GeneralResultBean generalResultBean = gson.fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == generalResultBean.getResult()) {

                            // getData is asynchronous, so the lines after it, including
                            // notifyDataSetChanged, run before the reloaded list arrives; the
                            // reload then rebuilds the list and zeroes the totals.
                            getData();
                            isCheckAllDel = false;
                            tv_check_all_delete.setSelected(false);
                            EventBus.getDefault().post(new OnAddCartEvent());
                            cartAdapter.notifyDataSetChanged();
                        } else {
                            showToast(generalResultBean.getMsg());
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
     * Collects the ids of items checked for settling across all suppliers and starts checkout only
     * when at least one is found.
     */
    private void toPay() {
        List<Integer> cart_ids = new ArrayList<>();
        for (int i = 0; i < cartBeen.size(); i++) {
            for (int j = 0; j < cartBeen.get(i).getCart().size(); j++) {
                if (cartBeen.get(i).getCart().get(j).isCheck()) {
                    cart_ids.add(cartBeen.get(i).getCart().get(j).getId());
                }
            }
        }
        if (cart_ids.size() == 0) {
            showToast(R.string.at_least_check_one);
            return;
        }

        pay(cart_ids);

    }

    /**
     * Asks the checkout endpoint for an order draft for the given ids. On success it opens
     * OrderActivity with from set to 1 and the parsed result as the data extra, so OrderResultBean
     * must be a Serializable or Parcelable type for putExtra to accept it.
     */
    private void pay(List<Integer> cart_ids) {
        LoadDialog.showLoad(mContext);
        Map<String, Object> test = new HashMap<>();
        test.put("cart_ids", cart_ids);
        HttpUtils.getInsance().get(mContext, WebUrl.cart2)
                .param(test)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "pay-body：" + response.body());
                        LoadDialog.dismissLoad();

                        Gson gson = new Gson();
                        OrderResultBean orderResultBean = gson.fromJson(response.body(), OrderResultBean.class);
                        if (WebUrl.SUCCESS == orderResultBean.getResult()) {
                            Intent intent = new Intent(mContext, OrderActivity.class);
                            intent.putExtra("from", 1);
                            intent.putExtra("data", orderResultBean);
                            // The request code lets onActivityResult recognise the return from the
                            // order screen.
                            startActivityForResult(intent, TO_ORDER);
                        } else {
                            showToast(orderResultBean.getMsg());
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the order screen, whatever the result code, reloads the cart and
        // notifies listeners, since the order may have removed items from it.
        if (requestCode == TO_ORDER) {
            EventBus.getDefault().post(new OnAddCartEvent());
            getData();

            // Zeroed here as well as in getData, so the bar shows zero right away instead of
            // keeping the old selection until the reload completes.
            totalPrice = 0;
            totalRegionPrice = 0;
            totalReliefPrice = 0;
            totalCount = 0;


            setPrice();
        }
    }

    @Override
    protected void initTitle(String title) {
        super.initTitle(title);
        tv_right.setText(R.string.edit_txt);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no items there is nothing to edit, so the tap is ignored and the mode stays
                // as it is.
                if (cartBeen.size() <= 0) return;

                if (tv_right.getText().equals(getString(R.string.edit_txt))) {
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
        });
    }


}
