package com.d2.html.struts;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * This class provides a common way for web pages to determine which command
 * the user intended. If a web page has several buttons at the top, between data
 * entry fields, and at the page's bottom, clicking any one of them should have the
 * same result. Therefore, make them all image buttons with the same name, and ignore
 * the x and y values passed in from the client.
 */
public final class ButtonCommand
{
    /**
     * Only static methods; never instantiated.
     */
    private ButtonCommand() {}


	/**
	 * Finds the first parameter that ends with '.x'
	 * This is the command.
	 *
	 * @return command string, or the last parameter name if none ends with '.x'
	 */
	public static final String getCommand(HttpServletRequest request)
	{
		// With no parameters at all the loop is skipped and null is returned.
		Enumeration<String> itr = request.getParameterNames();
		String s = null;

		while(itr.hasMoreElements())
		{
			s = itr.nextElement();
			// An image button named "save" posts "save.x" and "save.y". Only the ".x" one is
			// needed to find the command.
			if(s.endsWith(".x"))
			{
				// Cuts at the first dot, so "save.all.x" yields "save", not "save.all".
				return(s.substring(0, s.indexOf('.')));
			}
		}
		return(s);
	}


}
