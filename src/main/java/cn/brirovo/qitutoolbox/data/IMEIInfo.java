package cn.brirovo.qitutoolbox.data;

/**
 * The IMEI backup (the NVRAM file on the card) as the IMEI screen lists it: file name, size in
 * bytes and the last-modified time as text.
 */
public class IMEIInfo {
    private String fileName;
    private int size;
    private String updateTime;

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
