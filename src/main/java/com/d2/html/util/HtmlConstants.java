/*
 * Holds string fragments that callers join to build script blocks, window.open calls, anchors and
 * query strings; the class has only constants, so callers set the order and separators.
 */
package com.d2.html.util;

/**
 * Constants used when building HTML and JavaScript.
 */
public class HtmlConstants
{
	public static final String JAVASCRIPT = "JavaScript:";

	public static final String SCRIPT_START = "<script>";
	public static final String SCRIPT_END = "</script>";
	public static final String WIN_OPEN = "window.open";
	public static final String SCROLL = ",scrollbars=";
	public static final String RESIZE = ",resizable=";
	/**
	 * OPEN_BRAC and CLOSE_BRAC wrap a single-quoted argument list, and COL separates its quoted
	 * arguments.
	 */
	public static final String OPEN_BRAC = "('";
	public static final String CLOSE_BRAC = "');";

	public static final String LKEY = "lkey=";
	public static final String SITE = "site=";
	public static final String AMP = "&";
	public static final String QUES = "?";
	public static final String WIDTH = ",width=";
	/**
	 * HEIGHT has no leading comma, unlike WIDTH, so the caller supplies the separator.
	 */
	public static final String HEIGHT = "height=";
	public static final String COL = "','";

	public static final String HTTP = "http://";

	public static final String HREF_START = "<a href=";
	public static final String HREF_END = "</a>";
	public static final String SINGLE_QUOTE = "'";
	public static final String CLOSE_TAG = ">";

	public static final String FINISHED_LOAD = "finishload";

}
