/*
 * Seven boxed fields, filled in column order by CallsDao.readEntity and read back by its
 * bindValues; boxing lets a NULL column round-trip as null rather than 0.
 */
package cn.brirovo.qitutoolbox.db;

/**
 * One call-log entry as CallsDao stores it in a backup database: the columns SystemDataHelper
 * reads from and writes to the phone's call log. Every field may be null.
 */
public class Calls {

    /**
     * A plain stored value, not a row key: CallsDao marks no property as primary key and copies
     * nothing back after an insert.
     */
    private Integer id;
    private String number;
    private String name;
    private Integer type;
    /**
     * Long, like duration, so values beyond the int range fit; CallsDao reads and binds both as
     * 64-bit values.
     */
    private Long date;
    private Long duration;
    private Integer c_new;

    public Calls() {
    }

    /**
     * Arguments follow the CALLS column order, ID through C_NEW, matching CallsDao.Properties
     * ordinals 0 to 6.
     */
    public Calls(Integer id, String number, String name, Integer type, Long date, Long duration, Integer c_new) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.type = type;
        this.date = date;
        this.duration = duration;
        this.c_new = c_new;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Integer getC_new() {
        return c_new;
    }

    public void setC_new(Integer c_new) {
        this.c_new = c_new;
    }
}
