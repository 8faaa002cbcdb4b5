/*
 * Publishes one MQTT message without showing a screen, then finishes. It reads pubTopic and pubMsg
 * from the extras and builds an MqttAndroidClient on SSIDSettingsFamily's server URI. It connects
 * asynchronously and publishes only inside the connect success callback. Every path, whether
 * success, failed connect or an exception from connect, ends in finish.
 */
package bratezo.in.onlook;

import android.app.Activity;
import android.os.Bundle;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * No screen: publishes extra pubMsg on topic pubTopic to the device broker over MQTT, then
 * finishes.
 */
public class Sendtopic extends Activity {
    MqttAndroidClient mqttAndroidClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        final String topic = b.getString("pubTopic");
        final String msg = b.getString("pubMsg");
        mqttAndroidClient = new MqttAndroidClient(getApplicationContext(), SSIDSettingsFamily.serverUri,
                SSIDSettingsFamily.clientId + System.currentTimeMillis());
        try {
            mqttAndroidClient.connect(null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    try {
                        // QoS 0 with retained false: the message is sent once with no
                        // acknowledgement and is not kept for later subscribers.
                        mqttAndroidClient.publish(topic, msg.getBytes(), 0, false);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                    // publish returns without waiting for delivery, so the activity may finish
                    // before the message has left.
                    finish();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    finish();
                }
            });
        } catch (MqttException e) {
            finish();
        }
    }
}
