/*
 * Template for services: start and stop just forward to the subclass's doStart and doStop, with no
 * state or checks of their own.
 */
package org.ow2.jonas.lib.service;

import org.ow2.jonas.service.ServiceException;

public abstract class AbsServiceImpl {

    public void start() throws ServiceException {
        doStart();
    }

    public void stop() throws ServiceException {
        doStop();
    }

    protected abstract void doStart() throws ServiceException;

    protected abstract void doStop() throws ServiceException;
}
