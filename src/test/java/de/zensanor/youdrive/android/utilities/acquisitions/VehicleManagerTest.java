/*
 * Inserts two vehicles with their driver's licences through VehicleManager and finds them again by
 * licence, and checks that a learner with no licences gets no vehicles.
 */
package de.zensanor.youdrive.android.utilities.acquisitions;

import android.content.Context;

import de.zensanor.android.youdrive.api.RemoteVehicle;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.greendao.Vehicle;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VehicleManagerTest {

    @Test
    public void vehiclesAreFoundByTheirDriversLicenses() {
        Context context = RuntimeEnvironment.getApplication();
        // Only its construction matters here; it is closed at once, before any vehicle is
        // inserted.
        new DriversLicensesManager(context).close();
        VehicleManager manager = new VehicleManager(context);
        RemoteVehicle car = new RemoteVehicle();
        car.setName("Golf");
        car.setLicensePlate("B-XY 1");
        car.setVehicleCategoryId("1");
        car.setDriversLicenses(new String[] {"B", "BE"});
        manager.insert(car);
        RemoteVehicle bike = new RemoteVehicle();
        bike.setName("MT");
        bike.setLicensePlate("B-XY 2");
        bike.setVehicleCategoryId("2");
        bike.setDriversLicenses(new String[] {"A"});
        manager.insert(bike);

        // Only the car lists BE, so only the car must be found; the bike, with only A, must not.
        List<Vehicle> found = new VehicleManager(context).getAllByDriversLicenses(new String[] {"BE"});
        assertEquals(1, found.size());
        Vehicle vehicle = found.get(0);
        // refresh() loads the row again from the database before its plate and licence links are
        // read.
        vehicle.refresh();
        assertEquals("B-XY 1", vehicle.getLicensePlate());
        // The car keeps both licence links in the order they were given, B then BE, so BE is at
        // index 1.
        assertEquals(2, vehicle.getDriversLicenseList().size());
        assertEquals("BE", vehicle.getDriversLicenseList().get(1).getDriversLicense().getName());
    }

    /**
     * Learner 12 is saved with an empty licence array, and getAllByLearner must give an empty
     * list, not fail.
     */
    @Test
    public void aLearnerWithoutLicencesHasNoVehicles() {
        Context context = RuntimeEnvironment.getApplication();
        Learner learner = new Learner(12L);
        learner.setName("Muster");
        learner.setDriversLicenses(new String[0]);
        new LearnerManager(context).save(learner);

        assertEquals(0, new VehicleManager(context).getAllByLearner(learner).size());
    }
}
