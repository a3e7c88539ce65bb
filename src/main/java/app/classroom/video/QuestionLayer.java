/*
 * Places question cards on the document container and keeps their position and stacking in step
 * with the room. Questions come in 1280×720 design coordinates and are scaled to the width and
 * height in designSize. Dragging a card shows a border view that tracks the finger. When the drag
 * ends, the card moves to the final bounds and its position, converted back to design coordinates,
 * is sent out as a palette. Deleting a card sends an empty palette under the same key.
 */
package app.classroom.video;

import android.view.View;
import android.widget.FrameLayout;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.liveroom.document.listener.IDocumentTemporaryListener;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.liveroom.entity.molepalettes.QuestionInfo;
import cn.galsalor.liveroom.widget.QuestionView;
import cn.galsalor.protocol.liveroom.Palette;

import app.document.BorderView;

import java.util.ArrayList;
import java.util.Map;

public class QuestionLayer extends ViewContext implements QuestionView.QuestionDeleteListener, IDocumentTemporaryListener {
    /**
     * Keyed by question id; every card in it is also a child of the container.
     */
    public Map<String, QuestionView> questionViews;
    public boolean hasPermissions;
    public int[] designSize;
    /**
     * Highest z given to a card or the drag view; each new raise is based on it.
     */
    public int zIndexCounter;
    public BorderView dragView;

    public void showQuestion(final QuestionInfo questionInfo) {
        EOLogger.i("o", questionInfo.toString());
        // Questions with no width or height are ignored.
        if (questionInfo.getWidth() == 0 || questionInfo.getHeight() == 0) {
            return;
        }

        if (questionViews.containsKey(questionInfo.getQuestionId())) {
            final QuestionView questionView = questionViews.get(questionInfo.getQuestionId());
            if (questionView != null) {
                // Design x 640 on a 1920-pixel-wide design size scales to 640 × 1920 / 1280 = 960
                // pixels.
                int biggerX = (int) (questionInfo.getX() * designSize[0] / 1280f);
                int biggerY = (int) (questionInfo.getY() * designSize[1] / 720f);
                int left = biggerX + 0;
                int top = biggerY + 11;
                int right = left + (int) (questionInfo.getWidth() * designSize[0] / 1280f);
                int bottom = top + (int) (questionInfo.getHeight() * designSize[1] / 720f);
                questionView.animateBounds(left, top, right, bottom);
            }
        } else {
            final QuestionView questionView = new QuestionView(context, null);
            questionView.setPermissions(hasPermissions);
            questionView.setQuestionId(questionInfo.getQuestionId());
            questionView.setQuestionDeleteListener(this);
            questionView.setTopMargin(designSize[1] - designSize[4]);
            questionView.setLikedMemberNumber(null != questionInfo.getLikedMember() ? questionInfo.getLikedMember().size() : 0);
            long askerId = questionInfo.getAskerId();
            final String[] askerName = new String[]{""};
            // The fetcher writes into the one-element array, and the name is read right after the
            // call. So it is filled only if useController runs the fetcher before returning;
            // otherwise it stays empty.
            RoomBasicCompat.Companion.useController(new MemberTitleFetcher(askerId, askerName));
            questionView.setAskerName(askerName[0]);
            questionView.setQuestionContent(questionInfo.getContent());
            questionView.setQuestionInfo(questionInfo);
            questionView.setIDocumentTemporaryListener(this);

            final int rawLeft = questionInfo.getX();
            int rawTop = questionInfo.getY();
            int rawWidth = questionInfo.getWidth();
            int rawHeight = questionInfo.getHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            int left = (int) (rawLeft * designSize[0] / 1280f);
            int top = (int) (rawTop * designSize[1] / 720f);
            int width = (int) (rawWidth * designSize[0] / 1280f);
            int height = (int) (rawHeight * designSize[1] / 720f);
            params.leftMargin = left;
            params.topMargin = top;
            params.width = width;
            params.height = height;
            params.rightMargin = -2147483647;
            params.bottomMargin = -2147483647;
            questionView.setLayoutParams(params);

            // Stored before the z check below, which reads the card back from the map.
            questionViews.put(questionInfo.getQuestionId(), questionView);
            container.addView(questionView);
            EOLogger.i("o", "open one QuestionView id = " + questionInfo.getQuestionId());
        }
        QuestionView toastQuestionView = questionViews.get(questionInfo.getQuestionId());
        // A card is only ever raised here, never lowered, and the counter follows the newest z.
        if (questionInfo.getZIndex() > toastQuestionView.getZ()) {
            toastQuestionView.setZ(questionInfo.getZIndex());
            zIndexCounter = questionInfo.getZIndex();
            container.requestLayout();
        }
    }

    @Override
    public void onDeleteQuestion(QuestionView questionView) {
        container.removeView(questionView);
        questionViews.remove(questionView.getQuestionId());
        // Same "questionInfo" + id key that syncQuestionInfo writes, but with an empty payload.
        Palette palette = new Palette("questionInfo".concat(questionView.getQuestionId()), 0, (short) 0, new byte[]{});
        ArrayList<Palette> paletteArrayList = new ArrayList<>();
        paletteArrayList.add(palette);
        QuestionPaletteSender action = new QuestionPaletteSender(paletteArrayList, questionView);
        RoomBasicCompat.Companion.useController(action);
    }

    /**
     * Removes the card only locally; unlike onDeleteQuestion, no palette is sent.
     */
    public void closeQuestion(String questionId) {
        EOLogger.i("o", "close one QuestionView id = " + questionId);
        final QuestionView questionView = questionViews.get(questionId);
        container.removeView(questionView);
        questionViews.remove(questionId);
    }

    public final BorderView getDragView() {
        if (null == dragView) {
            dragView = new BorderView(context, null);
            // -2 is WRAP_CONTENT; layoutDragView later sets exact sizes.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            dragView.setLayoutParams(params);
        }
        return dragView;
    }

    public final void layoutDragView(FrameLayout.LayoutParams params, int left, int top, int right, int bottom) {
        params.leftMargin = left;
        params.topMargin = top;
        // Size comes from the bounds: left 100 and right 300 give width 200.
        params.width = right - left;
        params.height = bottom - top;
        params.rightMargin = right;
        params.bottomMargin = bottom;
        getDragView().setLayoutParams(params);
    }

    public final void syncQuestionInfo(QuestionView toastQuestionView) {
        QuestionInfo questionInfo = toastQuestionView.getQuestionInfo();

        if (questionInfo != null) {
            // The encoded question is sent under a key per question, so later sends replace
            // earlier ones. A card with no question info sends nothing.
            Palette palette = new Palette("questionInfo" + questionInfo.getQuestionId(), 0, (short) 0, questionInfo.encode());
            ArrayList<Palette> paletteArrayList = new ArrayList<>();
            paletteArrayList.add(palette);
            PaletteSendAction action = new PaletteSendAction(paletteArrayList);
            RoomBasicCompat.Companion.useController(action);
        }
    }

    @Override
    public void onMoveEnd(View view, int left, int top, int right, int bottom) {
        if (view instanceof QuestionView) {
            QuestionView toastQuestionView = (QuestionView) view;

            // The drag start raised the counter twice, once for the card and once for the drag
            // view. This one decrement leaves it at the card's z.
            zIndexCounter--;
            // no matter move question view or dragView should record question view location when
            // moving end
            layoutDragView((FrameLayout.LayoutParams) getDragView().getLayoutParams(), left, top, right, bottom);
            toastQuestionView.animateBounds(left, top, right, bottom);
            container.removeView(getDragView());
            QuestionInfo questionInfo = toastQuestionView.getQuestionInfo();
            if (questionInfo != null) {
                // Converted back to design space: left 960 on a 1920-pixel width gives 960 / 1920
                // × 1280 = 640. The top is shifted up 10 pixels first.
                float realX = (float) left / designSize[0] * 1280f;
                float realY = (float) (top - 10) / designSize[1] * 720f;
                questionInfo.setX(Math.round(realX));
                questionInfo.setY(Math.round(realY));
                syncQuestionInfo(toastQuestionView);
            }
        }
    }

    @Override
    public void onMoveStart(View view, int left, int top, int right, int bottom) {
        if (view instanceof QuestionView) {
            // Removes any drag view left over from an earlier drag before it is added again below.
            container.removeView(getDragView());
            zIndexCounter++;
            QuestionView toastQuestionView = (QuestionView) view;
            // change question view z-index when moving start on question view
            QuestionInfo questionInfo = toastQuestionView.getQuestionInfo();
            if (questionInfo != null) {
                // The card is raised above every other card, and the new z is synced so the room
                // sees the same order.
                toastQuestionView.setZ(zIndexCounter);
                questionInfo.setZIndex(zIndexCounter);
                syncQuestionInfo(toastQuestionView);
                container.requestLayout();
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            layoutDragView(params, left, top, right, bottom);
            // A second increment places the drag view above the card that was just raised.
            zIndexCounter++;
            getDragView().setZ(zIndexCounter);
            container.addView(getDragView());
        }
    }

    @Override
    public void onMoving(View view, int left, int top, int right, int bottom) {
        if (view instanceof QuestionView) {
            layoutDragView((FrameLayout.LayoutParams) getDragView().getLayoutParams(), left, top, right, bottom);
        }
    }

    @Override
    public void onRemoveTemporaryView() {
    }
}
