package com.fenterex;

public class MeasuredPoint extends PackedSize {

    private int startCode;
    private int sizeCode;
    private long duration;
    private long timestamp;

    public MeasuredPoint(int code, long value) {
        super(1, code, value);
    }

    public int getSizeCode() {
        return sizeCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getDuration() {
        return duration;
    }


    public void setStartCode(long startCode) {
        this.startCode = UnsignedInts.toInt(startCode);
    }

    public void setSizeCode(long sizeCode) {
        this.sizeCode = UnsignedInts.toInt(sizeCode);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
