package com.d2.db.core;

import com.d2.core.client.service.ServiceException;

/**
 * Stand-in for the platform's database failure.
 */
public class DbException extends ServiceException {

    public DbException(String code) {
        super(code);
    }
}
