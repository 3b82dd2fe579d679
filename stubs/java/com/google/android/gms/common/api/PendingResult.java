package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Play services' PendingResult: a result that may still be on its way.
 */
public interface PendingResult<R> {
    R await(long time, TimeUnit units);
}
