/*
 * Shows LearnerInfo records in an Android list, one row per record, with each category's hour
 * count. The ArrayAdapter base reports the row count from the list passed to its constructor, and
 * getView fills one row for a given position. getView inflates the supplied layout and writes the
 * record's values into whichever value fields that layout contains. Five of the fields show a
 * green passed mark instead of a number once the matching exam is passed.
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
 * getView reads rows from its own learnerInfoList field instead of calling getItem, so this field
 * and the list given to super must be the same list for positions to line up with the count the
 * base adapter reports.
 */
public class LearnerInfoHourListAdapter  extends ArrayAdapter<LearnerInfo> {
    private List<LearnerInfo> learnerInfoList;

    /**
     * Layout resource inflated for every row; any of the value TextViews looked up in getView may
     * be absent from it.
     */
    private int listItemLayout;
    /**
     * Kept only to obtain a LayoutInflater in getView.
     */
    private Context context;


    public LearnerInfoHourListAdapter (Context context, int listItemLayout, List<LearnerInfo> learnerInfoList){
        super(context, listItemLayout, learnerInfoList);
        this.listItemLayout = listItemLayout;
        this.learnerInfoList = learnerInfoList;
        this.context = context;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and never uses convertView, so nothing from an earlier row
        // carries over; attachToRoot is false because the list view attaches the returned row
        // itself.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View customView = layoutInflater.inflate(listItemLayout, parent, false);

        // findViewById returns null for an id the layout lacks, which is why every write below is
        // guarded; one layout can then show only a subset of the columns.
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

        // position comes from the base adapter's count, so it stays within the list as long as the
        // list is not changed behind the adapter.
        LearnerInfo learnerInfo = learnerInfoList.get(position);

        if (tv_title != null)
            tv_title.setText(learnerInfo.getDriversLicense());

        // The plain categories always show their hour count as text, with no colour change.
        if (tv_tu != null)
           tv_tu.setText(learnerInfo.getInfoTU().toString());

        if (tv_ts != null)
            tv_ts.setText(learnerInfo.getInfoTS().toString());

        if (tv_uest != null)
            tv_uest.setText(learnerInfo.getInfoUEST().toString());

        if (tv_ab != null)
            tv_ab.setText(learnerInfo.getInfoAB().toString());

        if (tv_uel != null)
            tv_uel.setText(learnerInfo.getInfoUEL().toString());

        if (tv_nf != null)
            tv_nf.setText(learnerInfo.getInfoNF().toString());

        if (tv_gf != null)
            tv_gf.setText(learnerInfo.getInfoGF().toString());

        if (tv_uw != null)
            tv_uw.setText(learnerInfo.getInfoUW().toString());

        // Once the PF exam is passed, a green check-mark character replaces the count; otherwise
        // the count is shown in red when above zero and in black at zero or below, e.g. not passed
        // with 3 gives "3" in red, and with 0 gives "0" in black.
        if (tv_pf != null) {
            if(learnerInfo.getExamPassedPF()) {
                tv_pf.setText("\u2713");
                tv_pf.setTextColor(Color.GREEN);
            }
            else {
                tv_pf.setText(learnerInfo.getInfoPF().toString());
                if (learnerInfo.getInfoPF() > 0)
                    tv_pf.setTextColor(Color.RED);
                else
                    tv_pf.setTextColor(Color.BLACK);
            }
        }

        // Same passed-or-count rule as PF, driven by the VT pass flag and VT hours.
        if (tv_vt != null) {
            if(learnerInfo.getExamPassedVT()) {
                tv_vt.setText("\u2713");
                tv_vt.setTextColor(Color.GREEN);
            }
            else {
                tv_vt.setText(learnerInfo.getInfoVT().toString());
                if (learnerInfo.getInfoVT() > 0)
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
                tv_t1.setText(learnerInfo.getInfoT1().toString());
                if (learnerInfo.getInfoT1() > 0)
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
                tv_t2.setText(learnerInfo.getInfoT2().toString());
                if (learnerInfo.getInfoT2() > 0)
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
                tv_t3.setText(learnerInfo.getInfoT3().toString());
                if (learnerInfo.getInfoT3() > 0)
                    tv_t3.setTextColor(Color.RED);
                else
                    tv_t3.setTextColor(Color.BLACK);
            }
        }

        // The row is returned whether or not any value fields were found in it.
        return customView;
    }
}
