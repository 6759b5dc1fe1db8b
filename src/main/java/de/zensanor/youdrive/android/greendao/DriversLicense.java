/*
 * Plain data holder for one DRIVERS_LICENSE row, read and written by DriversLicenseDao; both
 * fields may be null, and id stays null until the row is inserted.
 */
package de.zensanor.youdrive.android.greendao;

/**
 * A driver's license class, such as B.
 */
public class DriversLicense {

    private Long id;
    private String name;

    public DriversLicense() {
    }

    public DriversLicense(Long id) {
        this.id = id;
    }

    public DriversLicense(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
