package cn.brirovo.qitutoolbox.data;

public class VersionLogInfo {
    private int VersionCode;
    /**
     * compleUpdate is a plain int that starts at 0, and no values are enforced here.
     */
    private int compleUpdate;
    /**
     * The dec field is exposed as getDescription/setDescription and logId as getLogID/setLogID.
     * VersionCode, despite its capital letter, is exposed as getVersionCode.
     */
    private String dec;
    private int logId;
    private String updateTime;
    private String updateUrl;
    private String version;

    public String getDescription() {
        return this.dec;
    }

    public void setDescription(String dec) {
        this.dec = dec;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdateUrl() {
        return this.updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getLogID() {
        return this.logId;
    }

    public void setLogID(int logId) {
        this.logId = logId;
    }

    public int getCompleUpdate() {
        return this.compleUpdate;
    }

    public void setCompleUpdate(int compleUpdate) {
        this.compleUpdate = compleUpdate;
    }

    public int getVersionCode() {
        return this.VersionCode;
    }

    public void setVersionCode(int versionCode) {
        this.VersionCode = versionCode;
    }
}
