/*
 * Hosts three tabs (search friend, search group, create group) over a pager with scrolling turned
 * off, so only the tab labels change the page. onCreate must call initDate, initView, initListener
 * and initTab in that order. initView allocates the label array and finds the pager, and initTab
 * then fills the array and sets the adapter over the fragment list built by initDate. select keeps
 * curposition in step with the highlighted label and copies that label into the title.
 */
package com.mileno.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mileno.Adapter.SearchFriendViewPagerAdapter;
import com.mileno.Fragment.CreateGroupFragment;
import com.mileno.Fragment.SearchFriendFragment;
import com.mileno.Fragment.SearchGroupFragment;
import com.mileno.R;
import com.mileno.View.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找好友
 * 
 */
public class SearchFriendActivity extends BaseFragmentActivity implements View.OnClickListener
{
    String TAG="SearchFriendActivity";
	private TextView[] textViews;
	private List<Fragment> fragmentList;
	private MyViewPager mSearchViewPager;
	private TextView title; // 标题

	private ImageView goBackBtn;

	private int tabSize = 3;

	private int curposition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window. FEATURE_NO_TITLE);
        setContentView(R.layout.activity_searchfriend);
		initDate();
		initView();
		initListener();
		initTab();
	}

	private void initTab()
	{

		textViews[0] = (TextView) findViewById(R.id.search_friend);
		textViews[1] = (TextView) findViewById(R.id.search_group);
		textViews[2] = (TextView) findViewById(R.id.creat_group);
		textViews[0].setSelected(true);
		for (int i = 0; i < tabSize; i++)
		{
			textViews[i].setOnClickListener(this);
		}

		mSearchViewPager.setAdapter(new SearchFriendViewPagerAdapter(
				getSupportFragmentManager(), this, fragmentList));
	}

	private void initDate()
	{
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(SearchFriendFragment.getInstance());
		fragmentList.add(SearchGroupFragment.getInstance());
		fragmentList.add(CreateGroupFragment.getInstance());
	}

	private void initListener()
	{
		goBackBtn.setOnClickListener(this);
	}

	private void initView()
	{
		textViews = new TextView[tabSize];
		title = (TextView) findViewById(R.id.title);
		title.setText("添加好友");
		goBackBtn = (ImageView) findViewById(R.id.back);
		goBackBtn.setVisibility(View.VISIBLE);
		mSearchViewPager = (MyViewPager) findViewById(R.id.search_viewpager);
		mSearchViewPager.setNoScroll(true);
		// A limit of 2 keeps both neighbours of the current page alive, so with three pages none
		// of them is destroyed when switching.
		mSearchViewPager.setOffscreenPageLimit(2);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.search_friend:
				select(0);
				break;
			case R.id.search_group:
				select(1);
				break;
			case R.id.creat_group:
				select(2);
				break;
			case R.id.back:
				finish();
				break;
		}
	}

	/**
	 * Clears the highlight on the label at curposition before highlighting the new one, so
	 * curposition must always name the highlighted label; index must be 0 to 2.
	 */
	public void select(int index)
	{
		textViews[curposition].setSelected(false);
		textViews[index].setSelected(true);
		curposition = index;
		// Replaces the initial title set in initView with the tapped tab's label text.
		title.setText(textViews[index].getText().toString().trim() + "");
		mSearchViewPager.setCurrentItem(index);
	}

}
