package com.sj.baselibrary.model;

/**
 * 一次飞行的记录（起飞到降落），存在 FlightDao 的表里
 */
public class FlyInfoBean {
    private int droneType;
    /**
     * Seconds.
     */
    private int flightDuration;
    /**
     * Metres from the home point.
     */
    private float maxDistance;
    /**
     * m/s.
     */
    private float maxSpeed;
    /**
     * Metres.
     */
    private float maxAltitude;
    private String address;

    public int getDroneType() {
        return droneType;
    }

    public void setDroneType(int droneType) {
        this.droneType = droneType;
    }

    public int getFlightDuration() {
        return flightDuration;
    }

    public void setFlightDuration(int flightDuration) {
        this.flightDuration = flightDuration;
    }

    public float getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getMaxAltitude() {
        return maxAltitude;
    }

    public void setMaxAltitude(float maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
