/*
 * Carries a cart count as a String alongside whatever Status holds.
 */
package com.ixmelor.ixmelor.pojo;

public class CartNumReturn extends Status{
    /**
     * Text, not a number: parse before arithmetic, guarding null.
     */
    private String Cartnum;

    public String getCartnum() {
        return Cartnum;
    }

    public void setCartnum(String cartnum) {
        Cartnum = cartnum;
    }
}
