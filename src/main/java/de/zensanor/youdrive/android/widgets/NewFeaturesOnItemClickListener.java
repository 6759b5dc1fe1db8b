package de.zensanor.youdrive.android.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.activities.NewFeaturesActivity;

/**
 * Click on an entry of the new-features list (R.array.new_features_tag): plays that entry's video,
 * the id at the same position in R.array.new_features_ids.
 */
public class NewFeaturesOnItemClickListener implements DialogInterface.OnClickListener {

	protected Context context;

	public NewFeaturesOnItemClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent(context, NewFeaturesActivity.class);
		i.putExtra(NewFeaturesActivity.VIDEO_ID, context.getResources().getStringArray(R.array.new_features_ids)[which]);
		context.startActivity(i);
	}
}
