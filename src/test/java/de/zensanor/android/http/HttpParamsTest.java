/*
 * Checks the request body HttpParams builds: with no pairs it is an empty string, values are
 * form-encoded, and a pair with an empty value is written as its bare name.
 */
package de.zensanor.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpParamsTest {

    @Test
    public void bodyEncodesValuesAndWritesEmptyValuesAsBareNames() throws Exception {
        assertEquals("", new HttpParams("UTF-8").toString());

        HttpParams params = new HttpParams("UTF-8");
        params.put("username", "a b&c@example.com");
        params.put("flag", "");
        String body = params.toString();

        assertTrue(body, body.contains("username=a+b%26c%40example.com"));
        // Wrapping the body in & lets the check find flag whether it comes first or last.
        assertTrue(body, ("&" + body + "&").contains("&flag&"));
        assertEquals(body, 2, body.split("&").length);
    }
}
