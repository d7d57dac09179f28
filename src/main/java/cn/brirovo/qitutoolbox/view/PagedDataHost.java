package cn.brirovo.qitutoolbox.view;

import java.util.List;

/**
 * 数据宿主
 * 
 */
public abstract interface PagedDataHost {
	/**
	 * 刷新列表
	 */
	void refresh();

	/**
	 * 获得数据
	 * 
	 * @return 数据
	 */
	List getData();

	/**
	 * 设置数据
	 * 
	 * @param data
	 *            数据
	 */
	void setData(List data);

}
