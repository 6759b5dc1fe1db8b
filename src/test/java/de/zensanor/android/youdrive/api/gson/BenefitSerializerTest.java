/*
 * Parses a two-element JSON benefit array with GsonFactory and checks how each field lands on the
 * greenDAO Benefit, including nulls and booleans.
 */
package de.zensanor.android.youdrive.api.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import de.zensanor.android.youdrive.api.GsonFactory;
import de.zensanor.youdrive.android.greendao.Benefit;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The benefit list the benefit sync reads, parsed as BenefitAPI does.
 */
@RunWith(RobolectricTestRunner.class)
public class BenefitSerializerTest {

    @Test
    public void benefitListIsReadIntoUnsavedBenefits() throws Exception {
        String json = "[{\"id\":7,\"abbreviation\":\"ÜL\",\"name\":\"Übungsstunde\",\"duration\":45,"
                + "\"signature_required\":true},"
                + "{\"id\":8,\"abbreviation\":\"VS\",\"name\":\"Verkehrsschulung\",\"duration\":null,"
                + "\"signature_required\":false}]";

        // deserializeFromArray gives one Benefit per array element, in the order of the JSON.
        List<Benefit> benefits = new GsonFactory<Benefit>(Benefit.class,
                RuntimeEnvironment.getApplication()).deserializeFromArray(json);

        assertEquals(2, benefits.size());
        Benefit first = benefits.get(0);
        // The JSON id goes to remoteId, so the local id stays null until the benefit is saved.
        assertNull(first.getId());
        assertEquals(Long.valueOf(7), first.getRemoteId());
        assertEquals("ÜL", first.getAbbreviation());
        assertEquals("Übungsstunde", first.getName());
        assertEquals(Integer.valueOf(45), first.getDuration());
        assertTrue(first.getSignatureRequired());
        // position is not in the JSON, so it keeps its default of 0.
        assertEquals(0, first.getPosition());

        Benefit second = benefits.get(1);
        assertEquals(Long.valueOf(8), second.getRemoteId());
        assertEquals("VS", second.getAbbreviation());
        // A JSON null duration stays null rather than becoming 0, which the Integer return type
        // allows.
        assertNull(second.getDuration());
        assertFalse(second.getSignatureRequired());
    }
}
