/*
 * Holds one int, stored from the constructor's id as count.
 */
package unnamed;

public final class ExamLevel {
    public final int count;

    public ExamLevel(int id) {
        this.count = id;
    }
}
