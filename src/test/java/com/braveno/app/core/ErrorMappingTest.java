/*
 * Runs three failing calls through a BaseRequest on the app's background executor, as the
 * presenters do, and checks the ApiException that onError receives. A refused connection becomes
 * NETWORK with ApiException.NETWORK_CONNECT. A missing endpoint becomes HTTP, with the status as
 * its code and the request URL at the end of its message. An envelope carrying a business error
 * becomes BUSINESS, with the server's own code and message.
 */
package com.braveno.app.core;

import com.braveno.app.AppTest;
import com.braveno.app.io.BaseRequest;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.Response;
import com.braveno.app.kits.core.error.RequestError.ErrorType;
import com.braveno.app.ui.WalletApplication;
import com.braveno.core.exception.ApiException;

import org.junit.Test;

import java.util.Collections;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** How a call's failure reaches the task: network, HTTP status and the server's business envelope. */
public class ErrorMappingTest extends AppTest {

    @Test
    public void failuresBecomeApiExceptions() throws Exception {
        ApiException network = failure(NetworkClient.getInstance().createCommonApi()
                .getServiceDesc("http://127.0.0.1:1/gateway-web/account/v1/serviceDesc.json"));
        assertEquals(ErrorType.NETWORK, network.getType());
        assertEquals(ApiException.NETWORK_CONNECT, network.getCode());

        // The relative path resolves against the client's base URL, which is why the message
        // should end with /gateway-web/ followed by the path.
        ApiException http = failure(NetworkClient.getInstance().createCommonApi().getServiceDesc("no/such/endpoint.json"));
        assertEquals(ErrorType.HTTP, http.getType());
        assertEquals("404", http.getCode());
        assertTrue(http.getMessage(), http.getMessage().endsWith("/gateway-web/no/such/endpoint.json"));

        ApiException business = failure(NetworkClient.getInstance().createCommonApi()
                .checkMobile(Collections.singletonMap("userPhone", "13800138000")));
        assertEquals(ErrorType.BUSINESS, business.getType());
        assertEquals("APP-010004", business.getCode());
        assertEquals("该手机号已注册", business.getMessage());
    }

    /** Runs the call as the presenters do (a BaseRequest on the app's executor) and returns what onError got. */
    private static <T extends Response> ApiException failure(Call<T> call) throws Exception {
        final ApiException[] error = new ApiException[1];
        final boolean[] finished = new boolean[1];
        WalletApplication.getInstance().getAppComponent().backgroundExecutor().execute(new BaseRequest<T>(1, call) {
            @Override
            public void onSuccess(T response) {
                // Every call here should fail, so reaching onSuccess throws an AssertionError.
                throw new AssertionError("no error");
            }

            @Override
            public void onError(ApiException e) {
                error[0] = e;
            }

            @Override
            public void onFinished() {
                finished[0] = true;
            }
        });
        // Waits on onFinished, which follows the outcome, so error[0] is set by then, or still
        // null if onError never ran.
        waitFor("the call to finish", () -> finished[0]);
        return error[0];
    }
}
