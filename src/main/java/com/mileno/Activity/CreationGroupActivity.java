/*
 * Shows the friend groups in a horizontally scrolling staggered grid with two rows. It makes no
 * request of its own and takes the group list straight from the FriendListFragment instance, so it
 * shows whatever that fragment last loaded.
 */
package com.mileno.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Window;

import com.mileno.Adapter.CreationGroupAdapter;
import com.mileno.Entity.FriendGroup;
import com.mileno.Fragment.FriendListFragment;
import com.mileno.R;
import com.mileno.Utils.MyApplication;

import java.util.List;

public class CreationGroupActivity extends BaseActivity {

	private List<FriendGroup> fglist;
	private RecyclerView rv;
	private String key;
	private String userId;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.creationgroupactivity);
		userId = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		InitView();

		// fglist is the fragment's own list object, so the adapter and the fragment share one
		// list.
		fglist = FriendListFragment.getInstance().fglist;
		rv.setAdapter(new CreationGroupAdapter(context, fglist));
	}

	private void InitView() {
		rv = (RecyclerView) findViewById(R.id.rv);
		// With HORIZONTAL orientation the span count of 2 sets the number of rows, and the items
		// scroll sideways.
		rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
	}

}
