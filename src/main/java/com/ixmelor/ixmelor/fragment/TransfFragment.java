/*
 * An empty page that fills the third pager slot; it only calls its parent's onCreate.
 */
package com.ixmelor.ixmelor.fragment;

import android.os.Bundle;

public class TransfFragment extends BaseFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
