/*
 * Collects message strings and renders them as HTML: a red header, then each message as a grey
 * list item, inside two tables. printMsgs drops the messages after rendering, so a second call
 * returns an empty string until addMsg runs again.
 */
package com.d2.html.util;

import java.util.LinkedList;

public class Messages
{
	private LinkedList<String> m_msgs = null;
	private String m_header = null;
	
	public Messages()
	{
		m_header = "Messages:";
	
	}

	public Messages( String header )
	{
		m_header = header;
	}

	public String printMsgs()
	{
		if ( m_msgs == null || m_msgs.size() == 0) return "";
		StringBuffer buffer = new StringBuffer();
		
		buffer.append( "\n<table border=0 cellpadding=0 cellspacing=0><tr><td align=left>" );
		buffer.append( "\n<font face=\"arial,helvetica\" size=3 color=\"#ff0000\"><b>" + m_header + "</b></font>" );
		buffer.append( "\n</font></td></tr></table>" );
		buffer.append( "\n<table border=0 cellpadding=0 cellspacing=0><tr><td align=left>" );
		
		for (int i = 0; i < m_msgs.size(); i++) 
		{
			buffer.append( "\n<font face=\"arial,helvetica\" size=2 color=\"#666666\"><li>" );
			buffer.append( m_msgs.get(i) );
			buffer.append( "</font>" );
		}
		buffer.append( "\n</td></tr></table>" );

		m_msgs = null;
		return buffer.toString();
	
	}

	public void addMsg(  String msg )
	{
		if ( m_msgs != null )
		{
			m_msgs.add( msg );
		}
		else
		{
			// The list is created on the first message, so a Messages with nothing added keeps
			// m_msgs null.
			m_msgs = new LinkedList<String>();
			m_msgs.add( msg );
		}

	}
	
	public boolean isEmpty()
	{
		return ( m_msgs == null || m_msgs.size() == 0 );
	}

}
