/*
 * Shows students' answers to a selector question in a RecyclerView. The constructor sorts the
 * given list in place through refresh. Each bound row then shows the student's name, the time from
 * receiving the question to the last commit, and the chosen options. The options are coloured by
 * whether they match correctAnswer. correctAnswer starts null, and isSameAnswer returns false for
 * null, so until it is assigned every row gets the mismatch colour.
 */
package app.cluster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.question.excel.SelectorToolStudentAnswer;
import app.live.view.CountdownFormatter;

import cn.galsalor.liveroom.R;

import java.util.Collections;
import java.util.List;

public class AnswerResultAdapter extends RecyclerView.Adapter {
    public List<SelectorToolStudentAnswer> answers;
    public Context context;
    /**
     * Compared byte by byte with each student's selectAnswer. While it is null, every answer
     * counts as not matching.
     */
    public byte[] correctAnswer;

    public class AnswerResultViewHolder extends RecyclerView.ViewHolder {
        public TextView answerView;
        public TextView nameView;
        public TextView timeView;
        public View bottomLine;

        public AnswerResultViewHolder(View itemView) {
            super(itemView);
            this.answerView = (TextView) itemView.findViewById(R.id.item_student_answer);
            this.nameView = (TextView) itemView.findViewById(R.id.item_student_name);
            this.timeView = (TextView) itemView.findViewById(R.id.item_student_time);
            this.bottomLine = itemView.findViewById(R.id.line_bottom);
        }
    }

    public AnswerResultAdapter(Context context, List<SelectorToolStudentAnswer> answers) {
        this.context = context;
        this.answers = answers;
        refresh();
    }

    /**
     * Sorts the caller's own list object, not a copy, using the answers' natural ordering, then
     * rebinds every row. Collections.sort needs the elements to be Comparable.
     */
    public void refresh() {
        Collections.sort(this.answers);
        notifyDataSetChanged();
    }

    /**
     * True only when both arrays are non-null, have equal length and match at every index. Because
     * true is returned only when the loop reaches the last index, two empty arrays give false. For
     * example, {65,66} against {65,66} is true, {} against {} is false, and {65} against {66} is
     * false.
     */
    public final boolean isSameAnswer(byte[] first, byte[] second) {
        if (first != null && second != null && first.length == second.length) {
            for (int i = 0; i < first.length; i++) {
                if (first[i] != second[i]) {
                    return false;
                }
                if (i == first.length - 1) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.answers == null ? 0 : this.answers.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        AnswerResultViewHolder answerResultViewHolder = (AnswerResultViewHolder) holder;
        StringBuffer stringBuffer = new StringBuffer();
        SelectorToolStudentAnswer selectorToolStudentAnswer = this.answers.get(pos);
        byte[] selectedAnswer = selectorToolStudentAnswer.selectAnswer;
        // Only the last row shows its bottom divider. With three answers, only position 2 shows
        // it.
        if (pos == this.answers.size() - 1) {
            answerResultViewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            answerResultViewHolder.bottomLine.setVisibility(View.GONE);
        }
        // A missing or empty selection leaves the time blank. Otherwise the difference lastComTime
        // minus recvQTime is shown, and any zero or negative difference shows 00:00. For example,
        // recvQTime 100 and lastComTime 165 give 65, which is passed to the formatter as 65000.
        if (selectedAnswer != null && selectedAnswer.length != 0) {
            int lastTime = selectorToolStudentAnswer.lastComTime;
            int receiveTime = selectorToolStudentAnswer.recvQTime;
            if (lastTime - receiveTime <= 0) {
                answerResultViewHolder.timeView.setText("00:00");
            } else {
                CountdownFormatter countdownFormatter = new CountdownFormatter("HH:mm:ss");
                answerResultViewHolder.timeView.setText(countdownFormatter.formatText((lastTime - receiveTime) * 1000));
            }
        } else {
            answerResultViewHolder.timeView.setText("");
        }
        answerResultViewHolder.nameView.setText(selectorToolStudentAnswer.userName);
        // A null or empty selection never matches, so it gets the second colour.
        if (isSameAnswer(this.correctAnswer, selectedAnswer)) {
            answerResultViewHolder.answerView.setTextColor(this.context.getColor(R.color.colorAccent));
        } else {
            answerResultViewHolder.answerView.setTextColor(this.context.getColor(R.color.color_e55c3a));
        }
        // Each byte is cast to a char and followed by a space, so {65, 67} becomes "A C ". An
        // empty array gives an empty string, and a null selection clears the text.
        if (selectedAnswer != null) {
            for (int i = 0; i < selectedAnswer.length; i++) {
                stringBuffer.append(((char) selectedAnswer[i]) + " ");
            }
            answerResultViewHolder.answerView.setText(stringBuffer.toString());
            return;
        }
        answerResultViewHolder.answerView.setText("");
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return new AnswerResultViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_class_room_item_answer_result, parent, false));
    }
}
