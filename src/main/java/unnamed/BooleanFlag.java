/*
 * A boolean flag that turns text into Boolean.TRUE or Boolean.FALSE by matching it against fixed
 * patterns.
 */
package unnamed;

public final class BooleanFlag extends BaseFlag {
    /**
     * The base always receives true and null as its last two arguments, whatever flag holds.
     */
    public BooleanFlag(FlagSource source, String name, java.lang.Boolean defaultValue, boolean flag)
    {
        super(source, name, defaultValue, true, null);
    }

    /**
     * The value is cast to CharSequence, so it must be text. TRUE_PATTERN is tested first, so
     * input matching both patterns parses as true. Input matching neither is logged with the key
     * and returns null.
     */
    @Override
    public final Object parse(Object value)
    {
        Boolean result;
        if (FlagPatterns.TRUE_PATTERN.matcher((CharSequence) value).matches()) {
            result = Boolean.TRUE;
        } else {
            if (FlagPatterns.FALSE_PATTERN.matcher((CharSequence) value).matches()) {
                result = Boolean.FALSE;
            } else {
                String message = "Invalid boolean value for " + super.getKey() + ": " + (String) value;
                Logger.INSTANCE.loge(message);
                result = null;
            }
        }
        return result;
    }
}
