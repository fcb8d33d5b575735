/*
 * Holds the answer listing the user's saved addresses: BaseBean's status fields plus a DataBean
 * with one AddressListBean per address. Each address carries region values alongside their *_name
 * counterparts, the street address, contact numbers and an is_default int.
 * AfterSaleProgressDetailBean reuses AddressListBean, so a change here changes that tree too.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class AddrResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private List<AddressListBean> addressList;

        public List<AddressListBean> getAddressList() { return addressList; }

        public static class AddressListBean implements Serializable {

            /**
             * The only field with a setter. Every other value has no setter or constructor
             * argument, so it can be filled only by reflection or deserialization.
             */
            private int address_id;
            private String consignee;
            private String mobile;
            private String phone;
            private String province;
            private String city;
            private String district;
            private String province_name;
            private String city_name;
            private String district_name;
            private String address;
            /**
             * An int rather than a boolean, so callers compare it with a number.
             */
            private int is_default;

            public int getAddress_id() { return address_id; }
            public void setAddress_id(int address_id) { this.address_id = address_id; }
            public String getConsignee() { return consignee; }
            public String getMobile() { return mobile; }
            public String getPhone() { return phone; }
            public String getProvince() { return province; }
            public String getCity() { return city; }
            public String getDistrict() { return district; }
            public String getProvince_name() { return province_name; }
            public String getCity_name() { return city_name; }
            public String getDistrict_name() { return district_name; }
            public String getAddress() { return address; }
            public int getIs_default() { return is_default; }
        }
    }
}
