/*
 * Turns one learner JSON object from the remote API into a Learner entity for Gson. It copies the
 * basic fields, the optional dates and agency number, two nested contact blocks and a list of
 * license strings. Both contact blocks are written through ContactDetailsManager while parsing,
 * and the returned ids are stored on the learner, so deserializing also writes to storage. When an
 * avatar object is present, the small image is downloaded on the calling thread and its bytes are
 * stored on the learner before it is returned.
 */
package de.zensanor.android.youdrive.api.gson;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.zensanor.android.utils.TextFormatUtil;
import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.youdrive.android.greendao.ContactDetails;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.contacts.ContactDetailsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class LearnerSerializer implements JsonDeserializer<Learner> {

    private Context context;
    /**
     * Built once in the constructor from the given context; used during deserialize to persist
     * each learner's private and office ContactDetails.
     */
    private ContactDetailsManager contactDetailsManager;

    public LearnerSerializer(Context context) {
        this.context = context;
        this.contactDetailsManager = new ContactDetailsManager(this.context);
    }

    /**
     * The Gson context parameter shadows the context field, so inside this method context means
     * Gson's context; the field is only used to build the contact manager.
     */
    @Override
    public Learner deserialize(JsonElement element, Type type,
                               JsonDeserializationContext context) throws JsonParseException {
        Learner learner = new Learner();
        ContactDetails privateDetails, officeDetails;

        // Throws if the element is not a JSON object. Fields read without a has check (id, name,
        // first_name, salutation, client_nr, email, both contact blocks and drivers_licenses) must
        // be present and non-null, or reading them throws; a throw after the private contact was
        // saved leaves that row stored.
        JsonObject jLearner = element.getAsJsonObject();

        // init contacts
        privateDetails = new ContactDetails();
        officeDetails = new ContactDetails();

        // set basic learner info
        learner.setId(jLearner.get("id").getAsLong());
        // Local id and remote id end up equal, both taken from the server's id.
        learner.setRemoteId(learner.getId());
        learner.setName(jLearner.get("name").getAsString());
        learner.setFirstName(jLearner.get("first_name").getAsString());
        learner.setSalutation(jLearner.get("salutation").getAsString());

        // Optional fields are skipped when the key is missing or holds JSON null, leaving the
        // Learner's value unset; the same check guards indenture_date, the agency number and
        // avatar_url.
        if (jLearner.has("date_of_birth") &&
                !jLearner.get("date_of_birth").isJsonNull()) {
            learner.setDateOfBirth(
                    DateTimeUtils.dateFromRemoteDateString(
                            jLearner.get("date_of_birth").getAsString()
                    )
            );
        }

        learner.setClientNr(jLearner.get("client_nr").getAsString());
        learner.setEmail(jLearner.get("email").getAsString());

        if (jLearner.has("indenture_date") &&
                !jLearner.get("indenture_date").isJsonNull()) {
            learner.setSignupDate(
                    DateTimeUtils.dateFromRemoteDateString(
                            jLearner.get("indenture_date").getAsString()
                    )
            );
        }

        if (jLearner.has("technical_inspection_agency_no") &&
                !jLearner.get("technical_inspection_agency_no").isJsonNull()) {
            learner.setAgencyNumber(jLearner.get("technical_inspection_agency_no").getAsString());
        }

        // set private contact
        JsonObject privateDetailsObject = jLearner.get("private_contact_details").getAsJsonObject();
        privateDetails.setCity(privateDetailsObject.get("city").getAsString());
        privateDetails.setStreet(privateDetailsObject.get("street").getAsString());
        privateDetails.setHouseNo(privateDetailsObject.get("house_no").getAsString());
        privateDetails.setZipCode(privateDetailsObject.get("zip_code").getAsString());
        privateDetails.setMobile(privateDetailsObject.get("mobile").getAsString());
        privateDetails.setTelephone(privateDetailsObject.get("telephone").getAsString());
        // The formatted address is built from the four address parts just set, so those setters
        // must run first.
        privateDetails.setFormatedAddress(TextFormatUtil.formatAddress(
                privateDetails.getStreet(),
                privateDetails.getHouseNo(),
                privateDetails.getCity(),
                privateDetails.getZipCode())
        );
        // Links the contact row to the learner through the server id set above.
        privateDetails.setLearnerId(learner.getId());

        // mode 1: private contact details
        privateDetails.setMode(1);

        // new id or updating the one we got
        learner.setPrivateDetailsId(contactDetailsManager
                .saveOrUpdate(privateDetails)
        );

        // set office contact
        JsonObject officeDetailsObject = jLearner.get("office_contact_details").getAsJsonObject();
        officeDetails.setCity(officeDetailsObject.get("city").getAsString());
        officeDetails.setStreet(officeDetailsObject.get("street").getAsString());
        officeDetails.setHouseNo(officeDetailsObject.get("house_no").getAsString());
        officeDetails.setZipCode(officeDetailsObject.get("zip_code").getAsString());
        officeDetails.setMobile(officeDetailsObject.get("mobile").getAsString());
        officeDetails.setTelephone(officeDetailsObject.get("telephone").getAsString());
        officeDetails.setFormatedAddress(TextFormatUtil.formatAddress(
                officeDetails.getStreet(),
                officeDetails.getHouseNo(),
                officeDetails.getCity(),
                officeDetails.getZipCode())
        );
        officeDetails.setLearnerId(learner.getId());

        // mode 2: office contact details
        officeDetails.setMode(2);

        // new id or updating the one we got
        learner.setOfficeDetailsId(contactDetailsManager
                .saveOrUpdate(officeDetails)
        );

        // set drivers licenses
        JsonArray driversLicenseArray = jLearner.getAsJsonArray("drivers_licenses");
        // Copies the array in order, e.g. ["B","BE"] becomes {"B","BE"}; an empty array gives an
        // empty String[].
        String[] driversLicenses = new String[driversLicenseArray.size()];

        for (int i = 0; i < driversLicenseArray.size(); i++) {
            driversLicenses[i] = driversLicenseArray.get(i).getAsString();
        }

        learner.setDriversLicenses(driversLicenses);

        // download and set photo
        if (jLearner.has("avatar_url") &&
                !jLearner.get("avatar_url").isJsonNull()) {
            JsonObject avatarUrls = jLearner.get("avatar_url").getAsJsonObject();
            // The photo URL is set before the download, so it stays on the learner even when the
            // download below fails.
            learner.setPhotoUrl(avatarUrls.get("small").getAsString());

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;

            try {
                URL url = new URL(learner.getPhotoUrl());
                URLConnection conn = url.openConnection();
                // Connecting and each read give up after 5000 ms, which bounds how long
                // deserialize blocks on one avatar.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                InputStream in = conn.getInputStream();

                try {
                    // Reads chunks of up to 1024 bytes until end of stream (-1), appending only
                    // the n bytes actually read each time.
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                // Only a complete download reaches this line; on an IOException or
                // MalformedURLException the picture stays unset and the learner is still returned.
                learner.setPicture(out.toByteArray());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return learner;
    }
}
