/*
 * Checks how ResponseDispatcher.requestComplete picks between the success and error callbacks from
 * a response's "s" field. The callback appends one string per call to a shared list, so each test
 * can assert the order and the content of the calls.
 */
package com.mirelor.common.net.request;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ResponseDispatcherTest {
    /**
     * One entry per callback call, in call order.
     */
    private final List<String> calls = new ArrayList<>();
    private final ResponseDispatcher.ResponseCallback callback = new ResponseDispatcher.ResponseCallback() {
        @Override
        public void success(String data) {
            calls.add("success " + data);
        }

        @Override
        public void error(int errorCode, String error) {
            calls.add("error " + errorCode + " " + error);
        }
    };

    @Test
    public void statusDecidesBetweenDataAndError() throws Exception {
        // An "s" of -200 goes to success, which gets the "d" object as text.
        ResponseDispatcher.requestComplete(new JSONObject("{\"s\":-200,\"d\":{\"a\":1},\"m\":\"\"}"), callback);
        // Any other status goes to error with "s" as the code and "m" as the message.
        ResponseDispatcher.requestComplete(new JSONObject("{\"s\":3,\"m\":\"wrong password\"}"), callback);
        ResponseDispatcher.requestComplete(new JSONObject("{\"d\":1}"), callback);
        assertEquals("success {\"a\":1}", calls.get(0));
        assertEquals("error 3 wrong password", calls.get(1));
        // With no "s" at all, error is called with code 0 and an empty message, even though "d" is
        // present.
        assertEquals("error 0 ", calls.get(2));
    }

    @Test
    public void nullResponseCallsNothing() {
        // A null response makes no call at all.
        ResponseDispatcher.requestComplete(null, callback);
        assertTrue(calls.isEmpty());
    }
}
