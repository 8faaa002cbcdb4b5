package bratezo.in.onlook;

/**
 * One device card: thumbnail path, name, nickname, status line and the device's lwt state.
 */
public class MainActivityhomeModel {
    private final String profileUrl, name, nik, time, lwt;

    public MainActivityhomeModel(String profileUrl, String name, String nik, String time, String description, String lwt) {
        this.profileUrl = profileUrl;
        this.name = name;
        this.nik = nik;
        this.time = time;
        this.lwt = lwt;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getName() {
        return name;
    }

    public String getNik() {
        return nik;
    }

    public String getTime() {
        return time;
    }

    public String getLwt() {
        return lwt;
    }
}
