/*
 * Immutable value pairing a question id with an alert code. Equality and hashing cover both
 * fields, so instances work as map or set keys.
 */
package app.question;

public final class CollectFeedback {

    public final int questionId;
    public final int alert;

    public CollectFeedback(int questionId, int alert) {
        this.questionId = questionId;
        this.alert = alert;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CollectFeedback)) return false;
        CollectFeedback that = (CollectFeedback) o;
        return questionId == that.questionId &&
                alert == that.alert;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual 31 multiplier: questionId 2 and alert 5 give 31*2+5 =
        // 67.
        int result = questionId;
        result = 31 * result + alert;
        return result;
    }

    @Override
    public String toString() {
        return "CollectFeedback(" +
                "questionId=" + questionId +
                ", alert=" + alert +
                ')';
    }
}
