/*
 * Binds the generic GsonAPI client to the database Learner entity. The type is named in full
 * because this package has its own Learner class. The two constructors differ only by the optional
 * proxy URL.
 */
package de.zensanor.android.youdrive.api;

import android.content.Context;

public class LearnersAPI extends GsonAPI<de.zensanor.youdrive.android.greendao.Learner> {

    protected Context context;

    public LearnersAPI(String apiEndpointUrl, String proxyUrl, Context context) {
        super(de.zensanor.youdrive.android.greendao.Learner.class, apiEndpointUrl, proxyUrl, context);
    }

    public LearnersAPI(String apiEndpointUrl, Context context) {
        super(de.zensanor.youdrive.android.greendao.Learner.class, apiEndpointUrl, context);
        this.context = context;
    }
}
