package bratezo.in.onlook;

/**
 * One row of a settings device list: name, nickname and device id.
 */
public class Set_SensiModel {
    private final String name, nik, devid;

    public Set_SensiModel(String profileUrl, String name, String nik, String devid, String description, String lwt) {
        this.name = name;
        this.nik = nik;
        this.devid = devid;
    }

    public String getName() {
        return name;
    }

    public String getNik() {
        return nik;
    }

    public String getDevid() {
        return devid;
    }
}
