/*
 * Holds one driving order: start and end addresses, an optional appointment time as free text, and
 * coordinates for both ends. MessageAdapter turns each address into a tappable line that opens the
 * map at that end's coordinates. It also shows the time only when it is not blank.
 */
package com.teltenex.client.presentation.im.mode;

/**
 * A driving order sent as a chat message, read from the message attributes by MessageHelper.
 */
public class OrderMessage {
    private String startAddress;
    private String endAddress;
    /**
     * Shown after "预约时间：". A null or blank value omits that line from the bubble.
     */
    private String dateTime;
    /**
     * Doubles default to 0.0 when never set. That value is passed unchanged to the map screen as
     * "latitude" and "longitude".
     */
    private double startLatitude;
    private double startLongitude;
    private double endLatitude;
    private double endLongitude;

    public String getStartAddress() { return startAddress; }

    public void setStartAddress(String startAddress) { this.startAddress = startAddress; }

    public String getEndAddress() { return endAddress; }

    public void setEndAddress(String endAddress) { this.endAddress = endAddress; }

    public String getDateTime() { return dateTime; }

    public void setDateTime(String dateTime) { this.dateTime = dateTime; }

    public double getStartLatitude() { return startLatitude; }

    public void setStartLatitude(double startLatitude) { this.startLatitude = startLatitude; }

    public double getStartLongitude() { return startLongitude; }

    public void setStartLongitude(double startLongitude) { this.startLongitude = startLongitude; }

    public double getEndLatitude() { return endLatitude; }

    public void setEndLatitude(double endLatitude) { this.endLatitude = endLatitude; }

    public double getEndLongitude() { return endLongitude; }

    public void setEndLongitude(double endLongitude) { this.endLongitude = endLongitude; }
}
