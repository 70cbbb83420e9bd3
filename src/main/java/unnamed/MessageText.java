package unnamed;

public final class MessageText extends ProtoMessage
		implements ProtoMessageView
{
	private String text_ = "";

	public MessageText()
	{
	}

	public static MessageText parseFrom(ProtoBytes bytes, ProtoExtensions extensions)
	{
		return (MessageText) ProtoMessage.parseFrom(defaultInstance, bytes, extensions);
	}

	@Override
	public final Object dynamicMethod(int numb, Object firstArg, Object secondArg)
	{
		if (numb == 1)
		{
			return (byte) 1;
		}
		else if (numb == 3)
		{
			Object[] objects = {""};
			return ProtoMessage.newMessageInfo(defaultInstance, "", objects);
		}
		else if (numb == 4)
		{
			return new MessageText();
		}
		else if (numb == 5)
		{
			return new MessageTextBuilder(null);
		}
		else if (numb == 6)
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

	static
	{
		MessageText message_text = new MessageText();
		defaultInstance = message_text;
		ProtoMessage.registerDefaultInstance(MessageText.class, message_text);
	}

	private static final MessageText defaultInstance;
}
