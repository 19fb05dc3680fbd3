package com.mileno.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.mileno.Entity.Addr;

import java.util.List;

@SuppressWarnings("deprecation")
public class MyNumberPicker extends NumberPicker implements  NumberPicker.OnValueChangeListener{

	List<Addr> addrlist;
	
	
	public MyNumberPicker(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	public MyNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyNumberPicker(Context context) {
		super(context);
	}
	/**
	 * Shows the names with values 0 to size-1 and selects the first. The names go in after the
	 * range, so a shorter list than before fits; an empty list shows no names, only the value 0.
	 */
	public void setdata(List<Addr> addrlist) {
		this.addrlist = addrlist;
		String[] addr=new String[addrlist.size()];
		for(int i=0;i<addrlist.size();i++){
			addr[i]=addrlist.get(i).getName();
		}
		super.setDisplayedValues(null);
		super.setMinValue(0);
		super.setMaxValue(Math.max(addr.length-1, 0));
		super.setDisplayedValues(addr.length > 0 ? addr : null);
		super.setValue(0);
		super.setOnValueChangedListener(this);
	}
	/**
	 * Returns the ids, not the shown names. Each index matches the picker value.
	 */
	@Override
	public String[] getDisplayedValues() {
		String[] addr=new String[addrlist.size()];
		for(int i=0;i<addrlist.size();i++){
			addr[i]=addrlist.get(i).getId();
		}
		return addr;
	}
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		addrlist.get(newVal).getId();
	}
}
