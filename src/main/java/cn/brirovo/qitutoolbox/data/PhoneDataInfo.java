package cn.brirovo.qitutoolbox.data;

/**
 * One phone data backup file as the backup screen lists it: name, full path, size in bytes and
 * the last-modified time as text.
 */
public class PhoneDataInfo {
    private String fileName;
    private String filePath;
    private int size;
    private String updateTime;

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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
