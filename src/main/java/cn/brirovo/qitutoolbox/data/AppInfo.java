package cn.brirovo.qitutoolbox.data;

import java.io.Serializable;

public class AppInfo implements Serializable {
    /**
     * Kept at 1 so that serialized instances stay readable after compatible field changes;
     * changing it makes objects written earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1;
    private int appId;
    /**
     * The array setters keep the caller's array itself, and the getters hand out that same array,
     * so later edits to it show through both.
     */
    private String[] bigImagePath;
    /**
     * These two fields are public and have no accessors, so they are read and written directly;
     * both start at 0.
     */
    public float down_speed = 0.0f;
    public float down_size = 0.0f;
    /**
     * Starts at 0 until setDown_status is called, and progress below also starts at 0. The other
     * fields have no initializer, so their numbers start at zero and their strings and arrays at
     * null until set.
     */
    private int down_status = 0;
    private float score;
    private int tag;

    public int getTag() {
        return this.tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    private int recommend;
    private int count;
    private long progress = 0;
    private int size;
    private String name;
    private String path;
    private String developer;
    private String[] imagePath;
    private String summary;
    private int versionNumber;
    private String versionName;
    private String packageName;
    private String iconUrl;
    private String datetime;

    public int getDown_status() {
        return down_status;
    }

    public void setDown_status(int down_status) {
        this.down_status = down_status;
    }

    public int getAppId() {
        return appId;
    }

    public int getCount() {
        return count;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public long getProgress() {
        return progress;
    }

    public int getRecommend() {
        return recommend;
    }

    public float getScore() {
        return score;
    }

    public int getSize() {
        return size;
    }

    public String getSummary() {
        return summary;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setAppId(int id) {
        appId = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String n) {
        name = n;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String[] getImagePath() {
        return imagePath;
    }

    public void setImagePath(String[] imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Returns the stored array itself, or null if it was never set.
     */
    public String[] getBigImagePath() {
        return this.bigImagePath;
    }

    public void setBigImagePath(String[] bigImagePath) {
        this.bigImagePath = bigImagePath;
    }
}
