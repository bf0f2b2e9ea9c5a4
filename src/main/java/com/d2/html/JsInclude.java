package com.d2.html;

import com.d2.util.log.GlobalLog;
import com.d3.web.browser.Browser;

/**
 * Emits includes of JS files. Currently we emit straight HTML, some clients
 * don't understand JS includes, so make sure that emitJsIncludeTags for these
 * clients returns a set of reasonable behaviors.
 */
public class JsInclude
{
        protected static JsInclude mInstance = new JsInclude();

        public static JsInclude instance()
        {
                return mInstance;
        }

        String emitJsIncludeTags(String name)
        {
                // name is used as the src value as it is.
                return "<script language=\"Javascript\" src=\"" + name + "\"> </script>\n";
        }

        // this is called only for clients that don't understand JS includes.
        String emitInline(String name)
        {
                StringBuffer sb = new StringBuffer();
                sb.append("<!-- #include " + name + " -->\n");
                sb.append("<script language=\"Javascript\">\n");
                // The same name is read as a doc-root file path. A missing file puts "<name> not
                // found" inside the script block.
                sb.append(FileInclude.instance().include(name));
                sb.append("</script>\n");
                return sb.toString();
        }

        public String include(String name, Browser b)
        {
                // A null or empty name emits nothing.
                if (name == null || name.equals(""))
                {
                        return "";
                }

                // Any exception, including one from a null Browser, returns "not found" text so
                // the page still renders.
                try
                {
                        // if client grok's JS includes,
                        if (b.canJsInclude())
                        {
                                // let them use a normal include tag
                                return emitJsIncludeTags(name);
                        }
                        else
                        {
                                // otherwise inline the file contents
                                return emitInline(name);
                        }
                }
                catch (Exception e)
                {
                        GlobalLog.lh("exception " + e + " in JsInclude of " + name);
                        GlobalLog.eh(e);
                        return name + " not found";
                }
        }
}
