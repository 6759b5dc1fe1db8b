/*
 * Shows LearnerInfo records in an Android list, one row per record, with each category's minute
 * count. The ArrayAdapter base reports the row count from the list passed to its constructor, and
 * getView fills the row for a given position. getView inflates the supplied layout and copies each
 * record's minute values into whichever value fields that layout contains. Five of the fields show
 * a green passed mark instead of a number once the matching exam is passed, and otherwise colour
 * the remaining minutes.
 */
package de.zensanor.youdrive.android.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.LearnerInfo;

import java.util.List;

/**
 * getView reads rows from its own learnerInfoList field rather than through getItem, so this field
 * and the list given to super must be the same list for positions to match the count the base
 * adapter reports.
 */
public class LearnerInfoMinuteListAdapter extends ArrayAdapter<LearnerInfo> {
    private List<LearnerInfo> learnerInfoList;

    /**
     * Layout resource inflated for every row; it may leave out any of the value TextViews that
     * getView looks for.
     */
    private int listItemLayout;
    /**
     * Used only to obtain a LayoutInflater in getView.
     */
    private Context context;


    public LearnerInfoMinuteListAdapter(Context context, int listItemLayout, List<LearnerInfo> learnerInfoList){
        super(context, listItemLayout, learnerInfoList);
        this.listItemLayout = listItemLayout;
        this.learnerInfoList = learnerInfoList;
        this.context = context;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so no text or
        // colour from an earlier row can remain; attachToRoot is false so the list view attaches
        // the row itself.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View customView = layoutInflater.inflate(listItemLayout, parent, false);

        // findViewById returns null when the layout lacks an id, hence the guard before every
        // write; a layout with only some columns still works.
        TextView tv_title=(TextView)customView.findViewById(R.id.textViewDriversLicenseValue);
        TextView tv_tu=(TextView)customView.findViewById(R.id.textViewTUValue);
        TextView tv_ts=(TextView)customView.findViewById(R.id.textViewTSValue);
        TextView tv_uest=(TextView)customView.findViewById(R.id.textViewUESTValue);
        TextView tv_ab=(TextView)customView.findViewById(R.id.textViewABValue);
        TextView tv_uel=(TextView)customView.findViewById(R.id.textViewUELValue);
        TextView tv_nf=(TextView)customView.findViewById(R.id.textViewNFValue);
        TextView tv_gf=(TextView)customView.findViewById(R.id.textViewGFValue);
        TextView tv_uw=(TextView)customView.findViewById(R.id.textViewUWValue);
        TextView tv_pf=(TextView)customView.findViewById(R.id.textViewPFValue);
        TextView tv_vt=(TextView)customView.findViewById(R.id.textViewVTValue);
        TextView tv_t1=(TextView)customView.findViewById(R.id.textViewT1Value);
        TextView tv_t2=(TextView)customView.findViewById(R.id.textViewT2Value);
        TextView tv_t3=(TextView)customView.findViewById(R.id.textViewT3Value);

        // position comes from the base adapter's count, so it stays valid only while the list is
        // not changed behind the adapter.
        LearnerInfo learnerInfo = learnerInfoList.get(position);

        if (tv_title != null)
            tv_title.setText(learnerInfo.getDriversLicense());

        // Plain categories show their minute count as text with the layout's default colour.
        if (tv_tu != null)
            tv_tu.setText(learnerInfo.getInfoTUMinutes().toString());

        if (tv_ts != null)
            tv_ts.setText(learnerInfo.getInfoTSMinutes().toString());

        if (tv_uest != null)
            tv_uest.setText(learnerInfo.getInfoUESTMinutes().toString());

        if (tv_ab != null)
            tv_ab.setText(learnerInfo.getInfoABMinutes().toString());

        if (tv_uel != null)
            tv_uel.setText(learnerInfo.getInfoUELMinutes().toString());

        if (tv_nf != null)
            tv_nf.setText(learnerInfo.getInfoNFMinutes().toString());

        if (tv_gf != null)
            tv_gf.setText(learnerInfo.getInfoGFMinutes().toString());

        if (tv_uw != null)
            tv_uw.setText(learnerInfo.getInfoUWMinutes().toString());

        // A passed PF exam shows a green check-mark character instead of minutes; otherwise the
        // minutes are shown in red when above zero and in black at zero or below, e.g. not passed
        // with 45 gives "45" in red, and with 0 gives "0" in black.
        if (tv_pf != null) {
            if(learnerInfo.getExamPassedPF()) {
                tv_pf.setText("\u2713");
                tv_pf.setTextColor(Color.GREEN);
            }
            else {
                tv_pf.setText(learnerInfo.getInfoPFMinutes().toString());
                if (learnerInfo.getInfoPFMinutes() > 0)
                    tv_pf.setTextColor(Color.RED);
                else
                    tv_pf.setTextColor(Color.BLACK);
            }
        }

        // Same passed-or-minutes rule as PF, driven by the VT pass flag and VT minutes.
        if (tv_vt != null) {
            if(learnerInfo.getExamPassedVT()) {
                tv_vt.setText("\u2713");
                tv_vt.setTextColor(Color.GREEN);
            }
            else {
                tv_vt.setText(learnerInfo.getInfoVTMinutes().toString());
                if (learnerInfo.getInfoVTMinutes() > 0)
                    tv_vt.setTextColor(Color.RED);
                else
                    tv_vt.setTextColor(Color.BLACK);
            }
        }

        // Same rule for T1.
        if (tv_t1 != null) {
            if(learnerInfo.getExamPassedT1()) {
                tv_t1.setText("\u2713");
                tv_t1.setTextColor(Color.GREEN);
            }
            else {
                tv_t1.setText(learnerInfo.getInfoT1Minutes().toString());
                if (learnerInfo.getInfoT1Minutes() > 0)
                    tv_t1.setTextColor(Color.RED);
                else
                    tv_t1.setTextColor(Color.BLACK);
            }
        }

        // Same rule for T2.
        if (tv_t2 != null) {
            if(learnerInfo.getExamPassedT2()) {
                tv_t2.setText("\u2713");
                tv_t2.setTextColor(Color.GREEN);
            }
            else {
                tv_t2.setText(learnerInfo.getInfoT2Minutes().toString());
                if (learnerInfo.getInfoT2Minutes() > 0)
                    tv_t2.setTextColor(Color.RED);
                else
                    tv_t2.setTextColor(Color.BLACK);
            }
        }

        // Same rule for T3.
        if (tv_t3 != null) {
            if(learnerInfo.getExamPassedT3()) {
                tv_t3.setText("\u2713");
                tv_t3.setTextColor(Color.GREEN);
            }
            else {
                tv_t3.setText(learnerInfo.getInfoT3Minutes().toString());
                if (learnerInfo.getInfoT3Minutes() > 0)
                    tv_t3.setTextColor(Color.RED);
                else
                    tv_t3.setTextColor(Color.BLACK);
            }
        }

        // The row is returned even when the layout held none of the value fields.
        return customView;
    }
}
