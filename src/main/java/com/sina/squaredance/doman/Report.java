/*
 * One report reason shown in a list. select holds 1 when the reason is chosen, and only the
 * selection can change.
 */
package com.sina.squaredance.doman;

/**
 * 举报原因，select为1表示选中
 */
public class Report {

	private String content;
	private int select;

	public Report(String content, int select) {
		this.content = content;
		this.select = select;
	}

	public String getContent() {
		return content;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}
}
