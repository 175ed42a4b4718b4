/*
 * Parsed reply for the address list: the Status fields plus the addresses. The nested Address is
 * Serializable, so a single address can be put into an Intent or Bundle.
 */
package com.ixmelor.ixmelor.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressReturn extends Status {
    private ArrayList<Address> AddressList;

    public ArrayList<Address> getAddressList() {
        return AddressList;
    }

    /**
     * One delivery address; isdefault is 1 for the default one, else 0.
     */
    public static class Address implements Serializable {
        /**
         * A fixed serialVersionUID keeps the serialized form's id from changing when the class is
         * rebuilt.
         */
        private static final long serialVersionUID = 1L;
        private String id;
        private String consignee;
        private String tel;
        private String address;
        private String PreAddr;
        private String postcode;
        private int isdefault;

        public String getId() {
            return id;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress() {
            return address;
        }

        public String getPreAddr() {
            return PreAddr;
        }

        public String getPostcode() {
            return postcode;
        }

        public int getIsdefault() {
            return isdefault;
        }

        /**
         * isdefault is the only field that can be changed after parsing. The rest are read-only.
         */
        public void setIsdefault(int isdefault) {
            this.isdefault = isdefault;
        }
    }
}
