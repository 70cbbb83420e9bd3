package unnamed;

public final class ProfileInfo extends ProtoRecord implements ProtoRecordView {
	private int bitField0_;
	private String name_ = "";
	private boolean enabled_;
	private ProfileSettings settings_;
	private ProfileConfig config_;

	public ProfileInfo() {

	}

	/**
	 * Returns the settings, or their default instance if not set.
	 */
	public final ProfileSettings getSettings() {
		ProfileSettings result = settings_;
		return result == null ? ProfileSettings.getDefaultInstance() : result;
	}

	/**
	 * Returns the configuration block, or its default instance if not set.
	 */
	public final ProfileConfig getConfig() {
		ProfileConfig result = config_;
		return result == null ? ProfileConfig.getDefaultInstance() : result;
	}

	@Override
	public final Object dynamicMethod(int method, Object arg0, Object arg1) {
		switch (method) {
			case 1:
				return (byte) 1;

			case 3:
				Object[] objects = { "", "", "", "", "" };
				return ProtoRecord.newMessageInfo(defaultInstance, "", objects);
			case 4:
				return new ProfileInfo();

			case 5:
				return new ProfileInfoBuilder(null);

			case 6:
				return defaultInstance;
		}

		return null;
	}

	public static void setName(ProfileInfo message, String value) {
		message.bitField0_ |= 8;
		message.name_ = value;
	}

	/**
	 * Returns the default instance.
	 *
	 * @return the default instance.
	 */
	public static ProfileInfo getDefaultInstance() {
		return defaultInstance;
	}

	/**
	 * Returns the default instance.
	 *
	 * @return the default instance.
	 */
	public static ProfileInfo getDefaultInstanceForType() {
		return defaultInstance;
	}

	/**
	 * Returns the name of the profile.
	 */
	public final String getName() {
		return name_;
	}

	/**
	 * Returns whether this profile is enabled or not.
	 */
	public final boolean isEnabled() {
		return enabled_;
	}

	/**
	 * Returns whether the settings field is set.
	 */
	public final boolean hasSettings() {
		return (bitField0_ & 4) != 0;
	}

	/**
	 * Returns whether the config field is set.
	 */
	public final boolean hasConfig() {
		return (bitField0_ & 2) != 0;
	}

	/**
	 * Returns whether the name field is set.
	 */
	public final boolean hasName() {
		return (bitField0_ & 8) != 0;
	}

	/**
	 * Returns whether the enabled field is set.
	 */
	public final boolean hasEnabled() {
		return (bitField0_ & 1) != 0;
	}

	private static final ProfileInfo defaultInstance;

	static {
		ProfileInfo instance = new ProfileInfo();
		defaultInstance = instance;
		ProtoRecord.registerDefaultInstance(ProfileInfo.class, instance);
	}
}
