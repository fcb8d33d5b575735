/*
 * Holds the region tree for a three-level picker in three nested classes: each AddressListBean
 * holds SubBeanX children, and each of those holds SubBean children. Every level implements
 * IPickerViewData and returns full_name from getPickerViewText, so the same objects can be handed
 * to the picker as its option lists. short_code has a getter on every level. full_name has a plain
 * getter only on SubBean, so at the upper levels it is read only through getPickerViewText.
 */
package com.lorlevel.zedaoapp.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.List;

/**
 * Regions for the three-level picker: provinces, their cities, their districts.
 */
public class AreaBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private List<AddressListBean> addressList;

        public List<AddressListBean> getAddressList() { return addressList; }

        public static class AddressListBean implements IPickerViewData, Serializable {

            private String short_code;
            private String full_name;
            private List<SubBeanX> sub;

            public String getShort_code() { return short_code; }
            public List<SubBeanX> getSub() { return sub; }
            @Override
            public String getPickerViewText() { return full_name; }

            public static class SubBeanX implements IPickerViewData, Serializable {

                private String short_code;
                private String full_name;
                private List<SubBean> sub;

                public String getShort_code() { return short_code; }
                public List<SubBean> getSub() { return sub; }
                @Override
                public String getPickerViewText() { return full_name; }

                public static class SubBean implements IPickerViewData, Serializable {

                    private String short_code;
                    private String full_name;

                    public String getShort_code() { return short_code; }
                    public String getFull_name() { return full_name; }
                    @Override
                    public String getPickerViewText() { return full_name; }
                }
            }
        }
    }
}
