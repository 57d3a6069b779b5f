/*
 * Stand-in for the audio-jack IR transmitter library (com.hojy.hremotelib), which cannot be had.
 * It keeps only what the app uses.
 */
package com.hojy.hremotelib;

/**
 * An air conditioner's state as the transmitter library keeps it. All values are text: power
 * "on"/"off", mode r (cold), h (warm), a (auto), d (dry), w (fan), temperature in °C, speed "0"
 * to "3", swing and swing position "0"/"1".
 */
public class AirRemoteStatus {
    public String powerStatus;
    public String airMode;
    public String airTemperature;
    public String windySpeed;
    public String airSwing;
    public String swingPosition;

    public AirRemoteStatus(String powerStatus, String airMode, String airTemperature,
                           String windySpeed, String airSwing, String swingPosition) {
        this.powerStatus = powerStatus;
        this.airMode = airMode;
        this.airTemperature = airTemperature;
        this.windySpeed = windySpeed;
        this.airSwing = airSwing;
        this.swingPosition = swingPosition;
    }

    public void setPower(String power) {
        powerStatus = power;
    }

    public String getTemperature() {
        return airTemperature;
    }

    public void setTemperature(String temperature) {
        airTemperature = temperature;
    }

    public String getSpeed() {
        return windySpeed;
    }

    public void setSpeed(String speed) {
        windySpeed = speed;
    }

    public String getSwing() {
        return airSwing;
    }

    public void setSwing(String swing) {
        airSwing = swing;
    }

    public String getPosition() {
        return swingPosition;
    }

    public void setPosition(String position) {
        swingPosition = position;
    }
}
