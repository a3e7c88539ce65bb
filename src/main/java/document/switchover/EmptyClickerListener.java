/*
 * OnClickerListener that does nothing; SwitchoverClickListener installs it when the adapter has no
 * listener.
 */
package document.switchover;

import cn.galsalor.liveroom.document.adapter.DocumentSwitchoverWindowAdapter;

public class EmptyClickerListener implements DocumentSwitchoverWindowAdapter.OnClickerListener {
    @Override
    public void onClick(SwitchoverItem item, int position) {

    }
}
