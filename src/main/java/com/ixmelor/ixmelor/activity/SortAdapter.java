package com.ixmelor.ixmelor.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.GetFriendsReturn;
import com.ixmelor.ixmelor.utils.CharacterParser;

import java.util.ArrayList;

/**
 * The friends to @: one row per friend with the name, under the first letter of its pinyin
 * ("#" for a name that starts with no letter), shown on the first row of each letter.
 */
public class SortAdapter extends BaseAdapter {

    private final Activity mContext;
    private ArrayList<GetFriendsReturn.Users> mDataList;

    public SortAdapter(Activity context, ArrayList<GetFriendsReturn.Users> list) {
        mContext = context;
        mDataList = list;
    }

    /**
     * Shows list (the friends that a search matches) in place of the current rows.
     */
    public void updateListView(ArrayList<GetFriendsReturn.Users> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public GetFriendsReturn.Users getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_contacts, parent, false);
        }
        TextView catalog = (TextView) convertView.findViewById(R.id.tv_select_contacts_catalog);
        String letter = getLetter(position);
        catalog.setText(letter);
        catalog.setVisibility(position == 0 || !letter.equals(getLetter(position - 1)) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_select_contacts_name)).setText(getItem(position).getUsername());
        return convertView;
    }

    private String getLetter(int position) {
        String name = getItem(position).getUsername();
        String spelled = name == null ? "" : CharacterParser.getInstance().getSelling(name).toUpperCase();
        return spelled.length() > 0 && spelled.charAt(0) >= 'A' && spelled.charAt(0) <= 'Z'
                ? spelled.substring(0, 1) : "#";
    }
}
