package cn.brirovo.qitutoolbox.data;

public class LocalRomInfo {
    private String fileName;
    private String nativeFileName;
    private int rId;
    private String releasedate;
    private String romPath;
    private String size;
    /**
     * Defaults to the empty string rather than null, and is read and written through
     * getUrlPath/setUrlPath.
     */
    private String pathUrl = "";
    /**
     * Starts at 3, unlike MarketRomInfo and RecoveryInfo, which start at 0.
     */
    private int down_status = 3;

    private boolean bDownLoading = false;

    public int getDownStatus() {
        return down_status;
    }

    public void setDownStatus(int down_status) {
        this.down_status = down_status;
    }

    public int getRId() {
        return this.rId;
    }

    public void setRId(int rId) {
        this.rId = rId;
    }

    public String getRomPath() {
        return this.romPath;
    }

    public void setRomPath(String romPath) {
        this.romPath = romPath;
    }

    public String getReleaseDate() {
        return this.releasedate;
    }

    public void setReleaseDate(String releasedate) {
        this.releasedate = releasedate;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getNativeFileName() {
        return this.nativeFileName;
    }

    public void setNativeFileName(String nativeFileName) {
        this.nativeFileName = nativeFileName;
    }

    /**
     * Returns whatever setDownLoadStatus last stored, or false at first; the start argument does
     * not change the result.
     */
    public boolean getDownLoadStatus(boolean start) {
        return this.bDownLoading;
    }

    public void setDownLoadStatus(boolean downLoading) {
        this.bDownLoading = downLoading;
    }

    public String getUrlPath() {
        return this.pathUrl;
    }

    public void setUrlPath(String pathUrl) {
        this.pathUrl = pathUrl;
    }
}
