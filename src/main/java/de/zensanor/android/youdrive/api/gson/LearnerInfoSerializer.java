/*
 * Parses a learner summary into a LearnerInfo: license and learner id, per-category lesson counts
 * from the nested "info" object, the theory expiration date and the exam-passed flags. It needs no
 * Context and uses only static date helpers. The keys drivers_license, learner_id, info,
 * exam_passed_dates and exam_passed must be present, since they are read without checks.
 */
package de.zensanor.android.youdrive.api.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.youdrive.android.greendao.LearnerInfo;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;

public class LearnerInfoSerializer implements JsonDeserializer<LearnerInfo> {

    @Override
    public LearnerInfo deserialize(final JsonElement infoJson, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        final LearnerInfo learnerInfo = new LearnerInfo();
        final JsonObject json = infoJson.getAsJsonObject();

        learnerInfo.setDriversLicense(json.get("drivers_license").getAsString());
        learnerInfo.setLearnerId(json.get("learner_id").getAsInt());

        // Every category below is read from this nested object, so "info" must be present and must
        // be an object.
        final JsonObject infoJsonInfo = json.get("info").getAsJsonObject();

        // Each of these categories is an object holding "whole_lessons" and "minutes". If the
        // category is missing, null or a plain value rather than an object, both counts become 0. The
        // same pattern repeats for each category down to UW.
        if (infoJsonInfo.has("GF") && infoJsonInfo.get("GF").isJsonObject()){
            // Once the category is an object, both "whole_lessons" and "minutes" must be present
            // inside it, since neither is checked.
            learnerInfo.setInfoGF(infoJsonInfo.get("GF").getAsJsonObject().get("whole_lessons").getAsInt());
            learnerInfo.setInfoGFMinutes(infoJsonInfo.get("GF").getAsJsonObject().get("minutes").getAsInt());
        } else {
            learnerInfo.setInfoGF(0);
            learnerInfo.setInfoGFMinutes(0);
        }
        if (infoJsonInfo.has("AB") && infoJsonInfo.get("AB").isJsonObject()){
            learnerInfo.setInfoAB(infoJsonInfo.get("AB").getAsJsonObject().get("whole_lessons").getAsInt());
            learnerInfo.setInfoABMinutes(infoJsonInfo.get("AB").getAsJsonObject().get("minutes").getAsInt());
        } else {
            learnerInfo.setInfoAB(0);
            learnerInfo.setInfoABMinutes(0);
        }
        // These keys are matched by their literal non-ASCII characters, so the source encoding
        // must keep them intact; the setters spell them as UEL and UEST.
        if (infoJsonInfo.has("ÜL") && infoJsonInfo.get("ÜL").isJsonObject()){
            learnerInfo.setInfoUEL(infoJsonInfo.get("ÜL").getAsJsonObject().get("whole_lessons").getAsInt());
            learnerInfo.setInfoUELMinutes(infoJsonInfo.get("ÜL").getAsJsonObject().get("minutes").getAsInt());
        } else {
            learnerInfo.setInfoUEL(0);
            learnerInfo.setInfoUELMinutes(0);
        }
        if (infoJsonInfo.has("ÜST") && infoJsonInfo.get("ÜST").isJsonObject()){
            learnerInfo.setInfoUEST(infoJsonInfo.get("ÜST").getAsJsonObject().get("whole_lessons").getAsInt());
            learnerInfo.setInfoUESTMinutes(infoJsonInfo.get("ÜST").getAsJsonObject().get("minutes").getAsInt());
        } else {
            learnerInfo.setInfoUEST(0);
            learnerInfo.setInfoUESTMinutes(0);
        }
        if (infoJsonInfo.has("TS") && infoJsonInfo.get("TS").isJsonObject()){
            learnerInfo.setInfoTS(infoJsonInfo.get("TS").getAsJsonObject().get("whole_lessons").getAsInt());
            learnerInfo.setInfoTSMinutes(infoJsonInfo.get("TS").getAsJsonObject().get("minutes").getAsInt());
        } else {
            learnerInfo.setInfoTS(0);
            learnerInfo.setInfoTSMinutes(0);
        }
        if (infoJsonInfo.has("TU") && infoJsonInfo.get("TU").isJsonObject()){
            learnerInfo.setInfoTU(infoJsonInfo.get("TU").getAsJsonObject().get("whole_lessons").getAsInt());
            learnerInfo.setInfoTUMinutes(infoJsonInfo.get("TU").getAsJsonObject().get("minutes").getAsInt());
        } else {
            learnerInfo.setInfoTU(0);
            learnerInfo.setInfoTUMinutes(0);
        }
        if (infoJsonInfo.has("NF") && infoJsonInfo.get("NF").isJsonObject()){
            learnerInfo.setInfoNF(infoJsonInfo.get("NF").getAsJsonObject().get("whole_lessons").getAsInt());
            learnerInfo.setInfoNFMinutes(infoJsonInfo.get("NF").getAsJsonObject().get("minutes").getAsInt());
        } else {
            learnerInfo.setInfoNF(0);
            learnerInfo.setInfoNFMinutes(0);
        }
        if (infoJsonInfo.has("UW") && infoJsonInfo.get("UW").isJsonObject()){
            learnerInfo.setInfoUW(infoJsonInfo.get("UW").getAsJsonObject().get("whole_lessons").getAsInt());
            learnerInfo.setInfoUWMinutes(infoJsonInfo.get("UW").getAsJsonObject().get("minutes").getAsInt());
        } else {
            learnerInfo.setInfoUW(0);
            learnerInfo.setInfoUWMinutes(0);
        }
        // From T1 through PF each entry is a single number. If the key is missing or null, both
        // fields are set to 0.
        if (infoJsonInfo.has("T1") && !infoJsonInfo.get("T1").isJsonNull()){
            // The same single number fills both the count and the minutes field, so "T1": 3 sets
            // both to 3.
            learnerInfo.setInfoT1(infoJsonInfo.get("T1").getAsInt());
            learnerInfo.setInfoT1Minutes(infoJsonInfo.get("T1").getAsInt());
        }   else {
            learnerInfo.setInfoT1(0);
            learnerInfo.setInfoT1Minutes(0);
        }
        if (infoJsonInfo.has("T2") && !infoJsonInfo.get("T2").isJsonNull()){
            learnerInfo.setInfoT2(infoJsonInfo.get("T2").getAsInt());
            learnerInfo.setInfoT2Minutes(infoJsonInfo.get("T2").getAsInt());
        }   else {
            learnerInfo.setInfoT2(0);
            learnerInfo.setInfoT2Minutes(0);
        }
        if (infoJsonInfo.has("T3") && !infoJsonInfo.get("T3").isJsonNull()){
            learnerInfo.setInfoT3(infoJsonInfo.get("T3").getAsInt());
            learnerInfo.setInfoT3Minutes(infoJsonInfo.get("T3").getAsInt());
        }   else {
            learnerInfo.setInfoT3(0);
            learnerInfo.setInfoT3Minutes(0);
        }
        if (infoJsonInfo.has("VT") && !infoJsonInfo.get("VT").isJsonNull()){
            learnerInfo.setInfoVT(infoJsonInfo.get("VT").getAsInt());
            learnerInfo.setInfoVTMinutes(infoJsonInfo.get("VT").getAsInt());
        }   else {
            learnerInfo.setInfoVT(0);
            learnerInfo.setInfoVTMinutes(0);
        }
        if (infoJsonInfo.has("PF") && !infoJsonInfo.get("PF").isJsonNull()){
            learnerInfo.setInfoPF(infoJsonInfo.get("PF").getAsInt());
            learnerInfo.setInfoPFMinutes(infoJsonInfo.get("PF").getAsInt());
        } else {
            learnerInfo.setInfoPF(0);
            learnerInfo.setInfoPFMinutes(0);
        }

        // The VT key must exist in this object; a JSON null means there is no expiration date.
        final JsonObject examPassedDates = json.get("exam_passed_dates").getAsJsonObject();

        if (examPassedDates.get("VT").isJsonNull()) {
            learnerInfo.setTheoryExpirationDate(null);
        } else {


            final String theoryExamExpirationDateString = examPassedDates.get("VT").getAsString();

            // The expiration date is the passed date moved forward one calendar year, so a pass on
            // a given day expires on the same day one year later.
            Date theoryExamExpirationDate = DateTimeUtils.dateFromRemoteDateString(theoryExamExpirationDateString);
            theoryExamExpirationDate = DateTimeUtils.changeDate(theoryExamExpirationDate, Calendar.YEAR, 1);

            learnerInfo.setTheoryExpirationDate(theoryExamExpirationDate);
        }

        final JsonObject exam = json.get("exam_passed").getAsJsonObject();

        // All five flags (VT, PF, T1, T2, T3) must be present as booleans in exam_passed; the
        // categories other than these have no passed flag here.
        learnerInfo.setExamPassedVT(exam.get("VT").getAsBoolean());
        learnerInfo.setExamPassedPF(exam.get("PF").getAsBoolean());
        learnerInfo.setExamPassedT1(exam.get("T1").getAsBoolean());
        learnerInfo.setExamPassedT2(exam.get("T2").getAsBoolean());
        learnerInfo.setExamPassedT3(exam.get("T3").getAsBoolean());

        return learnerInfo;
    }
}
