package com.pelmenex.utils.packing.process;

/**
 * Contains error codes to be used with {@link InputLoader} and/or {@link InputValidator}.
 * @see ProcessListener
 * */
public abstract class ErrorCodes {

    /**
	 * that's the error code to be received when the root input config.xml file is not found.
     * */
	public static final int ROOT_INPUT_FILE_NOT_FOUND = 0;

	/**
	 * root config not found.
	 * */
	public static final int GENERAL_CONFIG_NOT_FOUND = 1;

	/**
	 * that's the error code to be received when no size definitions are specified.
     * @see GeneralConfig
	 * @see com.pelmenex.utils.packing.utils.SizeDef SizeDef
     * */
	public static final int SIZES_NOT_SPECIFIED = 2;

	/**
	 * that's the error code to be received when packs are found with no {@link PackConfig}.
	 * <br/>
     * This may need to be changed according to pack/group inheritance.
     * @see PackConfig
     * */
	public static final int PACK_CONFIGURATION_NOT_SPECIFIED = 3;

	/**
	 * that's the error code to be received when groups are found with no {@link GroupConfig}.
	 * <br/>
	 * This may need to be changed according to pack/group inheritance.
	 * @see GroupConfig
	 * */
	public static final int GROUP_CONFIGURATION_NOT_SPECIFIED = 4;

	/**
	 * that's the error code to be received when an exception occures during internal logic.
	 * */
	public static final int PREPARATOR_EXCEPTION = 5;

	/**
	 * unknown error occurred.
	 * */
	public static final int UNKNOWN = 6;

	// Not instantiable.
	private ErrorCodes() {}
}
