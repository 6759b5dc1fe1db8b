/*
 * Tests AppointmentManager on the Robolectric application's database: inserts, updates that find
 * their row by key id, which appointments count as open for a learner, and purging deleted ones up
 * to a date.
 */
package de.zensanor.youdrive.android.utilities.appointments;


import de.zensanor.youdrive.android.exceptions.LearnerIdNullException;
import de.zensanor.youdrive.android.greendao.Appointment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppointmentManagerTest {

    private static final long HOUR = 3600000L;

    private AppointmentManager manager;

    @Before
    public void setUp() {
        manager = new AppointmentManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Each appointment lasts one hour starting the given number of hours after the epoch; hour 3
     * runs from 10,800,000 to 14,400,000 ms. An acquisition id or benefit id of 0 is used as
     * "none" by the tests below.
     */
    private static Appointment appointment(long learnerId, long hour, long acquisitionId, long benefitId,
            boolean deleted) {
        Appointment appointment = new Appointment();
        appointment.setLearnerId(learnerId);
        appointment.setFromDate(new Date(hour * HOUR));
        appointment.setToDate(new Date((hour + 1) * HOUR));
        appointment.setAcquisitionId(acquisitionId);
        appointment.setBenefitId(benefitId);
        appointment.setDeleted(deleted);
        return appointment;
    }

    /**
     * The first save must return an id above 0 and set a key id. A second object carrying that key
     * id must update the same row, so one row remains and it now starts at 12 hours.
     */
    @Test
    public void saveOrUpdateInsertsWithKeyIdThenUpdatesTheRowOfThatKeyId() throws Exception {
        Appointment appointment = appointment(7, 10, 0, 1, false);
        long id = manager.saveOrUpdate(appointment);
        assertTrue(id > 0);
        assertNotNull(appointment.getKeyId());

        Appointment edited = appointment(7, 12, 0, 1, false);
        edited.setKeyId(appointment.getKeyId());
        // Here an update through a known key id returns 0, not the row's id.
        assertEquals(0, manager.saveOrUpdate(edited));

        AppointmentManager reopened = new AppointmentManager(RuntimeEnvironment.getApplication());
        assertEquals(1, reopened.getAll().size());
        assertEquals(12 * HOUR, reopened.get(id).getFromDate().getTime());
    }

    @Test(expected = LearnerIdNullException.class)
    public void saveOrUpdateRejectsAnAppointmentWithoutLearner() throws Exception {
        manager.saveOrUpdate(appointment(0, 10, 0, 1, false));
    }

    /**
     * Only the first of five appointments is open for learner 7. The second has acquisition 5, the
     * third benefit 0 and the fourth is deleted, while the fifth belongs to learner 8. So one open
     * appointment starts at 1 hour, and learner 9, who has none, gives false.
     */
    @Test
    public void openAppointmentsAreTheLearnersUndeletedOnesWithBenefitAndNoAcquisition() {
        manager.save(appointment(7, 1, 0, 1, false));
        manager.save(appointment(7, 2, 5, 1, false));
        manager.save(appointment(7, 3, 0, 0, false));
        manager.save(appointment(7, 4, 0, 1, true));
        manager.save(appointment(8, 5, 0, 1, false));

        List<Appointment> open = manager.getOpenAppointmentsByLearner(7);
        assertEquals(1, open.size());
        assertEquals(HOUR, open.get(0).getFromDate().getTime());
        assertTrue(manager.hasOpenAppointments(7));
        assertFalse(manager.hasOpenAppointments(9));
    }

    /**
     * Of the three rows, only the deleted one at 1 hour, before the 5 hour cutoff, is removed. The
     * undeleted one at the same hour stays, as does the deleted one at 10 hours.
     */
    @Test
    public void purgeRemovesOnlyDeletedAppointmentsUpToTheDate() {
        manager.save(appointment(7, 1, 0, 1, true));
        manager.save(appointment(7, 1, 0, 1, false));
        manager.save(appointment(7, 10, 0, 1, true));

        manager.deleteAppointmentsOlderThanDate(new Date(5 * HOUR));

        assertEquals(2, manager.getAll().size());
        assertEquals(1, manager.getAllDeleted().size());
    }
}
