package cn.brirovo.qitutoolbox.view;

import java.util.List;

/**
 * 数据源，负责异步加载数据
 * 
 */
public abstract interface ListDataSource {
	/**
	 * 异步加载数据
	 * 
	 * @return 加载到的数据
	 */
	public abstract List loadData();

	/**
	 * 数据加载完成
	 * 
	 * @param data
	 *            数据
	 */
	public abstract void onDataLoaded(List data);
}
