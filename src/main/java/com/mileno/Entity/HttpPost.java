/*
 * Stores the URL given at construction in a private field.
 */
package com.mileno.Entity;

public class HttpPost {
	private String url;

	public HttpPost(String url) {
		this.url = url;
	}
}
