/*
 * Collects named request parameters and joins them into name=value pairs separated by ampersands.
 * put URL-encodes each value with the charset given at construction, while putRaw stores the value
 * as given.
 */
package de.zensanor.android.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpParams {

    protected Hashtable<String, String> params;
    protected String defaultCharset;

    public HttpParams(String defaultCharset) {
        this.defaultCharset = defaultCharset;
        this.params = new Hashtable<String, String>();
    }

    public String put(String name, String value)
            throws UnsupportedEncodingException {
        // Under UTF-8 a value "a b" is stored as "a+b"; an unknown charset name throws
        // UnsupportedEncodingException.
        return putRaw(name, URLEncoder.encode(value, this.defaultCharset));
    }

    public String putRaw(String name, String value) {
        // A repeated name replaces its earlier value, which is returned; for a new name the result
        // is null.
        return this.params.put(name, value);
    }

    @Override
    public String toString() {
        return getPostParamString(this.params);
    }

    private static String getPostParamString(Hashtable<String, String> params) {
        if (params.size() == 0)
            return "";

        StringBuffer buf = new StringBuffer();
        // Hashtable key order is unspecified, so the pairs need not follow insertion order.
        Enumeration<String> keys = params.keys();
        while (keys.hasMoreElements()) {
            buf.append(buf.length() == 0 ? "" : "&");
            String name = keys.nextElement();
            buf.append(name);
            // An empty value emits the bare name, e.g. a="" and b="1" give "a&b=1".
            if(!TextUtils.isEmpty(params.get(name))){
                buf.append("=").append(params.get(name));
            }

        }
        // Only the number of parameters is logged, values may contain credentials
        Log.i("HttpParams","Params string: "+params.size()+" parameters");
        return buf.toString();
    }
}
