package cn.brirovo.qitutoolbox.data;

public class RecoveryInfo {
    private String brand;
    private String cpu;
    private int downcount;
    /**
     * Download status starts at 0, filePath as the empty string and showIcon as true. Every other
     * field starts null or 0 until set.
     */
    private int down_status = 0;
    private String fileName;
    private String filePath = "";
    private int iconType;
    private String model;
    private String name;
    private String path;
    private int rId;
    private boolean showIcon = true;
    /**
     * Size is an int here, while MarketRomInfo and LocalRomInfo keep size as a String.
     */
    private int size;
    private String updateTime;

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

    public int getRId() {
        return this.rId;
    }

    public void setRId(int rId) {
        this.rId = rId;
    }

    /**
     * iconType is a free int and showIcon a separate flag; neither setter reads or changes the
     * other.
     */
    public int getIconType() {
        return this.iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public boolean getShowIcon() {
        return this.showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public String getBrand() {
        return this.brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * The accessor names differ from the field spellings: cpu uses getCPU/setCPU, and downcount
     * uses getDownCount/setDownCount.
     */
    public String getCPU() {
        return this.cpu;
    }

    public void setCPU(String cpu) {
        this.cpu = cpu;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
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

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getDownCount() {
        return this.downcount;
    }

    public void setDownCount(int downcount) {
        this.downcount = downcount;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
