/*
 * Walks every item of the market adapter in the background and calls RomUtils.setMarketRomStatus
 * on each non-null MarketRomInfo. It then sends what 1 to marketRomHandler so the market list is
 * redrawn.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Message;

import cn.brirovo.qitutoolbox.data.MarketRomInfo;
import cn.brirovo.qitutoolbox.util.RomUtils;

final class MarketRomSaveThread extends Thread {
    final AutoRushActivity activity;
    MarketRomSaveThread(AutoRushActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The count is read once, so items added during the loop are not visited. The loop exits
        // only through the j >= count branch.
        int count = this.activity.marketAdapter.getCount();
        for (int j = 0;; j++) {
            if (j >= count) {
                Message message = new Message();
                message.what = 1;
                this.activity.marketRomHandler.sendMessage(message);
                return;
            }
            MarketRomInfo marketRomInfo = (MarketRomInfo) this.activity.marketAdapter.getItem(j);
            if (null != marketRomInfo) {
                RomUtils.setMarketRomStatus(this.activity, marketRomInfo);
            }
        }
    }
}
