/*
 * Plain entity for one row of the practise lesson level table: a nullable id plus an abbreviation
 * and a name. PractiseLessonLevelDao fills it from cursors and binds it back into statements in
 * the column order id, abbreviation, name.
 */
package de.zensanor.youdrive.android.greendao;

/**
 * Level of a practise lesson.
 */
public class PractiseLessonLevel {

    private Long id;
    private String abbreviation;
    private String name;

    public PractiseLessonLevel() {
    }

    public PractiseLessonLevel(Long id) {
        this.id = id;
    }

    public PractiseLessonLevel(Long id, String abbreviation, String name) {
        this.id = id;
        this.abbreviation = abbreviation;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The name is returned as is, so a level whose name was never set gives null here, not
        // text.
        return getName();
    }

}
