/*
 * Scans the body of a POST request whose content type is multipart/form-data, cutting it at the
 * boundary named in the content type into byte sections that go one by one to p_processSection.
 * The constructor does everything in order: check the request, take the boundary, then read the
 * whole body into memory and walk it line by line with a BufferPlus mark/reset cursor. A null or
 * non-multipart request returns before the body is read, as does a missing boundary or body
 * length.
 */
package com.d2.html.util;

import com.d2.util.BufferPlus;
import com.d2.util.log.GlobalLog;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

/**
 * This class allows the parsing of requests that come from forms
 * encoded as multipart/form-data. The body is split into sections
 * at the boundary given in the content type.
 *
 */
public class MultiPartParser
{
    //--------------------------------------------------------------
    //-- Member Variables
    //--------------------------------------------------------------
    private Hashtable m_controls = new Hashtable();
    private String    m_boundary;

    //--------------------------------------------------------------
    //-- String Constants
    //-------------------------------------------------------------- 
    public static final String VALUE_FIELD= "value";

	private static final String ARG_DELIM		  = ";"; 
    /**
     * Matched case-sensitively against the raw content type in p_getBoundary, while MULTIPART_TYPE
     * is matched against a trimmed, lower-cased copy.
     */
    private static final String BOUNDARY_TAG      = "boundary=";
    private static final String CONTENT_TAG       = "Content-";
    private static final String CONTENT_TAG_END   = ":";
    private static final String DISPOSITION_TAG   = "Disposition";
    private static final String EQUALITY_OP       = "=";
    private static final String MULTIPART_TYPE    = "multipart/form-data";
    private static final String POST_METHOD       = "post";
    private static final String VALID_DISPOSITION = "form-data";
	
	private static final String TEXT_TYPE         = "text";
	private static final String IMAGE_TYPE        = "image";
    private static final String TYPE_TAG          = "Type";

    //--------------------------------------------------------------
    //-- Methods
    //--------------------------------------------------------------
    
    /**
     *  Constructor
     */  
    public MultiPartParser(HttpServletRequest request) throws IOException
    {
        // Returning here leaves m_boundary null and the input stream unread.
        if (request == null)
        	return;

        if (!p_isRequestValid(request))
		{
			GlobalLog.lh("MultiPartParser: got request to parse non-multipart form data");
        	return;
		}

        m_boundary = p_getBoundary(request);

        p_parseInputStream(request);
    }

    public Collection getControlNames()
    {
        return m_controls.keySet();
    }

    /**
     * Keeps everything after "boundary=" to the end of the header, e.g. "multipart/form-data;
     * boundary=abc" yields "abc". Returns null when there is no content type or no tag.
     */
    private String p_getBoundary(HttpServletRequest request)
    {
        String contentType = request.getContentType();

        if (contentType == null)
            return null;
        
        int boundIndex = contentType.indexOf(BOUNDARY_TAG);

        if (boundIndex == -1)
            return null;

        boundIndex+=BOUNDARY_TAG.length();

        return contentType.substring(boundIndex);
    }

    private boolean p_isRequestValid(HttpServletRequest request)
    {
        String contentType = request.getContentType();
        
        if (contentType == null)
            return false;

        // Both the content type and the method are compared case-insensitively, so "POST" with
        // "Multipart/Form-Data; boundary=x" is accepted.
        contentType = contentType.trim().toLowerCase();

        String method = request.getMethod();

        if(method == null)
        	return false;
        		
        method = method.trim();
       	
        if(method.equalsIgnoreCase(POST_METHOD))
        {
            if(contentType.startsWith(MULTIPART_TYPE))
            	return true;
            else
            	return false;
        }
      else
       	return false;
        
    }

    private void p_parseInputStream(HttpServletRequest request) throws IOException
    {
        int contLen = request.getContentLength();

        // getContentLength gives -1 when the length is unknown; then, as with no boundary, the
        // body is not read.
        if (contLen <=  0 || m_boundary == null)
            return;
        
        ServletInputStream istr = request.getInputStream();
        
        if (istr == null)
            return;
        
        byte[] buffer    = new byte[contLen];

        int read = 0, n;
        // A read may return fewer bytes than asked, so this loops until contLen bytes arrive or
        // the stream ends. On an early end the rest of the buffer stays zero.
        while (read < contLen && (n = istr.read(buffer, read, contLen - read)) > 0)
            read += n;

        BufferPlus bplus = new BufferPlus(buffer);

        String currLine  = null;

        do
        {
            // The mark lets the cursor return to this line's start once the line is found to hold
            // the boundary.
            bplus.mark();
            currLine = bplus.readLine();   

            if (currLine == null)
                continue;

            int boundaryPos = currLine.indexOf(m_boundary);

            if (boundaryPos != -1)
            {
				// Rewinds to the line start and skips past the boundary text. For a line "--abc"
				// with boundary "abc", boundaryPos is 2 and 5 characters are skipped.
				bplus.reset();
				bplus.skip(m_boundary.length()+boundaryPos);
				bplus.mark();
				
				int sectionLength = p_sectionLength(bplus);

				// -1 means no later boundary exists. The cursor then sits at the buffer end, so
				// the next readLine gives null and the scan stops.
				if (sectionLength == -1)
					continue;

				// Back to the mark just after the boundary, so the read below starts where the
				// section begins.
				bplus.reset();
                
				byte[] section = new byte[sectionLength];
				bplus.read(section,0,sectionLength);
                
				p_processSection(section);

				bplus.mark(); // mark end of section (next starting point)
            }

        } while ( currLine != null);
    }

	/**
	 * Adds up the lengths of the lines read before the next line that holds the boundary. That
	 * line is not counted. Returns -1 if the input ends first. It moves the cursor, which the
	 * caller resets.
	 */
	private int p_sectionLength(BufferPlus bplus) throws IOException
	{
		int sectionLength = 0;
		String currLine = null;

		do
		{
			currLine = bplus.readLine();

			if (currLine == null)
				continue;

			int readLen = currLine.length();
			int boundaryPos = currLine.indexOf(m_boundary);

			if (boundaryPos != -1)
			{
				return sectionLength;
			}
			sectionLength += readLen;

		} while ( currLine != null);

		return -1;
	}

    /** Sections are currently not processed. */
    private void p_processSection(byte[] section) throws IOException
    {
    }
    
    private String p_trimQuotes(String str)
    {
        if (str == null)
            return null;

        if (str.length() <= 0)
			return "";

		StringBuffer buf = new StringBuffer(str);

		// Each surrounding double quote becomes a space that trim then removes; for example, a
		// value quoted as "file.txt" becomes file.txt.
		if (buf.charAt(0) == '"') buf.setCharAt(0, ' '); 

		if (buf.charAt(str.length()-1) == '"') 
			buf.setCharAt(str.length()-1, ' ');

        return buf.toString().trim();

    }
}
