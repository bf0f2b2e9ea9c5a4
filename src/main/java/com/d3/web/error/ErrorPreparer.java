/*
 * A Tiles view preparer that prints the top of the current Struts2 action's value stack, then each
 * object on the stack root, to standard output; it sets no attributes on the view.
 */
package com.d3.web.error;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.tiles.AttributeContext;
import org.apache.tiles.context.TilesRequestContext;
import org.apache.tiles.preparer.PreparerException;
import org.apache.tiles.preparer.ViewPreparer;

public class ErrorPreparer implements ViewPreparer {
    private static final Log LOG = LogFactory.getLog(ErrorPreparer.class);

    @SuppressWarnings("unchecked")
    public void execute(TilesRequestContext tilesRequestContext, AttributeContext attributeContext) throws PreparerException {
        final Object top = ServletActionContext.getActionContext(ServletActionContext.getRequest()).
                                getActionInvocation().getStack().peek();
        System.out.println("ErrorPreparer: " + top);
        // The counter is pre-incremented before printing, so the first root object is labelled 2.
        int i = 1;
        for (Iterator vs = ServletActionContext.getActionContext(ServletActionContext.getRequest()).getActionInvocation().getStack().getRoot().iterator(); vs.hasNext(); ) {
            Object obj = vs.next();
            System.out.println("2ErrorPreparer: " + (++i) + " " + obj);
        }
    }
}
