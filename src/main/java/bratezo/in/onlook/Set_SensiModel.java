package bratezo.in.onlook;

/**
 * One row of a settings device list: name, nickname and device id.
 */
public class Set_SensiModel extends Set_dev1Model {

    public Set_SensiModel(String profileUrl, String name, String nik, String devid, String description, String lwt) {
        super(profileUrl, name, nik, devid, description, lwt);
    }
}
