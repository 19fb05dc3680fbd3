package com.mileno;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
