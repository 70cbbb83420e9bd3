/*
 * Base class whose subclasses report type id 9 through getTypeId.
 */
package unnamed;

public abstract class AbstractIntFlag extends TypedBase {

    @Override
    public int getTypeId() {
        return 9;
    }
}
