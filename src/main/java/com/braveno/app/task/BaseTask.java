/*
 * Base for tasks that make one blocking Retrofit call from doBackgroundCall via execute, then
 * report through dispatch using the calling id.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.api.ApiService;
import com.braveno.app.io.entities.Response;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.core.exception.ApiException;

import java.io.IOException;

import retrofit2.Call;

/**
 * A task that runs one Retrofit call. A reply whose resultCode is not 1 becomes a BUSINESS
 * ApiException, and every error is dispatched as "get_error" unless the task says otherwise.
 */
public abstract class BaseTask extends Task<Object> {

    public BaseTask(int callingId) {
        super(callingId);
    }

    public ApiService getApi() {
        return NetworkClient.getInstance().createBusinessApi();
    }

    public Object execute(Call call) throws IOException {
        // call.execute blocks, so it must run off the main thread. For an unsuccessful HTTP reply
        // Retrofit's body() is null, and that null is returned unchanged.
        Object body = call.execute().body();
        // Only bodies that are a Response get checked; any other type passes through as is. For
        // example, resultCode 0 becomes a BUSINESS ApiException carrying that reply's errorCode
        // and errorDesc.
        if (body instanceof Response && 1 != ((Response) body).resultCode) {
            Response response = (Response) body;
            throw new ApiException(RequestError.ErrorType.BUSINESS, response.errorCode, response.errorDesc);
        }
        return body;
    }

    @Override
    public void onError(ApiException error) {
        // Subclasses that don't override this report every failure under get_error with their
        // calling id.
        dispatch(new EventMessage(mCallingId, "get_error", error));
    }
}
