/*
 * Supplies a preset body string in place of encoded pairs: toString returns it unchanged, so
 * values added with put never reach the output.
 */
package de.zensanor.android.http;

public class RawHttpBody extends HttpParams {

    protected String body;

    public RawHttpBody(String defaultCharset, String body) {
        super(defaultCharset);
        this.body = body;
    }

    @Override
    public String toString() {
        return this.body;
    }
}
