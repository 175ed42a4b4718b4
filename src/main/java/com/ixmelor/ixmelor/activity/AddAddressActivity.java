package com.ixmelor.ixmelor.activity;

/**
 * Adding a shipping address from the address list of the order screens: the add form of
 * DMEditAddressActivity, opened without an address to edit.
 */
public class AddAddressActivity extends DMEditAddressActivity {
}
