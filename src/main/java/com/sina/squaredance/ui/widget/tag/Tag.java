package com.sina.squaredance.ui.widget.tag;

/**
 * One tag of a TagListView: the text it shows.
 */
public class Tag {

	/**
	 * Set once: a tag's text never changes after it is built.
	 */
	private final String title;

	public Tag(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
