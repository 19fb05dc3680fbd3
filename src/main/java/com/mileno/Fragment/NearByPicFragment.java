/*
 * Shows one photo, taken from the "photo" argument, with a selection mark in the top-right corner
 * that starts hidden. When the "isMy" argument is true, taps toggle the selection, but only after
 * setCanSelected(true) has been called. The owner reads the state through isSelected() or sets it
 * with notifyData.
 */
package com.mileno.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.R;
import com.mileno.Utils.MyApplication;

public class NearByPicFragment extends Fragment {

	private boolean isMy = false , canSelected = false , isSelected = false;
	private ImageView isSecetediv ;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		isMy = getArguments().getBoolean("isMy") ;
		RelativeLayout layout = new RelativeLayout(getActivity()) ;
		
		ImageView iv = new ImageView(getActivity()) ;
		// This drawable is what the view shows before ImageLoader puts the image from uri into the
		// same view.
		iv.setImageResource(R.drawable.rc_ic_picture);
		iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		String uri = getArguments().getString("photo");
		
		isSecetediv = new ImageView(getActivity()) ;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) ;
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		isSecetediv.setImageResource(R.drawable.icon_data_select);
		isSecetediv.setLayoutParams(params);
		isSecetediv.setVisibility(View.GONE);
		
		ImageLoader.getInstance().displayImage(uri, iv,MyApplication.options);
		if(isMy){
			// Only the user's own photos get a tap handler; for other photos the mark can still be
			// shown through notifyData.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(canSelected){
						if(isSelected){
							isSelected = false ;
						}else{
							isSelected = true ;
						}
						notifyData(isSelected);
					}
				}
			});
		}
		layout.addView(iv) ;
		layout.addView(isSecetediv) ;
		return layout;
	}
	
	public void setCanSelected(boolean canSelected) {
		this.canSelected = canSelected;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	/**
	 * Stores the flag even before the view exists; the null check skips the mark until
	 * onCreateView has built it, and a view built later starts hidden whatever the flag says.
	 */
	public void notifyData(boolean isSelected){
		this.isSelected = isSelected;
		if(isSecetediv != null){
			if(isSelected){
				isSecetediv.setVisibility(View.VISIBLE);
			}else{
				isSecetediv.setVisibility(View.GONE);
			}
		}
	}
}
