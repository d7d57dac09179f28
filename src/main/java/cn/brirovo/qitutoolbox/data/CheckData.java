package cn.brirovo.qitutoolbox.data;

/**
 * Item text with a flag. getOriginal and setOriginal read and write that flag, which starts false.
 */
public class CheckData {
    private boolean bCheck = false;
    private String s_checkItemInfo;

    public String getCheckItemInfo() {
        return this.s_checkItemInfo;
    }

    public boolean getOriginal() {
        return this.bCheck;
    }

    public void setCheckItemInfo(String checkItemInfo) {
        this.s_checkItemInfo = checkItemInfo;
    }

    public void setOriginal(boolean original) {
        this.bCheck = original;
    }
}
