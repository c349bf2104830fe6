package com.edu.pbl.organization.addresspicker;

import java.util.List;

/**
 * 省市区数据. Gson reads it from assets/address.json, so the field names are the JSON keys:
 * {"province": [...], "city": [...], "district": [...]}. The three levels are flat lists linked by
 * code: a city's p is its province's i, and a district's p is its city's i.
 */
public class AddressBean {

    private List<AddressItemBean> province;
    private List<AddressItemBean> city;
    private List<AddressItemBean> district;

    public List<AddressItemBean> getProvince() {
        return province;
    }

    public List<AddressItemBean> getCity() {
        return city;
    }

    public List<AddressItemBean> getDistrict() {
        return district;
    }

    /**
     * One place: i is its code (e.g. "110000"), n its name (e.g. "北京市") and p the code of the
     * level above it. Static so Gson can create it without an outer instance.
     */
    public static class AddressItemBean {
        private String i;   //编码
        private String n;   //名称
        private String p;   //上级编码

        public String getI() {
            return i;
        }

        public String getN() {
            return n;
        }

        public String getP() {
            return p;
        }
    }
}
