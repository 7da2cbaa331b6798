package com.aliyun.ams.tyid;

import java.io.IOException;

/**
 * Handle to an asynchronous result; getResult may block until it arrives.
 */
public interface TyidFuture {
    Object getResult() throws TyidException, IOException;
}
