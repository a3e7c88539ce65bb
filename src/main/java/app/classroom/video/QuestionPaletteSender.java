/*
 * Callback that first sends the palette list with flag 0. It then sends one GlobalMolePalette
 * through sendGlobalPalette, also with flag 0. That palette is keyed "questionInfo.0." plus the
 * question view's ID, so ID 7 gives "questionInfo.0.7". It has zero numeric fields and an empty
 * byte payload.
 */
package app.classroom.video;

import cn.galsalor.control.LiveRoomController;
import cn.galsalor.liveroom.widget.QuestionView;
import cn.galsalor.protocol.liveroom.GlobalMolePalette;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 用于发送画笔属性以及问题的公共画笔属性
 */
public final class QuestionPaletteSender implements Function1 {
    public final List palettes;
    public final QuestionView questionView;

    public QuestionPaletteSender(List palettes, QuestionView questionView) {
        this.palettes = palettes;
        this.questionView = questionView;
    }

    public final Object invoke(Object controller) {
        byte flag = 0;
        ((LiveRoomController)controller).sendPalette(this.palettes, flag);
        //创建公共画笔属性对象
        GlobalMolePalette palette = new GlobalMolePalette(0L, "questionInfo." + flag + "." + this.questionView.getQuestionId(), (short)0, flag, new byte[0]);
        ArrayList list = new ArrayList();
        list.add(palette);
        ((LiveRoomController)controller).sendGlobalPalette(list, flag);
        return Unit.INSTANCE;
    }
}
