package bratezo.in.onlook;

/**
 * The owner's Wi-Fi details of a device: the same name, password and hotspot button that
 * SSIDSettingsFamily shows a family member.
 */
public class SSIDSettings extends SSIDSettingsFamily {
}
