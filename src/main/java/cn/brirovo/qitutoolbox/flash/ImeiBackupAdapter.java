/*
 * Fills the IMEI backup list and holds the state the restore flow shares. Each row shows a title
 * taken from saved preferences, the backup's file name, its formatted size and update time, and a
 * restore button bound to RestoreClickListener. That listener shows loadingDialog and starts
 * RestoreThread, which reports through handler; ImeiHandler then closes loadingDialog and either
 * stores and shows restartDialog or shows a toast.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.adapter.base.ItemAdapter;
import cn.brirovo.qitutoolbox.data.IMEIInfo;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.view.TwoButtonDialog;
import cn.brirovo.qitutoolbox.view.WaitingDialog;

import java.util.List;

/**
 * imei备份列表适配器
 */
public final class ImeiBackupAdapter extends ItemAdapter {

	WaitingDialog loadingDialog = null;
	
	TwoButtonDialog restartDialog = null;

	/**
	 * Built without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this adapter, and RestoreThread's results are handled there.
	 */
	Handler handler = new ImeiHandler(this);

	public ImeiBackupAdapter(Context context, List items) {
		super(context, items);
		loadingDialog = new WaitingDialog(context);
	}

	/**
	 * 根据位置生成列表项视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = convertView;
		ImeiViewHolder holder = null;
		// A new row is inflated and its views looked up once; a recycled row gets its holder back
		// from the tag.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.imei_item, null);
			holder = new ImeiViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.fileName = ((TextView) view.findViewById(R.id.filename));
			holder.sizeTime = ((TextView) view.findViewById(R.id.size_time));
			holder.downButton = ((Button) view.findViewById(R.id.down_btn));
			holder.status = ((TextView) view.findViewById(R.id.status));
			view.setTag(holder);
		} else {
			holder = (ImeiViewHolder) view.getTag();
		}
		IMEIInfo info = (IMEIInfo) getItem(position);
		if (info != null && holder != null) {
			SharedPreferences sp = context.getSharedPreferences("savemodel", Context.MODE_PRIVATE); 
			
			// The title uses "infokey" when it is non-empty, else the "model" preference, else
			// Build.MODEL; with neither stored, it is Build.MODEL followed by the suffix.
			String name = sp.getString("infokey", "");
			if("".equals(name)){
				String model = sp.getString("model", Build.MODEL);
				holder.name.setText(model + "蓝鲸备份IMEI");
			}else{
				holder.name.setText(name + "蓝鲸备份IMEI");
			}
			
			holder.fileName.setText(info.getFileName());
			
			StringBuilder sizeTime = new StringBuilder();
			sizeTime.append("文件大小");
			sizeTime.append(RomUtils.formatSize(info.getSize()));
			sizeTime.append("  ");
			sizeTime.append("更新日期");
			sizeTime.append(info.getUpdateTime());
			holder.sizeTime.setText(sizeTime.toString());
			
			//设置恢复按钮点击事件
			holder.downButton.setOnClickListener(new RestoreClickListener(this));

		}
		return view;
	}
}
