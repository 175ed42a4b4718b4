/*
 * Shows a drop-down list of PState items below an anchor view and highlights the item whose id
 * matches the current selection. The PopupWindow and its adapter are built on the first show().
 * Each later show() refills the list and sets a dismiss listener that clears the selected state of
 * a second view. Tapping a row closes the popup and passes the event on to the caller's listener,
 * with the anchor in place of the row view. Taps on the content root also close it.
 */
package com.ixmelor.ixmelor.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.BaseObjectAdapter;
import com.ixmelor.ixmelor.data.type.PState;

import java.util.List;

public class SelectPopupWindow implements AdapterView.OnItemClickListener {

    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private View mView;
    private AreaAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Each row is compared with this item; it is replaced on every show().
     */
    private PState mSelect;

    public SelectPopupWindow(Activity activity) {
        mActivity = activity;
    }

    /**
     * view is the anchor: it is marked selected and later passed to the item listener. mV is the
     * view whose selected state is cleared on dismiss, and it can differ from the anchor.
     */
    public void show(View view, final View mV, List<PState> mData, AdapterView.OnItemClickListener onItemClickListener, PState select) {

        mView = view;
        mSelect = select;
        mOnItemClickListener = onItemClickListener;
        if (mPopupWindow == null) {
            init();
        }
        view.setSelected(true);
        // The adapter is reset before adding, so the list holds only this call's items.
        mAdapter.reset();
        mAdapter.add(mData);
        mPopupWindow.showAsDropDown(view);

        // Set again on every show(), so the listener always clears the mV from the latest call.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mV.setSelected(false);
            }
        });
    }

    public boolean dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return true;
        } else {
            return false;
        }
    }

    public boolean isShowing() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return mPopupWindow.isShowing();
        } else {
            return false;
        }
    }

    private void init() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_area, null);
        contentView.setBackgroundColor(0x60000000);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow = new PopupWindow();
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Width fills the parent, while height follows the content.
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(contentView);
        ListView listView = (ListView) contentView.findViewById(R.id.list);
        // A divider height of 0 leaves no gap between rows.
        listView.setDividerHeight(0);
        mAdapter = new AreaAdapter(mActivity);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPopupWindow.dismiss();
        // The listener gets the anchor from show() rather than the row view, with the row's
        // position and id, so the caller can tell which anchor this popup served.
        mOnItemClickListener.onItemClick(parent, mView, position, id);
    }


    /**
     * An inner class, so bindView can read the enclosing popup's mSelect.
     */
    class AreaAdapter extends BaseObjectAdapter<AreaViewHolder, PState> {

        public AreaAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getView() {
            return R.layout.item_pop_area;
        }

        @Override
        protected AreaViewHolder attachViewHolder() {
            return new AreaViewHolder();
        }

        @Override
        protected void bindView(AreaViewHolder holder, PState data, int position, View convertView, ViewGroup parent) {
            holder.text.setText(data.getTitle());
            // Both branches set the state, because a recycled row view may still be selected from
            // an earlier item.
            if (data.getId() == mSelect.getId()) {
                holder.text.setSelected(true);
            } else {
                holder.text.setSelected(false);
            }

        }
    }

    /**
     * Its text field is filled by SelectPopupWindow$AreaViewHolder_ViewBinding.
     */
    static class AreaViewHolder {
        @BindView(R.id.text)
        TextView text;
    }


}
