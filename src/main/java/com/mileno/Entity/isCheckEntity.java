/*
 * Wraps one checked flag, false by default, with a getter and setter.
 */
package com.mileno.Entity;

public class isCheckEntity {
	boolean isChecked;

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}
}
