/*
 * Shows a classroom row and a homework row for one user and opens the matching list screen for
 * that user. newInstance stores the uid and an icon array in the arguments; onViewCreated reads
 * both, sets the icons and wires the clicks, and onClick starts the chosen activity with the uid
 * as the Userid extra.
 */
package com.ixmelor.ixmelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.DMCreateOrJoinActivity;
import com.ixmelor.ixmelor.activity.DMReleaseOrCollectActivity;

/**
 * 个人主页的“动态”页：用户（参数 uid）的课堂（创建的、加入的）和作业（发布的、收藏的），
 * 两行的图标依次取参数 icons
 */
public class DMDailyFragment extends BaseFragment implements View.OnClickListener {

	private String mUid;

	public static DMDailyFragment newInstance(String uid, int[] icons) {
		DMDailyFragment fragment = DMFriendFragment.withUid(new DMDailyFragment(), uid);
		// Added after withUid so it lands in the same bundle; icons must hold at least two
		// drawable ids, classroom first, or onViewCreated fails on the index.
		fragment.getArguments().putIntArray("icons", icons);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_daily, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mUid = getArguments().getString("uid");
		int[] icons = getArguments().getIntArray("icons");
		((ImageView) view.findViewById(R.id.iv_daily_classroom)).setImageResource(icons[0]);
		((ImageView) view.findViewById(R.id.iv_daily_homework)).setImageResource(icons[1]);
		view.findViewById(R.id.llyt_daily_classroom).setOnClickListener(this);
		view.findViewById(R.id.llyt_daily_homework).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click that is not the classroom row opens the homework screen, since only these two
		// rows are wired to this listener.
		Class<?> screen = v.getId() == R.id.llyt_daily_classroom ? DMCreateOrJoinActivity.class
				: DMReleaseOrCollectActivity.class;
		startActivity(new Intent(mActivity, screen).putExtra("Userid", mUid));
	}
}
