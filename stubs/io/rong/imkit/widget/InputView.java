// Stand-in for the chat kit's InputView: the conversation screen's input bar. Its children: 0 the
// text input row, 1 a divider, 2 the extension area (a FrameLayout holding 0 a note shown when there
// are no plugins and 1 a FrameLayout with one button per plugin).
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;

public class InputView extends LinearLayout {

	private final FrameLayout main;
	private final TextView noPlugins;
	private final LinearLayout plugins;

	public InputView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFF4F4F4);
		main = new FrameLayout(context);
		addView(main, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		View divider = new View(context);
		divider.setBackgroundColor(0xFFCCCCCC);
		addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		FrameLayout extension = new FrameLayout(context);
		addView(extension, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		noPlugins = new TextView(context);
		noPlugins.setText("无扩展功能");
		noPlugins.setTextColor(0xFF999999);
		extension.addView(noPlugins, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		FrameLayout pluginFrame = new FrameLayout(context);
		extension.addView(pluginFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		plugins = new LinearLayout(context);
		plugins.setOrientation(HORIZONTAL);
		pluginFrame.addView(plugins, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	/** Shows the text provider's input row and one button per plugin (a tap calls its onPluginClick). */
	public void setProviders(TextInputProvider text, List<InputProvider.ExtendProvider> extend) {
		Context context = getContext();
		main.removeAllViews();
		main.addView(text.onCreateView(context));
		plugins.removeAllViews();
		int size = (int) (40 * context.getResources().getDisplayMetrics().density);
		for (final InputProvider.ExtendProvider p : extend) {
			Button b = new Button(context);
			b.setText(p.obtainPluginTitle(context));
			Drawable d = p.obtainPluginDrawable(context);
			d.setBounds(0, 0, size, size);
			b.setCompoundDrawables(null, d, null, null);
			b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onPluginClick(v);
				}
			});
			plugins.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		noPlugins.setVisibility(extend.isEmpty() ? VISIBLE : GONE);
	}
}
