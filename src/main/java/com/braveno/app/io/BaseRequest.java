package com.braveno.app.io;

import com.braveno.app.io.entities.Response;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.task.Task;
import com.braveno.core.exception.ApiException;

import java.io.IOException;

import retrofit2.Call;

/**
 * A task that runs one Retrofit call. A reply whose resultCode is not 1 becomes a BUSINESS
 * ApiException, so it reaches onError.
 */
public class BaseRequest<T extends Response> extends Task<T> {

    private Call<T> call;

    public BaseRequest(int callingId) {
        super(callingId);
    }

    public BaseRequest(int callingId, Call<T> call) {
        super(callingId);
        this.call = call;
    }

    public void setCall(Call<T> call) {
        this.call = call;
    }

    public NetworkClient getWalletClient() {
        return NetworkClient.getInstance();
    }

    @Override
    public T doBackgroundCall() throws IOException, ApiException {
        T body = call.execute().body();
        if (body != null && 1 != body.resultCode) {
            throw new ApiException(RequestError.ErrorType.BUSINESS, body.errorCode, body.errorDesc);
        }
        return body;
    }

    @Override
    public void onSuccess(T response) {
    }
}
