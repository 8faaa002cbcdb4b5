package bratezo.in.onlook;

/**
 * Row model of the device view list in DeviceSettings.
 */
public class DeviceviewModelR {
}
