/*
 * Forwards the controller's merge callback to MergeHandler. Result code 100 posts LOGIN_SUCCESS
 * even when an exception is also set. Any other code with an exception posts FAILED_MSG. No
 * exception together with a code other than 100 posts nothing.
 */
package com.nornevik.tv.activity.login;

import com.nornevik.tv.lib.account.NornevikCallback;
import com.nornevik.tv.lib.transport.ResultException;

class MergeListener extends NornevikCallback
{

    final MergeAccount activity;

    MergeListener(MergeAccount activity)
    {
        this.activity = activity;
    }

    @Override
    public void onMergeAccount(ResultException runtimeException, int resultCode)
    {
        if (runtimeException != null || resultCode != 0)
        {
            if (resultCode == 100)
            {
                activity.handler.sendEmptyMessage(MergeHandler.LOGIN_SUCCESS);
            }
            else if (runtimeException != null)
            {
                activity.handler.sendEmptyMessage(MergeHandler.FAILED_MSG);
            }
        }
    }
}
