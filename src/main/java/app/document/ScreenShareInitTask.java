/*
 * Sets up the screen-share grid on the owner, then queues a description for each block to be
 * fetched. The layout step scales the screen and block sizes to the owner's reference size,
 * derives the grid's columns and rows, creates or reuses the BitmapGridView and sizes it. The
 * block step appends one ScreenShareBlockDescription per block to owner.blockItems, with one empty
 * packet placeholder per packet, which ScreenShareRequestConsumer later requests and checks.
 * Blocks are appended, not replaced, so a repeated run adds duplicates.
 */
package app.document;

import android.widget.RelativeLayout;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.protocol.liveroom.MultiScreenBlockData;
import cn.galsalor.protocol.liveroom.MultiScreenDescData;

import app.live.view.BitmapGridView;
import app.question.PacketDescription;
import app.question.ScreenShareBlockDescription;

import java.util.ArrayList;

/**
 * Layout comes from owner.screenDesc, while blocks come from the descData passed in; the two need
 * not be the same object.
 */
public final class ScreenShareInitTask implements Runnable {
    public final ScreenShareView2 owner;
    public final MultiScreenDescData descData;

    public ScreenShareInitTask(ScreenShareView2 owner, MultiScreenDescData descData) {
        this.owner = owner;
        this.descData = descData;
    }

    @Override
    public final void run() {
        ScreenShareView2 owner = this.owner;
        MultiScreenDescData descData = this.descData;
        MultiScreenDescData currentDesc = owner.screenDesc;
        // Without a descriptor the layout step is skipped entirely, but blocks are still added
        // below.
        if (currentDesc != null) {
            owner.screenVersion = currentDesc.getScreenVersion();
            // These are defaults. Only document type 15 overwrites them with the scaled screen
            // size.
            owner.contentWidth = owner.normalWidth2;
            owner.contentHeight = owner.heightOffset;
            // 按 1280x720 的参考尺寸换算
            int screenWidth = (owner.screenInfo = owner.screenDesc.getScreenInfo()).getScreenWidth() * owner.referenceWidth / 1280;
            int screenHeight = owner.screenInfo.getScreenHeight() * owner.referenceHeight / 720;
            if (owner.getDocumentType() == 15) {
                float width = screenWidth;
                owner.contentWidth = screenWidth;
                // width / (width / screenHeight) equals screenHeight up to float rounding. For
                // example, 960 / (960/540.0) gives 540, so the content becomes the scaled screen
                // size.
                owner.contentHeight = (int) (width / (width / screenHeight));
            }
            int scaledBlockWidth = owner.screenInfo.getBlockWidth() * owner.referenceWidth / 1280;
            int scaledBlockHeight = owner.screenInfo.getBlockHeight() * owner.referenceHeight / 720;
            // Block size in content pixels is content size × scaled block size ÷ scaled screen
            // size. Example: content 800, block 160, screen 960 gives 128000/960 = 133.
            owner.blockWidth = owner.contentWidth * scaledBlockWidth / screenWidth;
            owner.blockHeight = owner.contentHeight * scaledBlockHeight / screenHeight;
            // A ceiling division on the raw, unscaled sizes. Example: a screen width of 1920 and a
            // block width of 256 leave remainder 128, so the result is 7 + 1 = 8 columns.
            owner.columnCount = owner.screenInfo.getScreenWidth() % owner.screenInfo.getBlockWidth() == 0
                    ? owner.screenInfo.getScreenWidth() / owner.screenInfo.getBlockWidth()
                    : owner.screenInfo.getScreenWidth() / owner.screenInfo.getBlockWidth() + 1;
            // Integer division. For example, 40 blocks over 8 columns gives 5 rows, and any
            // partial row is dropped.
            owner.rowCount = owner.screenDesc.getTotalBlockNumber() / owner.columnCount;
            // The grid view is created and added to browserLayout only once. Later runs reuse and
            // resize the same instance.
            if (owner.browserHelper == null) {
                BitmapGridView newGridView = owner.browserHelper = new BitmapGridView(owner.context, null);
                owner.browserLayout.addView(newGridView);
            }
            BitmapGridView gridView = owner.browserHelper;
            int contentWidth = owner.contentWidth;
            int contentHeight = owner.contentHeight;
            int rowCount = owner.rowCount;
            int columnCount = owner.columnCount;
            int blockWidth = owner.blockWidth;
            int blockHeight = owner.blockHeight;
            owner.screenDesc.getTotalBlockNumber();
            gridView.width = contentWidth;
            gridView.height = contentHeight;
            gridView.rows = rowCount;
            gridView.columns = columnCount;
            gridView.cellWidth = blockWidth;
            gridView.cellHeight = blockHeight;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.browserHelper.getLayoutParams();
            // For type 15 the width is rebuilt as contentHeight × screen aspect ratio. For
            // example, height 540 with a 960×540 screen gives 960. The cast requires the grid's
            // parent to give it RelativeLayout params.
            layoutParams.width = owner.getDocumentType() == 15 ? (int) (owner.contentHeight * ((float) screenWidth / screenHeight)) : owner.contentWidth;
            layoutParams.height = owner.contentHeight;
            EOLogger.d(new StringBuilder("==========initScreenShareParameter=============").append(owner.contentWidth).append("  ")
                    .append(owner.contentHeight).append("  ").append(owner.screenInfo.getScreenWidth()).append("  ")
                    .append(owner.screenInfo.getScreenHeight()).toString());
            layoutParams.setMargins(0, 0, 0, 0);
            owner.browserHelper.setLayoutParams(layoutParams);
        }
        // A null descData or a null block list adds no blocks.
        if (descData != null && descData.getBlocks() != null) {
            for (int i = 0; i < descData.getBlocks().size(); i++) {
                MultiScreenBlockData data = (MultiScreenBlockData) descData.getBlocks().get(i);
                ScreenShareBlockDescription block = new ScreenShareBlockDescription();
                block.blockOffset = data.getBlockOffset();
                block.totalPacketNumber = data.getTotalPacketNumber();
                block.blockVersion = data.getBlockVersion();
                // 奇偶块错开请求
                if (i % 2 == 0) {
                    block.requestDue = false;
                } else {
                    block.requestDue = true;
                }
                ArrayList<PacketDescription> packets = new ArrayList<>();
                // Each placeholder starts with null data, which the request consumer counts as
                // missing. packetOffset is the loop index cast to short.
                for (int packetIndex = 0; packetIndex < data.getTotalPacketNumber(); packetIndex++) {
                    PacketDescription packet = new PacketDescription();
                    packet.blockOffset = data.getBlockOffset();
                    packet.blockVersion = data.getBlockVersion();
                    packet.packetOffset = (short) packetIndex;
                    packet.totalPacketNumber = data.getTotalPacketNumber();
                    packet.data = null;
                    packets.add(packet);
                }
                block.packets = packets;
                owner.blockItems.add(block);
            }
        }
    }
}
