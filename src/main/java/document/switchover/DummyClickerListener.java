/*
 * OnClickerListener that ignores every click, receiving the item and its position without acting
 * on them.
 */
package document.switchover;

import cn.galsalor.liveroom.document.adapter.DocumentSwitchoverWindowAdapter;

public class DummyClickerListener implements DocumentSwitchoverWindowAdapter.OnClickerListener{
    @Override
    public void onClick(SwitchoverItem item, int position) {

    }
}
