/*
 * When a drawn element is finished on a loaded PDF view, rebases its absolute top onto the page it
 * falls in: the page index and page top come from getRecentlyTopAndPage, and the element keeps its
 * left.
 */
package app.document;

import cn.galsalor.liveroom.drawingview.interfaces.IDrawingElementFinishListener;
import cn.galsalor.liveroom.drawingview.layer.DrawingLayerViewProtocol;

public final class DrawElementFinishListener implements IDrawingElementFinishListener {
        public final PdfDocumentView owner;

        public DrawElementFinishListener(PdfDocumentView receiver) {
            this.owner = receiver;
        }

        @Override
        public final void onDrawElementFinish(DrawingLayerViewProtocol drawingLayerViewProtocol) {
            PdfDocumentView view = (PdfDocumentView) this.owner.self;
            float originalTop = drawingLayerViewProtocol.getOriginalTop();
            float originalLeft = drawingLayerViewProtocol.getOriginalLeft();
            // Before the view is loaded the element is left unchanged.
            if (view.loaded) {
                float[] currentPositionAndPage = view.pdfView.getRecentlyTopAndPage(originalTop);
                // Offset within the page; for example, originalTop 1500 on a page starting at 1200
                // gives 300, and a negative result is clamped to 0.
                float finalTop = originalTop - currentPositionAndPage[1];
                if (finalTop < 0) {
                    finalTop = 0.0f;
                }
                drawingLayerViewProtocol.setAtPresentPage((int) currentPositionAndPage[0]);
                drawingLayerViewProtocol.setFinalTop(currentPositionAndPage[1]);
                drawingLayerViewProtocol.setRecentlyTop(finalTop);
                drawingLayerViewProtocol.setOriginalLeft(originalLeft);
            }
        }
    }
