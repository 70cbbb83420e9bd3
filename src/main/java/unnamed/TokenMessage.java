/*
 * Message class for the ProtoMessage runtime holding a token string, a count and two flags, with a
 * bit field recording which optional fields are present. A default instance is created and
 * registered with ProtoMessage when the class loads, and dynamicMethod answers the runtime's
 * requests for new instances, a builder, message info or that default.
 */
package unnamed;

public final class TokenMessage extends ProtoMessage implements MessageBuilderInterface {
    private static final TokenMessage DEFAULT_INSTANCE;
    private int bitField;
    private int count;
    private boolean verified;
    private String token = "";
    private boolean blocked;

    public static void setToken(TokenMessage tokenMessage, String token) {
        // Calling getClass on a null token throws NullPointerException before any field changes;
        // bit 1 then marks the token as set.
        token.getClass();
        tokenMessage.bitField |= 1;
        tokenMessage.token = token;
    }

    // Dispatches the message runtime's operations by index.
    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The index is shifted down by one, so method 1 returns the byte 1 and method 6 the
        // default instance; other values return null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objArr = {"", "", "", "", ""};
                return buildMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new TokenMessage();
            case 4:
                return new ProtoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static TokenMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getToken() {
        return this.token;
    }

    public final boolean isVerified() {
        return this.verified;
    }

    public final boolean isBlocked() {
        return this.blocked;
    }

    /**
     * Each presence check tests a single bit of the bit field: 2 here, then 4 and 8.
     */
    public final boolean hasExpiration() {
        return (this.bitField & 2) != 0;
    }

    public final boolean hasTimestamp() {
        return (this.bitField & 4) != 0;
    }

    public final boolean hasLimit() {
        return (this.bitField & 8) != 0;
    }

    public final int getCount() {
        return this.count;
    }

    static {
        TokenMessage tokenMessage = new TokenMessage();
        DEFAULT_INSTANCE = tokenMessage;
        ProtoMessage.register(TokenMessage.class, tokenMessage);
    }
}
