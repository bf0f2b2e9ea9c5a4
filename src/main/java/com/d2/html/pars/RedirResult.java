/*
 * Tells an authentication caller whether to redirect and where; a result built with no url starts
 * with no redirect.
 */
package com.d2.html.pars;

import com.d2.html.util.RedirUrl;

//
// Necessary to be notified of redirects during authentication
//
public class RedirResult
{
    public RedirResult()
    {
    }

    public RedirResult(RedirUrl url)
    {
        setUrl(url);
    }

    public boolean shouldRedirect() { return m_shouldRedirect; }

    public RedirUrl getUrl() { return m_url; }

    /**
     * Any call, even with a null url, marks the result as needing a redirect.
     */
    public void setUrl(RedirUrl url) { m_shouldRedirect = true; m_url = url; }

    private RedirUrl m_url = null;
    private boolean m_shouldRedirect = false;
}
