package cn.brirovo.qitutoolbox.data;

public class MarketRomInfo {
    private String androidversion;
    /**
     * Starts at 0, the same default as RecoveryInfo and unlike the 3 that LocalRomInfo starts
     * with.
     */
    private int down_status = 0;
    private int downcount;
    private String fileName;
    /**
     * filePath starts as the empty string while path and the other strings start null, so a null
     * check alone does not tell whether filePath was set.
     */
    private String filePath = "";
    private String iconUrl;
    private String name;
    /**
     * fileName and nativeFileName are separate fields with separate setters; setting one leaves
     * the other unchanged.
     */
    private String nativeFileName;
    private String path;
    private int rId;
    private String releasedate;
    private String rominfo;
    private String size;

    public int getDownStatus() {
        return down_status;
    }

    public void setDownStatus(int down_status) {
        this.down_status = down_status;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * The id accessors are spelled getRId/setRId, matching the other ROM and recovery classes.
     */
    public int getRId() {
        return this.rId;
    }

    public void setRId(int rId) {
        this.rId = rId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAndroidversion() {
        return this.androidversion;
    }

    public void setAndroidversion(String androidversion) {
        this.androidversion = androidversion;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getRominfo() {
        return this.rominfo;
    }

    public void setRominfo(String rominfo) {
        this.rominfo = rominfo;
    }

    public int getDowncount() {
        return this.downcount;
    }

    public void setDowncount(int downcount) {
        this.downcount = downcount;
    }

    public String getReleasedate() {
        return this.releasedate;
    }

    public void setReleasedate(String releasedate) {
        this.releasedate = releasedate;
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
}
