package bratezo.in.onlook;

/**
 * One row of a settings device list: name, nickname and device id.
 */
public class Set_SSIDModel extends Set_dev1Model {

    public Set_SSIDModel(String profileUrl, String name, String nik, String devid, String description, String lwt) {
        super(profileUrl, name, nik, devid, description, lwt);
    }
}
