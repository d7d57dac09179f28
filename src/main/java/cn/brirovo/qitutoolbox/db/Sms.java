/*
 * Holder of eleven boxed fields, seven numeric and four text, set either all at once through the
 * full constructor or one by one through the setters; boxing lets a missing column stay null
 * instead of turning into 0.
 */
package cn.brirovo.qitutoolbox.db;

/**
 * One text message as SmsDao stores it in a backup database: the columns SystemDataHelper reads
 * from and writes to the phone's SMS provider. Every field may be null.
 */
public class Sms {

    /**
     * Stored as an ordinary value: DaoSession notes that the backup tables have no primary key, so
     * this is not the row's key.
     */
    private Integer id;
    private Integer thread_id;
    private Integer protocol;
    private Integer read;
    private Integer status;
    private Integer type;
    /**
     * The only Long field, so a value wider than an int fits.
     */
    private Long date;
    private String address;
    private String person;
    private String body;
    private String service_center;

    /**
     * Leaves every field null until the setters run.
     */
    public Sms() {
    }

    /**
     * Takes the values in field declaration order, seven numbers then four strings; two Integers
     * or two Strings passed in swapped order still compile, so callers must keep this order.
     */
    public Sms(Integer id, Integer thread_id, Integer protocol, Integer read, Integer status, Integer type, Long date, String address, String person, String body, String service_center) {
        this.id = id;
        this.thread_id = thread_id;
        this.protocol = protocol;
        this.read = read;
        this.status = status;
        this.type = type;
        this.date = date;
        this.address = address;
        this.person = person;
        this.body = body;
        this.service_center = service_center;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getThread_id() {
        return thread_id;
    }

    public void setThread_id(Integer thread_id) {
        this.thread_id = thread_id;
    }

    public Integer getProtocol() {
        return protocol;
    }

    public void setProtocol(Integer protocol) {
        this.protocol = protocol;
    }

    public Integer getRead() {
        return read;
    }

    public void setRead(Integer read) {
        this.read = read;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getService_center() {
        return service_center;
    }

    public void setService_center(String service_center) {
        this.service_center = service_center;
    }
}
