package cn.brirovo.qitutoolbox.entity.base;

import java.io.Serializable;

/**
 * Empty supertype whose only effect is to make every subclass Serializable.
 */
public class BaseBean implements Serializable {
}
