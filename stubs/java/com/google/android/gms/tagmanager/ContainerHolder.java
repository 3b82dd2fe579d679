package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Tag Manager's ContainerHolder: a loaded container and whether the load succeeded.
 */
public class ContainerHolder {

    private final Status status;
    private final Container container;

    ContainerHolder(Status status, Container container) {
        this.status = status;
        this.container = container;
    }

    public Status getStatus() {
        return status;
    }

    public Container getContainer() {
        return container;
    }
}
