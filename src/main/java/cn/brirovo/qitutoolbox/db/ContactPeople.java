package cn.brirovo.qitutoolbox.db;

/**
 * One contact as ContactPeopleDao stores it in a backup database: the phone's contact id, the
 * display name and one phone number. Every field may be null.
 */
public class ContactPeople {

    private String id;
    private String display_name;
    private String phonesNumber;

    public ContactPeople() {
    }

    public ContactPeople(String id, String display_name, String phonesNumber) {
        this.id = id;
        this.display_name = display_name;
        this.phonesNumber = phonesNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getPhonesNumber() {
        return phonesNumber;
    }

    public void setPhonesNumber(String phonesNumber) {
        this.phonesNumber = phonesNumber;
    }
}
