/*
 * Immutable pair of ints with value equality, so equal coordinates match as map keys or set
 * members; equals also requires exactly the same class.
 */
package t3.utils.plan.ui;

import java.util.Objects;

public class IntPair {
    public final int x;
    public final int y;

    public IntPair(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        IntPair left = (IntPair) obj;
        return x == left.x && y == left.y;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y);
    }
}
