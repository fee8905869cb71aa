/*
 * Fetches a service description from a caller-supplied url, tags it with key, then dispatches it
 * as me_service_desc. The receiver uses the tag to match the reply to its item.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.MeServiceDesc;

import java.io.IOException;

/**
 * Loads the live description of a "me" page item from the item's own url.
 */
public class DynServiceTask extends BaseTask {
    private final int key;
    private final String url;

    public DynServiceTask(int callingId, int key, String url) {
        super(callingId);
        this.key = key;
        this.url = url;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        MeServiceDesc desc = (MeServiceDesc) execute(NetworkClient.getInstance().createCommonApi().getServiceDesc(url));
        // The reply itself does not say which item asked for it; setting key here ties it back, so
        // an item with key 3 gets a desc whose key is 3.
        desc.key = key;
        return desc;
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "me_service_desc", result));
    }
}
