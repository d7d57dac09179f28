package cn.brirovo.qitutoolbox.data;

import java.util.ArrayList;
import java.util.List;

public class DistinguishPhoneInfo {
    private int core;
    private String dpi;
    private double highestFreq;
    private double highestFreqFloat;
    private double memory;
    private double memoryFloat;
    /**
     * Starts empty and only grows. getPartInfoList returns this same list, so a caller's changes
     * to it change this object.
     */
    private List partInfoList = new ArrayList();
    private double storage;
    private double storageFloat;

    /**
     * Appends one row in call order with no duplicate check, so calling twice with the same values
     * gives two rows.
     */
    public void addPartInfo(String partName, String size, String startAddr) {
        PartInfo partInfo = new PartInfo();
        partInfo.partName = partName;
        partInfo.size = size;
        partInfo.startAddr = startAddr;
        this.partInfoList.add(partInfo);
    }

    public double getMemory() {
        return this.memory;
    }

    public void setMemory(double memory) {
        this.memory = memory;
    }

    public double getStorage() {
        return this.storage;
    }

    public void setStorage(double storage) {
        this.storage = storage;
    }

    public double getMemoryFloat() {
        return this.memoryFloat;
    }

    public void setMemoryFloat(double memoryFloat) {
        this.memoryFloat = memoryFloat;
    }

    public double getStorageFloat() {
        return this.storageFloat;
    }

    public void setStorageFloat(double storageFloat) {
        this.storageFloat = storageFloat;
    }

    public String getDpi() {
        return this.dpi;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public int getCore() {
        return this.core;
    }

    public void setCore(int core) {
        this.core = core;
    }

    public double getHighestFreq() {
        return this.highestFreq;
    }

    public void setHighestFreq(double highestFreq) {
        this.highestFreq = highestFreq;
    }

    public double getHighestFreqFloat() {
        return this.highestFreqFloat;
    }

    public void setHighestFreqFloat(double highestFreqFloat) {
        this.highestFreqFloat = highestFreqFloat;
    }

    public List getPartInfoList() {
        return this.partInfoList;
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing DistinguishPhoneInfo.
     * size and startAddr stay null until assigned, unlike partName, which starts as an empty
     * string.
     */
    public class PartInfo {
        public String partName;
        public String size;
        public String startAddr;

        public PartInfo() {
            this.partName = "";
        }
    }
}
