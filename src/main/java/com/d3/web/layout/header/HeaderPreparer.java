/*
 * A Tiles view preparer whose execute method does nothing, so the view gets no prepared
 * attributes.
 */
package com.d3.web.layout.header;

import org.apache.tiles.AttributeContext;
import org.apache.tiles.context.TilesRequestContext;
import org.apache.tiles.preparer.PreparerException;
import org.apache.tiles.preparer.ViewPreparer;

public class HeaderPreparer implements ViewPreparer
{
    public void execute(TilesRequestContext tilesRequestContext, AttributeContext attributeContext) throws PreparerException {
    }
}
