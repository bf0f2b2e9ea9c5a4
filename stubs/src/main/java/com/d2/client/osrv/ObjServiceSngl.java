package com.d2.client.osrv;

import com.d2.core.client.service.ServiceException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the platform's session object server: objects kept in memory for the
 * life of the JVM under ids that cannot be guessed.
 */
public class ObjServiceSngl {

    private static final ObjServiceSngl gInstance = new ObjServiceSngl();

    private final Map<ObjId, Object> m_objs = new ConcurrentHashMap<ObjId, Object>();
    private final AtomicLong m_nextId = new AtomicLong(1);
    private final SecureRandom m_random = new SecureRandom();

    public static ObjServiceSngl get() {
        return gInstance;
    }

    public ObjId store(Object obj) throws ServiceException {
        ObjId id = new ObjId(m_nextId.getAndIncrement(), m_random.nextLong());
        m_objs.put(id, obj);
        return id;
    }

    public Object get(ObjId id) throws ServiceException {
        Object obj = m_objs.get(id);
        if (obj == null) {
            throw ObjSrvException.OBJ_NOT_FOUND;
        }
        return obj;
    }

    public void write(ObjId id, Object obj) throws ServiceException {
        if (m_objs.replace(id, obj) == null) {
            throw ObjSrvException.OBJ_NOT_FOUND;
        }
    }

    public void remove(ObjId id) throws ServiceException {
        if (m_objs.remove(id) == null) {
            throw ObjSrvException.OBJ_NOT_FOUND;
        }
    }
}
