package com.lantalio.atom.browser.util;

/**
 * The title bar animation state: none, willShow, show, willHide, hide.
 */
public class AnimationStatus {

	/**
	 * Starts as "none"; setStatus accepts any string without checking it.
	 */
	private String status = "none";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
