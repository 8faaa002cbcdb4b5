package bratezo.in.onlook;

/**
 * One device card: thumbnail path, name, nickname, status line and the device's lwt state.
 */
public class MainActivityhomeModel extends OnboardhomeModel {

    public MainActivityhomeModel(String profileUrl, String name, String nik, String time, String description, String lwt) {
        super(profileUrl, name, nik, time, description, lwt);
    }
}
