package cn.brirovo.qitutoolbox.entity;

import cn.brirovo.qitutoolbox.entity.base.BaseBean;

/**
 * Code and label pair with no setters. The no-arg constructor leaves code 0 and label null.
 */
public final class ItemEntry extends BaseBean {
    private int code;
    private String label;

    public ItemEntry() {
    }

    public ItemEntry(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getLabel() {
        return this.label;
    }
}
