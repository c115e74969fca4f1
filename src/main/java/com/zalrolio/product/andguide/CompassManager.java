/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees, 0 for magnetic
 * north and 90 for east, and hands it to every registered listener. getInstance gives the one
 * shared instance. init registers it for both sensors. From then on, each event stores its
 * sensor's newest values and, once both sensors are known, recomputes the heading from their
 * rotation matrix. unbind stops the sensor updates and drops every listener, so a listener must be
 * added again after it.
 */
package com.zalrolio.product.andguide;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 罗盘：由加速度和地磁传感器的读数算出手机朝向（与正北的夹角，单位度），通知每个监听者
 */
public class CompassManager implements SensorEventListener {

    private static CompassManager instance;

    /**
     * Copy-on-write, so onSensorChanged can walk the list while unbind clears it or a listener is
     * added, without a ConcurrentModificationException.
     */
    private final List<CompassLister> listers = new CopyOnWriteArrayList<>();

    private SensorManager sensorManager;

    /**
     * Newest accelerometer values. They stay null until the first accelerometer event, and unbind
     * does not reset them; geomagnetic below works the same way.
     */
    private float[] gravity;

    private float[] geomagnetic;

    public interface CompassLister {
        void onOrientationChange(float direction);
    }

    public static synchronized CompassManager getInstance() {
        if (instance == null) {
            instance = new CompassManager();
        }
        return instance;
    }

    public void init(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void addCompassLister(CompassLister lister) {
        listers.add(lister);
    }

    public void unbind() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        listers.clear();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copied because the framework may reuse a SensorEvent and its values array for later
            // events.
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        float[] r = new float[9];
        // No heading until both sensors have reported. getRotationMatrix also returns false when
        // the readings cannot give a rotation, as in free fall, and then no listener is called.
        if (gravity == null || geomagnetic == null
                || !SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(r, orientation);
        // The azimuth comes in radians from -π to π. Adding 360 before the modulo maps it to 0 up
        // to but not including 360, so -90° becomes 270 and 90° stays 90.
        float direction = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
        for (CompassLister lister : listers) {
            lister.onOrientationChange(direction);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
