/*
 * Shows a form that creates a delivery address, or edits one passed in the launching Intent under
 * "data", and sends it to the server. The province, city and district codes come from a
 * three-level picker built from area data. That data is read from the static Constants.areaBean
 * when it is filled, or else loaded by getArea and stored there. postPre validates the fields and
 * calls postAddr, which uses the add or the edit endpoint, and on success returns RESULT_OK and
 * closes. onActivityResult can fill the name and phone from a contact picked on the TP_CONNACT
 * request.
 */
package com.lorlevel.zedaoapp.ui.cart;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.lib.utils.BaseUtils;
import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.AddrResultBean;
import com.lorlevel.zedaoapp.bean.AreaBean;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址添加/编辑页面
 */
public class AddrAddActivity extends BaseActivity {
  private EditText et_receiver, et_phone, et_spare_phone, et_detail_addr;
  private TextView tv_to_connact, tv_area;
  private CheckBox cb_default;
  private Button btn_save;
  /**
   * Region short codes chosen in the picker or copied from the edited address; is_default is sent
   * as the string "1" or "0".
   */
  private String province, city, district, is_default = "0";
  private AreaBean areaBean;
  /**
   * Non-null only in edit mode; it decides the title, the pre-filled fields, the endpoint and
   * whether address_id is sent.
   */
  private AddrResultBean.DataBean.AddressListBean addrBean;
  private final int TP_CONNACT = 0x1009;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_addr_add;
  }

  @Override
  protected void initValue() {
    addrBean = (AddrResultBean.DataBean.AddressListBean) getIntent().getSerializableExtra("data");
  }

  @Override
  protected void initView() {
    if (addrBean == null) {
      initTitle(R.string.new_add_addr_txt);
    } else {
      initTitle(R.string.edit_addr_txt);
    }
    et_receiver = (EditText) $(R.id.et_receiver);
    et_phone = (EditText) $(R.id.et_phone);
    tv_to_connact = (TextView) $(R.id.tv_to_connact);
    et_spare_phone = (EditText) $(R.id.et_spare_phone);
    tv_area = (TextView) $(R.id.tv_area);
    et_detail_addr = (EditText) $(R.id.et_detail_addr);
    cb_default = (CheckBox) $(R.id.cb_default);
    btn_save = (Button) $(R.id.btn_save);
    setData();
    addListener();
    // The picker needs a non-empty province list; if the shared copy is missing or empty, a fresh
    // request is made, and until it returns showPop shows a toast instead of opening.
    if (Constants.areaBean == null
            || Constants.areaBean.getData() == null
            || Constants.areaBean.getData().getAddressList() == null
            || Constants.areaBean.getData().getAddressList().size() == 0) {
      getArea();
    } else {
      areaBean = Constants.areaBean;
    }
  }


  private void setData() {
    if (addrBean != null) {
      et_receiver.setText(addrBean.getConsignee());
      et_phone.setText(addrBean.getMobile());
      if (addrBean.getPhone() != null) {
        et_spare_phone.setText(addrBean.getPhone());
      }
      tv_area.setText(addrBean.getProvince_name() + addrBean.getCity_name() + addrBean.getDistrict_name());
      et_detail_addr.setText(addrBean.getAddress());
      // setChecked runs before addListener registers the change listener, so is_default is
      // assigned directly a few lines below rather than by the listener.
      cb_default.setChecked(addrBean.getIs_default() == 1);
      // In edit mode these become the province, city and district request parameters unless the
      // user picks a new area.
      province = String.valueOf(addrBean.getProvince());
      city = String.valueOf(addrBean.getCity());
      district = String.valueOf(addrBean.getDistrict());
      is_default = String.valueOf(addrBean.getIs_default());
    }
  }

  private void addListener() {
    tv_to_connact.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    tv_area.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showPop();
      }
    });
    btn_save.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        postPre();
      }
    });
    cb_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          is_default = "1";
        } else {
          is_default = "0";
        }
      }
    });
  }

  private void postPre() {
    // Spaces are removed inside the text too, so a phone typed as "123 4567 8901" becomes 11
    // characters and passes the length check.
    String receiver = et_receiver.getText().toString().replaceAll(" ", "");
    String phone = et_phone.getText().toString().trim().replaceAll(" ", "");
    String spare_phone = et_spare_phone.getText().toString().trim().replaceAll(" ", "");
    String address_detail = et_detail_addr.getText().toString().trim().replaceAll(" ", "");
    if (receiver.isEmpty()) {
      showToast("请填写收货人");
      return;
    }
    if (phone.isEmpty()) {
      showToast("请填写手机号码");
      return;
    }
    // Only the length is checked, so any 11-character input is accepted.
    if (phone.length() != 11) {
      showToast("请填写正确手机号码");
      return;
    }
    // province is null only in add mode before an area is picked; the picker sets city and
    // district at the same time, so they are not checked separately.
    if (province == null || province.equals("")) {
      showToast(getString(R.string.please_check_area));
      return;
    }
    if (address_detail == null || address_detail.equals("")) {
      showToast(getString(R.string.please_input_addr_detail));
      return;
    }
    postAddr(receiver, phone, spare_phone, province, city, district, address_detail, is_default);
  }

  private void postAddr(String consignee, String mobile, String phone, String province, String city, String district, String address_detail, String is_default) {
    LoadDialog.showLoad(mContext);
    Map<String, String> map = new HashMap<>();
    // address_id is sent only in edit mode, and the same condition selects WebUrl.editAddress
    // below.
    if (addrBean != null) {
      map.put("address_id", "" + addrBean.getAddress_id());
    }
    map.put("consignee", consignee);
    map.put("mobile", mobile);
    map.put("phone", phone);
    map.put("province", province);
    map.put("city", city);
    map.put("district", district);
    map.put("address", address_detail);
    map.put("is_default", is_default);
    HttpUtils.getInsance()
            .get(mContext, addrBean == null ? WebUrl.addAddress : WebUrl.editAddress)
            .param(map)
            .excute(new StringCallback() {
              @Override
              public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "addAddress-body：" + response.body());
                GeneralResultBean addressBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                if (WebUrl.SUCCESS == addressBean.getResult()) {
                  // The activity reports RESULT_OK before finishing, and the toast text depends on
                  // whether this was an edit or an add.
                  setResult(RESULT_OK);
                  finish();
                  if (addrBean != null) {
                    showToast(R.string.edit_success);
                  } else {
                    showToast(R.string.add_suc);
                  }
                } else {
                  showToast(addressBean.getMsg());
                }
              }

              @Override
              public void onError(Response<String> response) {
                super.onError(response);
                showToast(R.string.net_error);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
              }
            });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == TP_CONNACT && resultCode == RESULT_OK) {
      String phoneNo = "";
      String contactName = "";
      ContentResolver cr = getContentResolver();
      // Reads the display name and contact id of the contact picked on the TP_CONNACT request,
      // from the first row of the returned URI.
      Cursor pCur = managedQuery(data.getData(), null, null, null, null);

      pCur.moveToFirst();
      contactName = pCur.getString(pCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
      String ID = pCur.getString(pCur.getColumnIndex(ContactsContract.Contacts._ID));
      Cursor phoneCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{ID}, null);

      // Walks the phone numbers of that contact and stops at the first with exactly 11 characters.
      // If none has 11, phoneNo keeps the last number read, and it stays empty when the contact
      // has no number. For numbers "555 0100" then "12345678901", the second is used.
      while (phoneCur.moveToNext()) {
        phoneNo = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
        LogUtils.e(TAG, " (" + phoneNo + ")");
        if (phoneNo.length() == 11) {
          break;
        }
      }
      phoneCur.close();
      et_receiver.setText(contactName);
      et_phone.setText(phoneNo.trim());
    }
  }

  private void showPop() {
    // Closes the soft keyboard before the picker opens.
    BaseUtils.closeSoftInput(mContext);
    if (areaBean == null
            || areaBean.getData() == null
            || areaBean.getData().getAddressList() == null
            || areaBean.getData().getAddressList().size() == 0) {
      showToast(R.string.please_return_and_reoperate_again);
      return;
    }
    // Builds three parallel lists for the picker: provinces, each province's cities, and each
    // city's districts, indexed so that a selection (i, j, k) maps to
    // districtBeen.get(i).get(j).get(k).
    List<AreaBean.DataBean.AddressListBean> provinceBeen = areaBean.getData().getAddressList();
    List<List<AreaBean.DataBean.AddressListBean.SubBeanX>> cityBeen = new ArrayList<>();
    List<List<List<AreaBean.DataBean.AddressListBean.SubBeanX.SubBean>>> districtBeen = new ArrayList<>();
    for (int i = 0; i < provinceBeen.size(); i++) {//遍历省份
      //该省的城市列表（第二级）
      cityBeen.add(provinceBeen.get(i).getSub());
      //该省各城市的地区列表
      List<List<AreaBean.DataBean.AddressListBean.SubBeanX.SubBean>> subList = new ArrayList<>();
      for (int j = 0; j < provinceBeen.get(i).getSub().size(); j++) {
        subList.add(provinceBeen.get(i).getSub().get(j).getSub());
      }
      districtBeen.add(subList);
    }
    /**
     * 条件选择器
     */
    OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int options2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        province = provinceBeen.get(options1).getShort_code();
        // The picker's three positions index the parallel lists; for options 2, 0, 4 the city is
        // the first city of the third province and the district is the fifth district of that
        // city. Each level stores its short_code for the request.
        city = cityBeen.get(options1).get(options2).getShort_code();
        district = districtBeen.get(options1).get(options2).get(options3).getShort_code();
        LogUtils.e(TAG, province + ":" + city + ":" + district);
        // The displayed text is the district's full name, read through areaBean at the same three
        // indexes.
        tv_area.setText(areaBean.getData().getAddressList().get(options1)
                .getSub().get(options2)
                .getSub().get(options3)
                .getFull_name());
      }
    }).setTitleText(getString(R.string.send_to_txt))
            .setDividerColor(Color.GRAY)
            .setTextColorOut(ContextCompat.getColor(mContext, R.color.black_txt_1))
            .setTextColorCenter(ContextCompat.getColor(mContext, R.color.red_txt))
            .setContentTextSize(16)
            .build();
    // The list order must match the loops above, since the picker returns indexes into these
    // lists.
    optionsPickerView.setPicker(provinceBeen, cityBeen, districtBeen);
    optionsPickerView.show();
  }

  private void getArea() {
    LoadDialog.showLoad(mContext);
    HttpUtils.getInsance()
            .get(mContext, WebUrl.getReginData)
            .excute(new StringCallback() {
              @Override
              public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "getArea-body：" + response.body());
                Gson gson = new Gson();
                // areaBean is assigned even on a failed result, but only a successful one is
                // stored in Constants.areaBean, which initView reads on later openings of this
                // screen.
                areaBean = gson.fromJson(response.body(), AreaBean.class);
                if (WebUrl.SUCCESS == areaBean.getResult()) {
                  Constants.areaBean = areaBean;
                } else {
                  showToast(areaBean.getMsg());
                }
              }

              @Override
              public void onError(Response<String> response) {
                super.onError(response);
                showToast(R.string.net_error);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
              }
            });
  }
}
