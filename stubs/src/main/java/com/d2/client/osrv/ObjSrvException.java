package com.d2.client.osrv;

import com.d2.core.client.service.ServiceException;

/**
 * Stand-in for the platform's session object server refusals.
 */
public class ObjSrvException extends ServiceException {

    public static final ObjSrvException OBJ_NOT_FOUND = new ObjSrvException("OBJ_NOT_FOUND");
    public static final ObjSrvException BAD_IP_ADDR = new ObjSrvException("BAD_IP_ADDR");

    public ObjSrvException(String code) {
        super(code);
    }
}
