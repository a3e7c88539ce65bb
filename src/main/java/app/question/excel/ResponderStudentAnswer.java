/*
 * Plain pair of a user id and a cost value, printed by toString.
 */
package app.question.excel;

public class ResponderStudentAnswer {
    public long userId;
    public long cost;

    @Override
    public String toString() {
        return "ResponderStudentAnswer : [  userId =  " + userId
                + ";  cost =  " + cost + "; ]";
    }
}
