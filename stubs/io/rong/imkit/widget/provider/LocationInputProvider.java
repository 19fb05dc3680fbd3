// Stand-in for the chat kit's LocationInputProvider: the 位置 plugin, which asks the app's
// LocationProvider for a position and sends it into the conversation it was tapped in.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.message.LocationMessage;

public class LocationInputProvider extends InputProvider.ExtendProvider {

	public LocationInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return new ColorDrawable(0xFFE0962E);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "位置";
	}

	@Override
	public void onPluginClick(View view) {
		RongIM.LocationProvider provider = getContext().getLocationProvider();
		if (provider == null) {
			return;
		}
		final ConversationFragment fragment = getCurrentFragment();
		provider.onStartLocation(fragment.getActivity(), new RongIM.LocationProvider.LocationCallback() {
			@Override
			public void onSuccess(LocationMessage message) {
				fragment.sendContent(message);
			}
		});
	}
}
