package cn.brirovo.qitutoolbox.update.base;

import android.content.Context;

/**
 * The protected constructor means only subclasses create instances. They read the public context
 * field directly.
 */
public class ContextHolder {
    public Context context;

    protected ContextHolder(Context context) {
        this.context = context;
    }
}
