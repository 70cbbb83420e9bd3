/*
 * Message type with a single string field, text_, which defaults to the empty string. A shared
 * default instance is created and registered with ProtoMessage when the class initializes.
 * parseFrom and dynamicMethod both build on that instance.
 */
package unnamed;

public final class MessageText extends ProtoMessage
		implements ProtoMessageView
{
	private String text_ = "";

	public MessageText()
	{
	}

	/**
	 * Parses with the default instance as the prototype; the cast holds because that default is a
	 * MessageText.
	 */
	public static MessageText parseFrom(ProtoBytes bytes, ProtoExtensions extensions)
	{
		return (MessageText) ProtoMessage.parseFrom(defaultInstance, bytes, extensions);
	}

	@Override
	public final Object dynamicMethod(int method, Object arg0, Object arg1)
	{
		// Codes: 1 gives the byte 1, 3 gives message info built from the default instance, 4 a new
		// empty message, 5 a builder, and 6 the shared default. Any other code, 2 included, gives
		// null.
		if (method == 1)
		{
			return (byte) 1;
		}
		else if (method == 3)
		{
			Object[] objects = {""};
			return ProtoMessage.newMessageInfo(defaultInstance, "", objects);
		}
		else if (method == 4)
		{
			return new MessageText();
		}
		else if (method == 5)
		{
			return new MessageTextBuilder(null);
		}
		else if (method == 6)
		{
			return defaultInstance;
		}
		return null;
	}

	public static MessageText getDefaultInstance()
	{
		return defaultInstance;
	}

	public static MessageText getDefaultInstanceForType()
	{
		return defaultInstance;
	}

	public final String getText()
	{
		return text_;
	}

	/**
	 * Runs when the class loads, before parseFrom or either default-instance getter can be called.
	 */
	static
	{
		MessageText instance = new MessageText();
		defaultInstance = instance;
		ProtoMessage.registerDefaultInstance(MessageText.class, instance);
	}

	private static final MessageText defaultInstance;
}
