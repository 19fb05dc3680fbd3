package com.mileno.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the given fragments, one page each, in list order. The context is not used.
 */
public class ConversationViewpagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragmentList;

	public ConversationViewpagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
