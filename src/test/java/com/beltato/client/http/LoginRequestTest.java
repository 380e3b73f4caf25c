/*
 * Sends login requests straight through HttpTaskManager to the stub server, with no screen, and
 * parses each answer as a LoginModel. A correct login gives state 1 and the token that the stub
 * stores for that phone number. The same request with the key parameter set to "0" gives state 0
 * and a non-empty error message.
 */
package com.beltato.client.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.android.volley.center.RequestParams;
import com.beltato.client.StubServerTest;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.LoginModel;

import org.junit.Test;

public class LoginRequestTest extends StubServerTest {

	private LoginModel send(RequestParams params) {
		final Object[] answer = new Object[1];
		HttpTaskManager.startStringRequest(params, JsonParserFactory.parseBaseModel(LoginModel.class),
				(code, result) -> answer[0] = code == 200 ? result : "code " + code);
		// The answer arrives through the callback, so the test waits until the slot is filled.
		waitFor(() -> answer[0] != null);
		return (LoginModel) answer[0];
	}

	private static RequestParams login() {
		// Builds the login parameters for the phone number whose stub account the first test
		// compares against.
		return DataRequestUtils.getLoginRequestParam("test", "13800000001", "123456", 1, "device-1", 1, "1.0", "15", "robolectric");
	}

	@Test
	public void loginGivesTheAccountsToken() {
		LoginModel model = send(login());
		assertEquals(1, model.getState());
		assertNotNull(model.getToken());
		assertEquals(server.state().doctor("13800000001").token, model.getToken());
	}

	@Test
	public void wrongKeyIsRefusedWithTheServersMessage() {
		RequestParams params = login();
		params.addEntityStringParam("key", "0");
		LoginModel model = send(params);
		assertEquals(0, model.getState());
		assertFalse(model.getErrorMsg().isEmpty());
	}
}
